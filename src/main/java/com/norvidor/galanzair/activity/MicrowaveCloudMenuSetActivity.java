/*
 * Builds and sends a cloud-recipe cook command to the microwave oven selected in
 * GalanzApplaction.mControlDevice. onCreate finds the views and wires the listeners, and onResume
 * reloads the device state and sets up the pickers for the chosen menu. On Start, the last known
 * oven state is cloned and given the weight or copies, mode, menu and appointment values, then
 * passed to controlMicrowave. Each successful reply is parsed and stored back on the shared
 * device. The reply to the first pass opens a confirm dialog, and the reply to the confirmed pass
 * opens MicaowaveStateActivity. The mInControl flag blocks a new send while one is still waiting
 * for its reply.
 */
package com.norvidor.galanzair.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvidor.blgalanzparse.BLGalanzParse;
import com.norvidor.blgalanzparse.data.GalanzFridge;
import com.norvidor.blgalanzparse.data.GalanzMicroWaveOven;
import com.norvidor.galanzair.GalanzApplaction;
import com.norvidor.galanzair.R;
import com.norvidor.galanzair.common.CommonUnit;
import com.norvidor.galanzair.data.AsyncTaskCallBack;
import com.norvidor.galanzair.db.data.ManageDevice;
import com.norvidor.galanzair.net.BLNetworkParser;
import com.norvidor.galanzair.net.ErrCodeParseUnit;
import com.norvidor.galanzair.net.OldModuleNetUnit;
import com.norvidor.galanzair.net.data.ByteResult;
import com.norvidor.galanzair.view.BLAlert;
import com.norvidor.galanzair.view.BLModeAlert;
import com.norvidor.galanzair.view.BackimageWheelView;
import com.norvidor.galanzair.view.MyProgressDialog;
import com.norvidor.galanzair.view.NumericWheelAdapter;

/**
 * Cloud menu setup screen. The user picks a weight or a serving count and an optional appointment
 * time, and the setting is sent to the oven in mode 24 with the recipe as its menu. It is sent
 * twice: once as a first pass,
 * then again after the user confirms.
 */
public class MicrowaveCloudMenuSetActivity extends TitleActivity {
	/**
	 * Singleton that encodes a GalanzMicroWaveOven into command bytes and parses reply bytes back
	 * into one.
	 */
	private BLGalanzParse mBLGalanzParse;
	/**
	 * Set in onResume from GalanzApplaction.mControlDevice, and each successful reply is stored
	 * back into it.
	 */
	private ManageDevice mControlDevice;
	private OldModuleNetUnit mOldModuleAuthUnit;
	/**
	 * The command being built. init gives it a fresh object, and copydata replaces it with a clone
	 * of mGalanzInfo on each Start.
	 */
	private GalanzMicroWaveOven mControlGalanzInfo;
	/**
	 * Last known oven state. It is read from the device in onResume and replaced after each
	 * successful reply, and calculate_left_time reads its appointment fields.
	 */
	private GalanzMicroWaveOven mGalanzInfo;
	private RelativeLayout firepowerchooseLayout, copies_relativelayout;
	private LinearLayout appointment_layout;
	private BLModeAlert mModeAlert;
	/**
	 * True from the moment a send starts until its callback runs, so repeated taps do not queue
	 * extra commands.
	 */
	private boolean mInControl = false;
	/**
	 * Flipped by the clock icon. It makes Start send the wheel time, selects power 4 instead of 1
	 * on the confirmed pass, and changes how settime is computed.
	 */
	private boolean appointment_on = false;
	private TextView copies_first, copies_second,tv_weight_third,tv_weight_second,tv_weight_first;
	/**
	 * default_weight comes from the seek bar through setweight, and default_copies becomes 209 or
	 * 210 from the copies buttons. weight_or_copies chooses which of the two is sent as the
	 * weight.
	 */
	private int default_weight = 100, default_copies = 209, weight_or_copies = 1;// 1是克（g）,2是份
	private ImageView iv_appointment;
	private TextView tv_start;
	private SeekBar sbar_weight;
	/**
	 * Hour wheel runs 0–23 and minute wheel 0–59, both starting at 0, so getCurrentItem is used
	 * directly as the hour or minute.
	 */
	private BackimageWheelView mAppointHour, mAppointMin;
	private View spiltview2,spiltview3;
	/**
	 * Menu index taken from the intent extra "cloud_menu_choose", default 1. It decides which
	 * pickers initView shows and how setweight turns the seek bar into grams, and start sends it
	 * as the menu.
	 */
	private int menu_choose;

