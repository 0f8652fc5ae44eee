/*
 * Remote-control screen for a microwave oven. The title tabs swap the body between an auto-menu
 * fragment and a cloud-menu fragment. A popup offers kid lock (code 3) and energy saving (code
 * 25), which controlEair encodes and sends. A background thread polls the oven once a second and
 * stores the parsed state in mGalanzInfo. onResume reads the cached state and may open
 * KidlocktActivity or MicaowaveStateActivity. The mInControl flag pauses polling and blocks a
 * second command until the current reply arrives.
 */
package com.norvidor.galanzair.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvidor.blgalanzparse.BLGalanzParse;
import com.norvidor.blgalanzparse.data.GalanzMicroWaveOven;
import com.norvidor.galanzair.GalanzApplaction;
import com.norvidor.galanzair.R;
import com.norvidor.galanzair.common.CommonUnit;
import com.norvidor.galanzair.data.AsyncTaskCallBack;
import com.norvidor.galanzair.db.data.ManageDevice;
import com.norvidor.galanzair.fragment.AuToMenuFragment;
import com.norvidor.galanzair.fragment.CloudMenuFragment;
import com.norvidor.galanzair.net.BLNetworkParser;
import com.norvidor.galanzair.net.ErrCodeParseUnit;
import com.norvidor.galanzair.net.OldModuleNetUnit;
import com.norvidor.galanzair.net.data.ByteResult;
import com.norvidor.galanzair.view.BLAlert;
import com.norvidor.galanzair.view.MyProgressDialog;
import com.networkbench.agent.impl.NBSAppAgent;

/**
 * 微波炉遥控控制界面
 */
public class MicrowaveControlActivity extends BaseActivity {

	private TextView tv_auto_menu, tv_cloud_menu, tv_right;
	private LinearLayout ll_title;
	private TextView btn_back;
	/**
	 * Read by RefreshAirThread as its loop condition. onResume sets it to true and onDestroy
	 * clears it, so the thread outlives onPause.
	 */
	private volatile boolean mInRefreshIng;
	private OldModuleNetUnit mOldModuleAuthUnit;
	private RefreshAirThread mRefreshEairThread;
	private BLGalanzParse mBLGalanzParse;
	/**
	 * Volatile because the UI thread sets it and the refresh thread reads it. It is set in
	 * controlEair and cleared first thing in the send callback.
	 */
	private volatile boolean mInControl = false;
	private OnItemClickCallBack mOnItemClickCallBack;
	private AuToMenuFragment automenufragment;
	private CloudMenuFragment cloudmenufragment;
	/**
	 * Last oven state received. It stays null until onResume finds a state on the shared device,
	 * or until a poll or command reply succeeds. Both the refresh thread and the UI thread write
	 * it.
	 */
	private GalanzMicroWaveOven mGalanzInfo;
	private ManageDevice mControlDevice;
	/**
	 * Scratch state that is edited and encoded for one command. copydata replaces it with a fresh
	 * clone before each edit.
	 */
	private GalanzMicroWaveOven mconMicroWaveOven;