	/**
	 * findView must run before setListener, because the listeners attach to the views it looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.microwave_weight_timesetting_layout);

		mOldModuleAuthUnit = new OldModuleNetUnit();
		mBLGalanzParse = BLGalanzParse.getInstance();
		mModeAlert = new BLModeAlert(this);
		findView();
		init();
		setListener();
	}

	/**
	 * menu_choose is read here, before onResume calls initView, which depends on it.
	 */
	private void init() {
		setBackVisible();
		setTitle(R.string.fast_cook);
		setdevideview_invisiable();
		settitlebg_color(R.color.menu_text_yellow_color);
		menu_choose = getIntent().getIntExtra("cloud_menu_choose", 1);
		mControlGalanzInfo = new GalanzMicroWaveOven();

	}

	private void findView() {
		firepowerchooseLayout = (RelativeLayout) findViewById(R.id.firepower_relativelayout);
		copies_relativelayout = (RelativeLayout) findViewById(R.id.copies_relativelayout);
		appointment_layout = (LinearLayout) findViewById(R.id.ll_wheel_double);
		spiltview2 = findViewById(R.id.spilt_view2);
		spiltview3 = findViewById(R.id.spilt_view3);
		copies_first = (TextView) findViewById(R.id.copies_first);
		copies_second = (TextView) findViewById(R.id.copies_second);
		tv_weight_third = (TextView) findViewById(R.id.tv_weight_third);
		tv_weight_second=(TextView) findViewById(R.id.tv_weight_second);
		tv_weight_first=(TextView) findViewById(R.id.tv_weight_first);
		sbar_weight = (SeekBar) findViewById(R.id.sbar_weight);
		mAppointHour = (BackimageWheelView) findViewById(R.id.cloud_wheel_hour);
		mAppointMin = (BackimageWheelView) findViewById(R.id.cloud_wheel_min);
		iv_appointment = (ImageView) findViewById(R.id.appoint_iv);
		tv_start = (TextView) findViewById(R.id.cloud_menu_tv_start);
	}

	/**
	 * Works on a clone of mGalanzInfo rather than the stored object. Any exception, including a
	 * null mGalanzInfo, is swallowed, and the previous mControlGalanzInfo is then used unchanged.
	 */
	private void copydata() {
		try {
			mControlGalanzInfo = (GalanzMicroWaveOven) mGalanzInfo.clone();
		} catch (Exception e) {
		}
	}

	private void setListener() {
		// 开启/关闭预约时间
		iv_appointment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only shows or hides the wheels. The time itself is read on Start.
				appointment_on = !appointment_on;
				if (appointment_on) {
					iv_appointment.setImageResource(R.drawable.appint_time_on);
					appointment_layout.setVisibility(View.VISIBLE);
				} else {
					appointment_layout.setVisibility(View.GONE);
					iv_appointment
							.setImageResource(R.drawable.appint_time_off);
				}
			}
		});

		// 份数----1份
		copies_first.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Highlights the first button and stores copies code 209, which is sent as the
				// weight when weight_or_copies is 2.
				setcopies_tv_bg(1);
				default_copies = 209;
			}
		});

		// 份数----2份
		copies_second.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Highlights the second button and stores copies code 210.
				setcopies_tv_bg(2);
				default_copies = 210;
			}
		});

		// 启动
		tv_start.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cloning first means the fields set below are applied on top of the latest oven
				// state.
				copydata();
				// ---读取用户选择的重量信息-----
				setweight(sbar_weight.getProgress());

				// With copies chosen, the copies code goes into the weight field, because the
				// command has no separate copies field.
				if (weight_or_copies == 1)
					mControlGalanzInfo.setWeight(default_weight);
				else if (weight_or_copies == 2) {
					mControlGalanzInfo.setWeight(default_copies);
				}
				mControlGalanzInfo.setMode(24);
				mControlGalanzInfo.setMenu(menu_choose);

				if (appointment_on) {
					mControlGalanzInfo
							.setAppointment_power(2);
					// A 00:00 appointment is rejected with a toast before anything is sent.
					if (mAppointHour.getCurrentItem() == 0
							&& mAppointMin.getCurrentItem() == 0) {
						CommonUnit.toastShow(
								MicrowaveCloudMenuSetActivity.this,
								R.string.appointment_time_0);
						return;
					}
					mControlGalanzInfo.setAppointment_hour(mAppointHour
							.getCurrentItem());
					mControlGalanzInfo.setAppointment_minute(mAppointMin
							.getCurrentItem());

				}
				// First pass: whether_first is true, so power is sent as 0, and the reply leads to
				// the confirm dialog.
				controlMicrowave(mControlGalanzInfo, false, true);
			}

			// ---重量的选择---
			private void setweight(int progress) {
				// Reads sbar_weight directly, and each case maps progress to grams.
				switch (menu_choose) {

				case 4:
					// The bar max is 1 here, so progress 0 gives 0*200+200 = 200 g and progress 1
					// gives 400 g.
					default_weight = sbar_weight.getProgress() * 200 + 200;
					break;
				case 5:
					// Progress 0 gives 50 g and progress 1 gives 100 g.
					default_weight = sbar_weight.getProgress() * 50 + 50;
					break;
				case 13:
					// The bar max is 2, so progress 0, 1 and 2 give 200, 300 and 400 g, matching
					// these labels.
					tv_weight_first.setText("200g");
					tv_weight_second.setText("300g");
					tv_weight_third.setText("400g");
					default_weight = sbar_weight.getProgress() * 100 + 200;
					break;
				case 14:
					default_weight = sbar_weight.getProgress() * 100 + 200;
					break;
				case 15:
					// Progress 0 gives 100 g and progress 1 gives 200 g.
					default_weight = sbar_weight.getProgress() * 100 + 100;
					break;

				// Other menus keep default_weight at its last value, which starts at 100.
				default:
					break;
				}

			}
		});

	}

	// 份数选中背景
	private void setcopies_tv_bg(int mode_textview_selected) {
		// Marks exactly one of the two copies buttons as selected. Any other argument changes
		// nothing.
		switch (mode_textview_selected) {
		case 1:// 1份
			copies_first
					.setBackgroundResource(R.drawable.textview_selected_bg);
			copies_second.setBackgroundResource(R.drawable.copies_textview_bg);
			break;
		case 2:// 2份
			copies_first.setBackgroundResource(R.drawable.copies_textview_bg);
			copies_second
					.setBackgroundResource(R.drawable.textview_selected_bg);
			break;
		default:
			break;
		}

	}

	/**
	 * Shows a one-button alert whose click handler does nothing.
	 */
	public void alert_totast(String mess) {
		BLAlert.showAlert(this, null, mess, false,
				new BLAlert.OnAlertSelectdId() {
					@Override
					public void onClick(int whichButton) {

					}
				});
	}

	// -----------储存设置后再操作------------
	private void showalert() {
		// Button 0 re-sends the same mControlGalanzInfo with whether_first false, so only the
		// power value changes. Any other button leaves the oven at the first-pass state.
		String messageID = getResources().getString(R.string.confirm_start);
		BLAlert.showSecondAlert(this, null, messageID, true,
				new BLAlert.OnAlertSelectdId() {

					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						case 0:
							controlMicrowave(mControlGalanzInfo,
									false, false);
							break;
						default:
							break;
						}
					}
				});
	}

	// ---------预约时间计算---------
	private int calculate_left_time() {
		// Gives the minutes from now until the appointment, wrapping past midnight. For example,
		// an appointment at 7:30 (450) at 22:00 (1320) gives -870, which becomes 450+1440-1320 =
		// 570.
		int[] currenttime = CommonUnit.getCurrentHourMinute();
		int left_time = (mGalanzInfo.getAppointment_hour() * 60 + mGalanzInfo
				.getAppointment_minute())
				- ((currenttime[0] * 60) + currenttime[1]);
		if ((left_time) < 0) {
			left_time = mGalanzInfo.getAppointment_hour() * 60
					+ mGalanzInfo.getAppointment_minute() + 24 * 60
					- currenttime[0] * 60 - currenttime[1];
		} else
			left_time = (mGalanzInfo.getAppointment_hour() * 60 + mGalanzInfo
					.getAppointment_minute())
					- (currenttime[0] * 60 + currenttime[1]);
		return left_time;
	}

	/**
	 * silent only controls the progress dialog. whether_first picks the power value and what
	 * happens after a successful reply.
	 */
	private void controlMicrowave(final GalanzMicroWaveOven galanzInfo,
			final boolean silent, final boolean whether_first) {
		// A second call while a reply is pending is dropped, not queued.
		if (mInControl) {
			return;
		}
		mInControl = true;
		// Power 0 for the first pass, and 4 or 1 for the confirmed pass depending on
		// appointment_on.
		if (whether_first) {
			galanzInfo.setPower(0);
		} else {
			if (appointment_on)
				galanzInfo.setPower(4);
			else
				galanzInfo.setPower(1);
		}
		final byte[] data = mBLGalanzParse.setGalanzMicroWareOvenInfo(galanzInfo);
		Log.e("Microwave send data", CommonUnit.parseData(data) + "");
		// The encoded bytes are wrapped for the shared control device before being sent through
		// OldModuleNetUnit.
		String jsondata = BLNetworkParser.setData(
				GalanzApplaction.mControlDevice, data);
		mOldModuleAuthUnit.sendData(GalanzApplaction.mControlDevice, jsondata,
				new AsyncTaskCallBack() {
					MyProgressDialog myProgressDialog;

					@Override
					public void onPreExecute() {
						if (!silent) {
							myProgressDialog = MyProgressDialog
									.createDialog(MicrowaveCloudMenuSetActivity.this);
							myProgressDialog
									.setMessage(R.string.saving);
							myProgressDialog.show();
						}
					}

					@Override
					public void onPostExecute(ManageDevice manageDevice,
							ByteResult resultData) {
						// Cleared before any branch, so a failed or missing reply still lets the
						// user press Start again.
						mInControl = false;
						if (resultData != null) {
							if (resultData.code == 0) {
								Log.e("microwave receive data", ""
										+ resultData.data);
								// Storing the parsed reply on the device and in mGalanzInfo means
								// calculate_left_time and settime read what the oven reported, not
								// what was sent.
								mControlDevice.setGalanzMricowaveoven(mBLGalanzParse
										.parMicroWareOvenInfo(resultData.data));
								mGalanzInfo = mControlDevice.getGalanzMricowaveoven();
								if (whether_first) {
									showalert();// ---询问
								} else {
									Intent intent = new Intent(MicrowaveCloudMenuSetActivity.this,
											MicaowaveStateActivity.class);
									// With an appointment, settime is the minutes until it starts.
									// Otherwise it is working minutes*60 plus seconds, so 3 min 20
									// s gives 200.
									if (appointment_on)
										intent.putExtra("settime",
												calculate_left_time());// ---如果是预约，计算剩余时长
									else
										intent.putExtra("settime",
												mGalanzInfo
														.getSetting_working_minute()
														* 60
														+ mGalanzInfo
																.getSetting_working_second());

									startActivity(intent);
								}
							} else {
								// A non-zero code is turned into a message by ErrCodeParseUnit.
								CommonUnit.toastShow(MicrowaveCloudMenuSetActivity.this,
										ErrCodeParseUnit.parser(
												MicrowaveCloudMenuSetActivity.this, resultData.getCode()));
							}
						} else {
							// A null result is reported as a network error.
							CommonUnit.toastShow(MicrowaveCloudMenuSetActivity.this,
									R.string.err_network);
						}

						// The dialog exists only when silent was false, and both callers in this
						// class pass false.
						if (!silent) {
							myProgressDialog.dismiss();
						}
					}
				});

	}

	/**
	 * Same send pattern for fridge data. It always shows the dialog, stores the parsed fridge info
	 * on the device, then refreshes mGalanzInfo from the device's microwave field, and it clears
	 * mInControl as soon as sendData returns.
	 */
	private void controlEair(final GalanzFridge galanzInfo) {
		if (mInControl) {
			return;
		}

		mInControl = true;
		byte[] data = mBLGalanzParse.setGalanzFridgeInfo(galanzInfo);
		Log.i("send data", CommonUnit.parseData(data) + "");
		String jsondata = BLNetworkParser.setData(
				GalanzApplaction.mControlDevice, data);

		mOldModuleAuthUnit.sendData(GalanzApplaction.mControlDevice, jsondata,
				new AsyncTaskCallBack() {

					MyProgressDialog myProgressDialog;

					@Override
					public void onPreExecute() {
						myProgressDialog = MyProgressDialog
								.createDialog(MicrowaveCloudMenuSetActivity.this);
						myProgressDialog
								.setMessage(R.string.saving);
						myProgressDialog.show();
					}

					@Override
					public void onPostExecute(ManageDevice manageDevice,
											  ByteResult resultData) {
						if (resultData != null) {
							if (resultData.code == 0) {
								Log.i("receive data", CommonUnit
										.parseData(resultData.data) + "");
								mControlDevice
										.setGalanzfridgeinfo(mBLGalanzParse
												.parGalanzFridgeInfo(resultData.data));
								mGalanzInfo = mControlDevice.getGalanzMricowaveoven();
							} else {

								CommonUnit.toastShow(MicrowaveCloudMenuSetActivity.this,
										ErrCodeParseUnit.parser(
												MicrowaveCloudMenuSetActivity.this,
												resultData.getCode()));

							}

						} else {
							CommonUnit.toastShow(MicrowaveCloudMenuSetActivity.this,
									R.string.err_network);
						}

						myProgressDialog.dismiss();
					}
				});
		mInControl = false;

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(">>>>>>>>>>>>>>>>>>>>>>>onResume", "");
		// Reloaded on every resume. A null microwave state leaves the previous mGalanzInfo in
		// place.
		mControlDevice = GalanzApplaction.mControlDevice;
		if (mControlDevice.getGalanzMricowaveoven() != null)
			mGalanzInfo = mControlDevice.getGalanzMricowaveoven();
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@SuppressLint("ResourceAsColor")
	private void initView() {
		try {
			// 预约时间
			mAppointHour
					.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
			mAppointHour
					.setCenterDrawable(getResources().getDrawable(R.drawable.wheel_center));
			mAppointHour.setVisibleItems(3);
			// Item 1, shown as 01, is the starting position on both wheels.
			mAppointHour.setCurrentItem(1);
			mAppointHour.setCyclic(true);
			mAppointMin
					.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
			mAppointMin.setCenterDrawable(getResources().getDrawable(R.drawable.wheel_center));
			mAppointMin.setVisibleItems(3);
			mAppointMin.setCurrentItem(1);
			mAppointMin.setCyclic(true);

			switch (menu_choose) {

			// These menus send copies code 209 with all pickers hidden.
			case 1:
			case 2:
			case 3:
				weight_or_copies = 2;
				default_copies = 209;
				firepowerchooseLayout.setVisibility(View.GONE);
				copies_relativelayout.setVisibility(View.GONE);
				appointment_layout.setVisibility(View.GONE);

				break;

			// Two-stop bar, with the middle label hidden and the end labels matching setweight
			// case 4.
			case 4:
				tv_weight_second.setVisibility(View.GONE);
				tv_weight_first.setText("200g");
				tv_weight_third.setText("400g");
				sbar_weight.setMax(1);
				weight_or_copies = 1;
				firepowerchooseLayout.setVisibility(View.VISIBLE);
				copies_relativelayout.setVisibility(View.GONE);
				appointment_layout.setVisibility(View.GONE);
				break;

			case 5:
				tv_weight_second.setVisibility(View.GONE);
				tv_weight_first.setText("50g");
				tv_weight_third.setText("100g");
				sbar_weight.setMax(1);
				weight_or_copies = 1;
				firepowerchooseLayout.setVisibility(View.VISIBLE);
				copies_relativelayout.setVisibility(View.GONE);
				appointment_layout.setVisibility(View.GONE);
				break;

			// weight_or_copies is 1, so Start sends default_weight, and default_copies is not sent
			// for this menu.
			case 6:
				weight_or_copies = 1;
				default_copies = 2;
				firepowerchooseLayout.setVisibility(View.GONE);
				copies_relativelayout.setVisibility(View.GONE);
				appointment_layout.setVisibility(View.GONE);
				break;

			case 7:
			case 8:
				weight_or_copies = 1;
				default_copies = 8;
				firepowerchooseLayout.setVisibility(View.GONE);
				copies_relativelayout.setVisibility(View.GONE);
				appointment_layout.setVisibility(View.GONE);
				break;

			case 9:
			case 18:
			case 19:
			case 20:
				weight_or_copies = 1;
				default_copies = 6;
				firepowerchooseLayout.setVisibility(View.GONE);
				copies_relativelayout.setVisibility(View.GONE);
				appointment_layout.setVisibility(View.GONE);
				break;

			// These menus show the copies row. The sent code is whatever the last copies button
			// tap set, starting at 209.
			case 10:
			case 16:
			case 17:
				weight_or_copies = 2;
				firepowerchooseLayout.setVisibility(View.GONE);
				copies_relativelayout.setVisibility(View.VISIBLE);
				appointment_layout.setVisibility(View.GONE);
				break;

			case 11:
			case 12:
			case 21:
			case 22:
				weight_or_copies = 1;
				default_copies = 4;
				firepowerchooseLayout.setVisibility(View.GONE);
				copies_relativelayout.setVisibility(View.GONE);
				appointment_layout.setVisibility(View.GONE);
				break;

			// The middle label is shown again, because another menu may have hidden it earlier.
			case 13:
				tv_weight_second.setVisibility(View.VISIBLE);
				tv_weight_first.setText("200g");
				tv_weight_second.setText("300g");
				tv_weight_third.setText("400g");
				sbar_weight.setMax(2);
				weight_or_copies = 1;
				firepowerchooseLayout.setVisibility(View.VISIBLE);
				copies_relativelayout.setVisibility(View.GONE);
				appointment_layout.setVisibility(View.GONE);
				break;

			case 14:
				tv_weight_second.setVisibility(View.GONE);
				tv_weight_first.setText("200g");
				tv_weight_third.setText("300g");
				sbar_weight.setMax(1);
				weight_or_copies = 1;
				firepowerchooseLayout.setVisibility(View.VISIBLE);
				copies_relativelayout.setVisibility(View.GONE);
				appointment_layout.setVisibility(View.GONE);
				break;

			case 15:
				tv_weight_second.setVisibility(View.GONE);
				tv_weight_first.setText("100g");
				tv_weight_third.setText("200g");
				sbar_weight.setMax(1);
				weight_or_copies = 1;
				firepowerchooseLayout.setVisibility(View.VISIBLE);
				copies_relativelayout.setVisibility(View.GONE);
				appointment_layout.setVisibility(View.GONE);
				break;

			case 23:
				weight_or_copies = 1;
				default_copies = 20;
				firepowerchooseLayout.setVisibility(View.GONE);
				copies_relativelayout.setVisibility(View.GONE);
				appointment_layout.setVisibility(View.GONE);
				break;

			case 24:
				weight_or_copies = 1;
				default_copies = 7;
				firepowerchooseLayout.setVisibility(View.GONE);
				copies_relativelayout.setVisibility(View.GONE);
				appointment_layout.setVisibility(View.GONE);
				break;

			// Menus not listed keep the current visibility and values.
			default:
				break;
			}

		} catch (Exception e) {
			Log.i("error", e.getMessage(), e);
		}

	}

}