	/**
	 * Receives the popup entry code. That same number sets the field value sent to the oven and
	 * becomes the "type_value" extra.
	 */
	public interface OnItemClickCallBack {
		public void onClick(int position);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.microwave_control_layout);
		Log.e("intent to create control", "intent to create control");
		mOldModuleAuthUnit = new OldModuleNetUnit();
		mBLGalanzParse = BLGalanzParse.getInstance();
		NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY").start(
				this);
		// Order matters: setListener attaches handlers to views that findView looks up, and the
		// popup handlers call mOnItemClickCallBack, which init creates.
		findView();
		init();
		setListener();

	}

	private void init() {
		automenufragment = new AuToMenuFragment();
		cloudmenufragment = new CloudMenuFragment();
		mconMicroWaveOven = new GalanzMicroWaveOven();

		// The auto menu is the first body content. The tab listeners later replace whatever
		// fragment is in this same container.
		this.getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_mricroware_body, automenufragment).commit();
		mOnItemClickCallBack = new OnItemClickCallBack() {

			@Override
			public void onClick(int position) {

				// 3 sets the kid lock and 25 selects energy-saving mode. These match the two popup
				// entries. Any other position does nothing, and nothing is sent before the oven's
				// state has been received.
				if (mGalanzInfo == null) {
					return;
				}
				switch (position) {
				case 3:
					// Cloning first means the command carries every current field unchanged apart
					// from the one set next. If clone throws, the previous scratch object is
					// reused.
					copydata();
					mconMicroWaveOven.setKid_lock(1);
					controlEair(mconMicroWaveOven, 3);
					break;
				case 25:
					copydata();
					mconMicroWaveOven.setMode(25);
					controlEair(mconMicroWaveOven, 25);

					break;
				default:
					break;
				}
			}

		};

	}

	private void findView() {
		tv_auto_menu = (TextView) findViewById(R.id.tv_auto_menu);
		tv_cloud_menu = (TextView) findViewById(R.id.tv_cloud_menu);
		tv_right = (TextView) findViewById(R.id.tv_right);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		btn_back = (TextView) findViewById(R.id.btn_back);
	}

	/**
	 * Works on a clone of mGalanzInfo so that the edit is sent to the oven without changing the
	 * cached state. Its callers check first that mGalanzInfo is not null.
	 */
	private void copydata() {
		try {
			mconMicroWaveOven = (GalanzMicroWaveOven) mGalanzInfo.clone();
		} catch (Exception e) {

		}
	}

	@Override
	public void back() {
		Log.e("intent to finsih control", "intent to finsih control");
		finish();

	}

	private void setListener() {
		// Each tab listener restyles the title bar and both tab colours, then replaces the body
		// fragment. The two tabs use mirrored animation pairs.
		tv_auto_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_title.setBackgroundResource(R.drawable.title_tv_bg_automenu);
				tv_auto_menu.setTextColor(getResources().getColor(
						R.color.menu_text_yellow_color));
				tv_cloud_menu
						.setTextColor(getResources().getColor(R.color.color_white));
				getSupportFragmentManager().beginTransaction()
						.setCustomAnimations(R.anim.push_left_in,R.anim.push_right_out).replace(R.id.fl_mricroware_body, automenufragment)
						.commit();
			}
		});

		tv_cloud_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_title.setBackgroundResource(R.drawable.title_tv_bg_cloud_menu);
				tv_cloud_menu.setTextColor(getResources().getColor(
						R.color.menu_text_yellow_color));
				tv_auto_menu.setTextColor(getResources().getColor(R.color.color_white));

				getSupportFragmentManager().beginTransaction()
						.setCustomAnimations(R.anim.push_right_in,R.anim.push_left_out).replace(R.id.fl_mricroware_body, cloudmenufragment)
						.commit();
			}
		});

		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow(v);

			}
		});

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

	}

	/**
	 * Inflates the popup layout. Each of the two entries forwards its code (25 or 3) to
	 * mOnItemClickCallBack and then dismisses the popup.
	 */
	private void showPopupWindow(View view) {
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.layout_popwindow, null);
		// 设置按钮的点击事件
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,   
				true);
		TextView mode_energysaving = (TextView) contentView
				.findViewById(R.id.tv_mode_energy_saving);
		TextView mode_kidlock = (TextView) contentView
				.findViewById(R.id.tv_mode_kid_lock);

		mode_energysaving.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mOnItemClickCallBack.onClick(25);
				popupWindow.dismiss();

			}
		});
		mode_kidlock.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mOnItemClickCallBack.onClick(3);
				popupWindow.dismiss();
			}
		});
		// 设置好参数之后再show
		// 加这个Drawable，就不用手动在外面点一下空白了~
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setFocusable(true);
		// Anchors the popup directly below the tapped view with no offset.
		popupWindow.showAsDropDown(view, 0, 0);
	}

	/**
	 * Shows a BLAlert with no title and an empty button callback, so it only informs the user.
	 */
	public void alert_totast(String mess) {
		BLAlert.showAlert(this, null, mess, false,
				new BLAlert.OnAlertSelectdId() {
					public void onClick(int whichButton) {
					}
				});
	}

	/**
	 * 遥控控制微波炉
	 */
	private void controlEair(GalanzMicroWaveOven pGalanzInfo,
			final int typevalue) {
		// mInControl blocks a second command from starting until the reply comes back. The
		// refresh loop skips its queries while the flag is set.
		if (!mInControl) {
			mInControl = true;
			// The encoded bytes are wrapped for GalanzApplaction.mControlDevice and sent
			// asynchronously. A progress dialog is shown before the send and dismissed when the
			// reply is handled.
			byte[] sendData = mBLGalanzParse.setGalanzMicroWareOvenInfo(pGalanzInfo);

			Log.e("MicroControl control send data",
					CommonUnit.parseData(sendData) + "");

			String jsondata = BLNetworkParser.setData(
					GalanzApplaction.mControlDevice, sendData);
			mOldModuleAuthUnit.sendData(GalanzApplaction.mControlDevice,
					jsondata, new AsyncTaskCallBack() {

						MyProgressDialog myProgressDialog;

						@Override
						public void onPreExecute() {
							if (MicrowaveControlActivity.this != null) {
								myProgressDialog = MyProgressDialog
										.createDialog(MicrowaveControlActivity.this);
								myProgressDialog.setMessage(R.string.saving);
								myProgressDialog.show();
							}
						}

						@Override
						public void onPostExecute(ManageDevice manageDevice,
								ByteResult resultData) {
							// Cleared before anything else so that polling and later commands
							// resume even if the handling below throws.
							mInControl = false;
							try {
								if (MicrowaveControlActivity.this != null)
									myProgressDialog.dismiss();

								if (resultData != null) {
									// Code 0 is success. The reply is parsed as the new oven
									// state, cached on mControlDevice and mGalanzInfo, and
									// KidlocktActivity opens with the command code (3 or 25).
									if (resultData.code == 0) {
										Log.e("microwave receive data", ""
												+ resultData.data);
										mControlDevice
												.setGalanzMricowaveoven(mBLGalanzParse
														.parMicroWareOvenInfo(resultData.data));
										mGalanzInfo = mControlDevice
												.getGalanzMricowaveoven();
										Intent intent = new Intent(
												MicrowaveControlActivity.this,
												KidlocktActivity.class);
										intent.putExtra("type_value", typevalue);
										startActivity(intent);
									} else {
										// A non-zero code is turned into a message by
										// ErrCodeParseUnit. A null result shows the generic
										// network error instead.
										CommonUnit.toastShow(
												MicrowaveControlActivity.this,
												ErrCodeParseUnit.parser(
														MicrowaveControlActivity.this,
														resultData.getCode()));
									}
								} else {
									CommonUnit.toastShow(
											MicrowaveControlActivity.this,
											R.string.err_network);
								}
							} catch (Exception e) {
							}
						}

					});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(">>>>>>>>>>>>>>>>>>>>>>>onResume", "");
		try {
			// The shared device is re-read on every resume, so state stored elsewhere shows up
			// here. mGalanzInfo keeps its old value when the device has no oven state.
			mControlDevice = GalanzApplaction.mControlDevice;
			if (mControlDevice != null
					&& mControlDevice.getGalanzMricowaveoven() != null)
				mGalanzInfo = mControlDevice.getGalanzMricowaveoven();
			initView();
			mInRefreshIng = true;

			// The thread is created only once. Later resumes just set the flag again, and
			// onDestroy interrupts the thread and drops the reference.
			if (mRefreshEairThread == null) {
				mRefreshEairThread = new RefreshAirThread();
				mRefreshEairThread.start();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mInRefreshIng = false;
		Log.e("intent to onDestroy control", "intent to onDestroy control");
		if (mRefreshEairThread != null) {
			// The interrupt wakes the thread from its sleep, so it returns without waiting for the
			// next poll.
			mRefreshEairThread.interrupt();
			mRefreshEairThread = null;
		}
	}

	@SuppressLint("ResourceAsColor")
	private void initView() {
		// Show kid lock or energy saving screen, otherwise the working state
		try {
			if (mGalanzInfo != null) {
				// Precedence: kid lock wins, then mode 25, then a running power state. For
				// example, kid_lock 0 with mode 25 opens KidlocktActivity with type_value 25.
				if (mGalanzInfo.getKid_lock() == 1) {

					Intent intent = new Intent(this, KidlocktActivity.class);
					intent.putExtra("type_value", 3);
					this.startActivity(intent);

				} else {

					if (mGalanzInfo.getMode() == 25) {
						Intent intent = new Intent(this, KidlocktActivity.class);
						intent.putExtra("type_value", 25);
						this.startActivity(intent);
					} else {
						// Power values 0 and 3 open no screen. Any other value opens
						// MicaowaveStateActivity with a "settime" extra.
						if (mGalanzInfo.getPower() != 0
								&& mGalanzInfo.getPower() != 3) {
							Intent intent = new Intent();

							// With appointment_power 2, settime is the minutes until the
							// appointment. Otherwise it is minutes*60 plus seconds, so 2 min 30 s
							// gives 150.
							if (mGalanzInfo.getAppointment_power() == 2) {
								intent.putExtra("settime", calculate_left_time());

							} else {

								intent.putExtra("settime",
										mGalanzInfo.getSetting_working_minute()
												* 60
												+ mGalanzInfo
														.getSetting_working_second()

								);
							}

							
							intent.setClass(this,
									MicaowaveStateActivity.class);
							
							

							this.startActivity(intent);

						}

					}
				}

			}
		} catch (Exception e) {
			Log.i("error", e.getMessage(), e);
		}
	}

	/**
	 * 计算预约时间
	 */
	private int calculate_left_time() {
		// Returns the minutes from now until the appointment time, wrapping past midnight.
		// Example: appointment 07:30 (450) at 22:00 (1320) gives 450 - 1320 = -870, which is
		// negative, so 1440 is added to give 570. The same time as now gives 0.
		int[] currenttime = CommonUnit.getCurrentHourMinute();
		if (((mGalanzInfo.getAppointment_hour() * 60
				+ mGalanzInfo.getAppointment_minute() - currenttime[0] * 60 - currenttime[1]) < 0))
			return (mGalanzInfo.getAppointment_hour() * 60 + mGalanzInfo
					.getAppointment_minute() + 24 * 60
					- currenttime[0] * 60 - currenttime[1]);

		else
			return (mGalanzInfo.getAppointment_hour() * 60
					+ mGalanzInfo.getAppointment_minute() - currenttime[0] * 60 - currenttime[1]);

	}

	/**
	 * 刷新微波炉状态线程
	 */
	class RefreshAirThread extends Thread {
		@Override
		public void run() {
			super.run();
			byte[] queryMicrowaveData = mBLGalanzParse.queryMicroWareOvenInfo();
			// The query bytes are built once and reused every second. The loop ends when
			// mInRefreshIng is cleared or the thread is interrupted, and skips the query while a
			// control command is in progress.
			while (mInRefreshIng && !isInterrupted()) {
				try {
					// The first query comes one second after the thread starts. An interrupt
					// during the sleep ends the thread.
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					return;
				}
				if (mInControl) {
					continue;
				}
				try {
					String msgresult = GalanzApplaction.mBlNetwork
							.requestDispatch(BLNetworkParser.setData(
									GalanzApplaction.mControlDevice,
									queryMicrowaveData));
					ByteResult sendDataResultInfo = BLNetworkParser
							.transResult(msgresult, ByteResult.class);
					if (sendDataResultInfo != null) {
						if (sendDataResultInfo.code == 0) {
							// The parsed state is written to the application's shared device so
							// other screens see it, and is also cached in mGalanzInfo for this
							// activity.
							GalanzApplaction.mControlDevice
									.setGalanzMricowaveoven(mBLGalanzParse
											.parMicroWareOvenInfo(sendDataResultInfo.data));
							mGalanzInfo = GalanzApplaction.mControlDevice
									.getGalanzMricowaveoven();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
								}
							});
						}
					}
				} catch (Exception e) {
					// A failed poll is only logged. The loop goes on and tries again on the next
					// tick.
					e.printStackTrace();
				}
			}
		}
	}




}
