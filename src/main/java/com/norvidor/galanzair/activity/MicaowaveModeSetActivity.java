/*
 * Collects cooking settings for one microwave mode and sends them to the oven held in
 * GalanzApplaction.mControlDevice. onCreate finds the views and reads mode_type. onResume shapes
 * the time wheels for that mode and starts a thread that polls the oven every 3 s. Start clones
 * the last reported oven state, writes the chosen mode, time, power and appointment into it, and
 * sends it with power 0. If that send succeeds, a confirm alert either sends it again to start
 * cooking or sends power 3 and opens the control screen. The mInControl flag is shared by sends
 * and polling. mGalanzInfo is written both by send replies and by the poll thread.
 */
package com.norvidor.galanzair.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvidor.blgalanzparse.BLGalanzParse;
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

public class MicaowaveModeSetActivity extends TitleActivity {

	/**
	 * Taken from GalanzApplaction.mControlDevice on each onResume; both the send callback and the
	 * poll thread store the parsed oven state into it.
	 */
	private ManageDevice mControlDevice;
	/**
	 * Last oven state parsed from a device reply; copydata clones it to build commands and
	 * calculate_left_time reads its appointment time.
	 */
	private GalanzMicroWaveOven mGalanzInfo;
	/**
	 * True from the moment a command is sent until its reply callback runs; volatile because the
	 * poll thread reads it.
	 */
	private volatile boolean mInControl = false;
	private BLGalanzParse mBLGalanzParse;
	/**
	 * Loop condition of the poll thread: set true in onResume, false in onPause.
	 */
	private volatile boolean mInRefreshIng;
	private RefreshAirThread mRefreshEairThread;
	private BackimageWheelView mcookWheelMin;
	private BackimageWheelView mcookWheelSec;
	private BackimageWheelView mAppointHour;
	private BackimageWheelView mAppointMin;
	private OldModuleNetUnit mOldModuleAuthUnit;
	private TextView tv_appointime_hint,tv_start;
	private TextView tv_cooktime_hint,tv_fast_cook_hint;
	private TextView light_mode_first,light_mode_second,light_mode_third;
	private RelativeLayout firepowerchooseLayout,lightwave_mode_relativelayout;
	private LinearLayout cooktimelayout,appointment_layout;
	private View spiltview2,spiltview3;
	private SeekBar firepowerseekbar;
	private ImageView iv_appointment;
	/**
	 * Read from the intent as 1 to 4; the three light buttons overwrite it with 4, 5 or 6, which
	 * picks the branch used when the command is built.
	 */
	private int mode_type;
	private boolean appointment_on = false;
	/**
	 * Both are -1 until calculate_cook_time fills them on the first start press.
	 */
	private int cook_time_min = -1,cook_time_second = -1;//此度量为s
	private int light_mode = 1;//1:第一档 2:第二档 3:第三档
	/**
	 * Command being built; replaced with a clone of mGalanzInfo on each start press, so fields not
	 * set here keep the oven's reported values.
	 */
	private GalanzMicroWaveOven mControlGalanzInfo;
	private BLModeAlert mModeAlert;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findView must run before init and setListener, since both use the views it looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.microwave_mode_set_layout);
		mOldModuleAuthUnit = new OldModuleNetUnit();
		mBLGalanzParse = BLGalanzParse.getInstance();
		mModeAlert = new BLModeAlert(this);
		findView();
		init();
		setListener();
	}


	private void init() {
		setBackVisible();
		setdevideview_invisiable();
		settitlebg_color(R.color.menu_text_yellow_color);
		// Falls back to mode 1 when the extra is missing.
		mode_type = getIntent().getIntExtra("mode_type", 1);
		switch (mode_type) {
		case 1:
			setTitle(R.string.fast_cook);
			break;

		case 2:
			setTitle(R.string.tv_micro_wave);
			break;

		case 3:
			setTitle(R.string.tv_micro_wave_steam);
			break;

		case 4:
			setTitle(R.string.tv_light);
			break;
		default:
			break;
		}
		mControlGalanzInfo = new GalanzMicroWaveOven();
		// Seekbar spans 0 to 5 and starts at 5; in mode 2 the start handler doubles it, so the
		// default power value sent is 10.
		firepowerseekbar.setMax(5);
		firepowerseekbar.setProgress(5);
		
	}
	
	private void copydata() {
		try {
			// If mGalanzInfo is still null or clone throws, the exception is swallowed and the
			// previous command object, first the empty one from init, is reused.
			mControlGalanzInfo = (GalanzMicroWaveOven) mGalanzInfo.clone();
		} catch (Exception e) {
			
		}
	}
	
	private void findView() {
		firepowerchooseLayout = (RelativeLayout)findViewById(R.id.firepower_relativelayout);
		lightwave_mode_relativelayout = (RelativeLayout)findViewById(R.id.lightwave_mode_relativelayout);
		cooktimelayout = (LinearLayout)findViewById(R.id.cook_time_layout);
		appointment_layout = (LinearLayout)findViewById(R.id.appointment_time_layout);
		spiltview2 = findViewById(R.id.spilt_view2);
		spiltview3 = findViewById(R.id.spilt_view3);
		tv_cooktime_hint = (TextView)findViewById(R.id.cook_time_hint);
		tv_fast_cook_hint = (TextView)findViewById(R.id.tv_fast_cook_hint);
		tv_appointime_hint = (TextView)findViewById(R.id.appoint_time_hint);
		tv_start = (TextView)findViewById(R.id.tv_start);
		light_mode_first = (TextView)findViewById(R.id.light_mode_first);
		light_mode_second = (TextView)findViewById(R.id.light_mode_second);
		light_mode_third = (TextView)findViewById(R.id.light_mode_third);
		firepowerseekbar = (SeekBar)findViewById(R.id.sbar_firpower);
		
		mcookWheelMin = (BackimageWheelView)findViewById(R.id.cook_wheel_min);
		mcookWheelSec = (BackimageWheelView)findViewById(R.id.cook_wheel_second);
		mAppointHour = (BackimageWheelView)findViewById(R.id.appoint_wheel_hour);
		mAppointMin = (BackimageWheelView)findViewById(R.id.appoint_wheel_min);
		
		iv_appointment = (ImageView)findViewById(R.id.iv_appointment);
	}
	
	private void setListener(){
		iv_appointment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only flips the flag and the layout; the flag is read when the command is built,
				// when the power code is chosen and when the wait time is passed on.
				appointment_on = !appointment_on;
				if (appointment_on) {
					iv_appointment.setImageResource(R.drawable.appint_time_on);
					appointment_layout.setVisibility(View.VISIBLE);
				}else {
					appointment_layout.setVisibility(View.GONE);
					iv_appointment.setImageResource(R.drawable.appint_time_off);
				}
			}
		});
		
		// The three light buttons map to mode_type 4, 5 and 6; the start handler turns these into
		// light wave 5, combination 1 and combination 2.
		light_mode_first.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setlightmode_tv_bg(1);
				mode_type = 4;
				light_mode = 1;
			}
		});
		
		light_mode_second.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mode_type = 5;
				setlightmode_tv_bg(2);
				light_mode = 2;
			}
		});
		
		light_mode_third.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setlightmode_tv_bg(3);
				mode_type = 6;
				light_mode = 3;
			}
		});
		
		tv_start.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cloning first means each press starts from the latest reported state rather than
				// from fields left by an earlier press.
				copydata();
				mControlGalanzInfo.setMode(mode_type);
				calculate_cook_time();
				// Both parts zero is rejected; for example mode 1 with the minute wheel at 0 and
				// the seconds wheel at item 0 gives 0 and 0 and only shows a toast.
				if (cook_time_min == 0 && cook_time_second == 0) {
					CommonUnit.toastShow(MicaowaveModeSetActivity.this, R.string.working_time_0);
				}else {
					// Only mode 1 is capped at 600 s: 10 minutes with seconds item 1 gives
					// 10*60+30 = 630 and is refused, while 10:00 gives exactly 600 and passes.
					if (mode_type == 1 && cook_time_min*60+cook_time_second > 600) {//10min is 600S
						CommonUnit.toastShow(MicaowaveModeSetActivity.this, R.string.working_time_more_than_10min);
					}else {
						mControlGalanzInfo.setSetting_working_minute(cook_time_min);
						mControlGalanzInfo.setSetting_working_second(cook_time_second);
						// The phone's current hour and minute go with every command, with time
						// zone fixed at 0.
						int[] timenow = CommonUnit.getCurrentHourMinute();
						mControlGalanzInfo.setTime_now_hour(timenow[0]);
						mControlGalanzInfo.setTime_now_minute(timenow[1]);
						mControlGalanzInfo.setTime_zone(0);
						switch (mode_type) {
						case 2: //微波
							// Seekbar progress 0 to 5 becomes 0 to 10, for example progress 3
							// sends 6.
							int firepower = firepowerseekbar.getProgress()*2;
							mControlGalanzInfo.setMicro_wave_steam(firepower);
							break;
						case 3: //蒸汽（就是蒸汽+强火）
							mControlGalanzInfo.setMicro_wave_steam(90);
							break;
						case  4: //灯光
							mControlGalanzInfo.setLight_wave(5);//五档
							break;
						case 5: //组合第一档
							mControlGalanzInfo.setLight_wave(0);
							mControlGalanzInfo.setCombination(1);
							break;
						case 6: //组合第二档
							mControlGalanzInfo.setLight_wave(0);
							mControlGalanzInfo.setCombination(2);
							break;
						default:
							break;
						}
						// Appointment power 2 is the value the poll thread later checks to decide
						// which wait time to pass to the state screen.
						if (appointment_on) {
							mControlGalanzInfo.setAppointment_power(2);
							// Returning here sends nothing and leaves mInControl untouched, so the
							// user can press start again.
							if (mAppointHour.getCurrentItem() >= 24) {
								CommonUnit.toastShow(MicaowaveModeSetActivity.this, R.string.appointment_time_cannot_more_than_24);
								return;
							}else {
								mControlGalanzInfo.setAppointment_hour(mAppointHour.getCurrentItem());
								mControlGalanzInfo.setAppointment_minute(mAppointMin.getCurrentItem());
							}
						}
						//发送控制
						controlMicrowave(mControlGalanzInfo, false, true);
					}
				}
			}
		});
	}
	
	/**
	 * Mode 1's seconds wheel steps in 30 s units, so item 1 gives 30 s; every other mode_type,
	 * including 5 and 6, takes the wheel item as seconds directly.
	 */
	private void calculate_cook_time(){
		switch (mode_type) {
		case 1: //快速烹饪
			cook_time_min = mcookWheelMin.getCurrentItem();
			cook_time_second = mcookWheelSec.getCurrentItem()*30;
			break;

		default: //其他模式下不需要乘以30
			cook_time_min = mcookWheelMin.getCurrentItem();
			cook_time_second = mcookWheelSec.getCurrentItem();
			break;
		}
	}
	
	/**
	 * Marks exactly one of the three light buttons as selected; values other than 1 to 3 change
	 * nothing.
	 */
	private void setlightmode_tv_bg(int mode_textview_selected){
		switch (mode_textview_selected) {
		case 1:
			light_mode_first.setBackgroundResource(R.drawable.textview_selected_bg);
			light_mode_second.setBackgroundResource(R.drawable.copies_textview_bg);
			light_mode_third.setBackgroundResource(R.drawable.copies_textview_bg);
			break;
		case 2:
			light_mode_first.setBackgroundResource(R.drawable.copies_textview_bg);
			light_mode_second.setBackgroundResource(R.drawable.textview_selected_bg);
			light_mode_third.setBackgroundResource(R.drawable.copies_textview_bg);
			break;
		case 3:
			light_mode_first.setBackgroundResource(R.drawable.copies_textview_bg);
			light_mode_second.setBackgroundResource(R.drawable.copies_textview_bg);
			light_mode_third.setBackgroundResource(R.drawable.textview_selected_bg);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Shown only after the first send, with power 0, has been answered with code 0.
	 */
	private void showalert(){
		String messageID = getResources().getString(R.string.confirm_start);
		 BLAlert.showSecondAlert(this, null, messageID, true,
	                new BLAlert.OnAlertSelectdId() {
	                    @Override
	                    public void onClick(int whichButton) {
	                        switch (whichButton) {
	                            case 0:
	                            	// Sends the same command again with whether_first false, so
	                            	// power becomes 4 with an appointment or 1 without, and the
	                            	// reply opens the state screen.
	                            	controlMicrowave(mControlGalanzInfo, false, false);
	                                break;
	                            case 1:
	                            	// Sends power 3 with no progress dialog and without the
	                            	// mInControl guard, and opens the control screen at once
	                            	// without waiting for the reply, which is ignored.
	                            	mControlGalanzInfo.setPower(3);
	                            	byte[] data = mBLGalanzParse.setGalanzMicroWareOvenInfo(mControlGalanzInfo);
	            	        		String jsondata = BLNetworkParser.setData(GalanzApplaction.mControlDevice,  data);
	            	        		GalanzApplaction.mOldModuleAuthUnit.sendData(GalanzApplaction.mControlDevice, jsondata, new AsyncTaskCallBack() {
										
										@Override
										public void onPreExecute() {
											
										}
										
										@Override
										public void onPostExecute(ManageDevice manageDevice,
												ByteResult resultData) {
											
										}
									});
	            	        		Intent intent = new Intent(MicaowaveModeSetActivity.this, MicrowaveControlActivity.class);
	            	        		startActivity(intent);
	                                break;
	                        }
	                    }
	                }
		 );
	}
	/**
	 * Returns minutes from now until the reported appointment, wrapping past midnight: appointment
	 * 01:10 at 23:50 gives 70-1430 = -1360, so 70+1440-1430 = 80. An appointment equal to now
	 * gives 0.
	 */
	private int calculate_left_time(){
		int[] currenttime = CommonUnit.getCurrentHourMinute();
		// Uses mGalanzInfo, the state parsed from the last reply, not the command that was sent.
		if ((mGalanzInfo.getAppointment_hour()*60+mGalanzInfo.getAppointment_minute())-(currenttime[0]*60+currenttime[1])<0) {
			return (mGalanzInfo.getAppointment_hour()*60+mGalanzInfo.getAppointment_minute()+1440)-(currenttime[0]*60+currenttime[1]);
		}else {
			return (mGalanzInfo.getAppointment_hour()*60+mGalanzInfo.getAppointment_minute())-(currenttime[0]*60+currenttime[1]);
		}
	}
	
	private void controlMicrowave(final GalanzMicroWaveOven galanzInfo,final boolean silent,final boolean whether_first)
	{
		// A call made while a send is outstanding is dropped with no message.
		if (!mInControl) {
			mInControl = true;
			// Power code 0 marks the first send; the confirmed send uses 4 with an appointment and
			// 1 without.
			if (whether_first) {
				galanzInfo.setPower(0);
			}else {
				if (appointment_on) {
					galanzInfo.setPower(4);
				}else {
					galanzInfo.setPower(1);
				}
			}
			byte[] data = mBLGalanzParse.setGalanzMicroWareOvenInfo(galanzInfo);
			Log.i("Microwave send data", ""+CommonUnit.parseData(data));
			String jsondata = BLNetworkParser.setData(GalanzApplaction.mControlDevice, data);
			mOldModuleAuthUnit.sendData(GalanzApplaction.mControlDevice, jsondata,
					new AsyncTaskCallBack() {
						MyProgressDialog myProgressDialog;
						@Override
						public void onPreExecute() {
							if (!silent){
								// Every caller in this activity passes silent false, so the dialog
								// is always shown and then dismissed in onPostExecute under the
								// same condition.
								myProgressDialog = MyProgressDialog.createDialog(MicaowaveModeSetActivity.this);
								myProgressDialog.setMessage(R.string.saving);
								myProgressDialog.show();
							}
						}

						@Override
						public void onPostExecute(ManageDevice manageDevice, ByteResult resultData) {
							// Cleared before anything else, so any reply, error or not, allows the
							// next send and resumes polling.
							mInControl = false;
							if (resultData != null) {
								// 处理服务器返回信息
								if (resultData.code == 0) {
									Log.d("microwave receive data",""+resultData.data);
									// The reply is parsed and stored both in the shared device and
									// in mGalanzInfo before the next screen reads it.
									mControlDevice.setGalanzMricowaveoven(mBLGalanzParse.parMicroWareOvenInfo(resultData.data));
									mGalanzInfo = mControlDevice.getGalanzMricowaveoven();
									if (whether_first) {
										showalert();
									}else {
										Intent intent = new Intent(MicaowaveModeSetActivity.this, MicaowaveStateActivity.class);
										if (appointment_on) {
											// With an appointment the extra holds minutes until
											// the appointment; without one it holds the working
											// time in seconds, for example 2 min 30 s gives 150.
											intent.putExtra("settime", calculate_left_time());
										}else {
											intent.putExtra("settime", mGalanzInfo.getSetting_working_minute()*60+mGalanzInfo.getSetting_working_second());
										}
										startActivity(intent);
									}
								} else {
									// A nonzero code is turned into a message by ErrCodeParseUnit;
									// a null result is treated as a network error.
									CommonUnit.toastShow( MicaowaveModeSetActivity.this, ErrCodeParseUnit.parser( MicaowaveModeSetActivity.this, resultData.getCode()));
								}
							}
							else {
								CommonUnit.toastShow(MicaowaveModeSetActivity.this, R.string.err_network);
							}
							if (!silent){
								myProgressDialog.dismiss();
							}
							
						}
					});
			// The flag is cleared when the reply comes back. Until then a second start is dropped
			// and the refresh loop skips its queries.
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(">>>>>>>>>>>>>>>>>>>>>>>onResume", "");
		try {
			// Any exception, such as a missing device, is swallowed and skips initView and the
			// thread start below.
			mControlDevice = GalanzApplaction.mControlDevice;
			// mGalanzInfo keeps its earlier value, possibly null, when the device holds no oven
			// state yet.
			if (mControlDevice.getGalanzMricowaveoven() != null) {
				mGalanzInfo = mControlDevice.getGalanzMricowaveoven();
			}
			initView();
			// 启动
			mInRefreshIng = true;
			// onPause sets the field to null, so each resume starts a fresh thread and never a
			// second one.
			if (mRefreshEairThread == null) {
				mRefreshEairThread = new RefreshAirThread();
				mRefreshEairThread.start();
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the flag stops the loop at its next check, and the interrupt wakes the thread
		// from its 3 s sleep so it returns at once.
		mInRefreshIng = false;
		// 关闭刷新退出
		if (mRefreshEairThread != null) {
			mRefreshEairThread.interrupt();
			mRefreshEairThread = null;
		}
	}
	
	@SuppressLint("ResourceAsColor")
	private void initView() {
		try {
			int[] currenttime = CommonUnit.getCurrentHourMinute();
			// The appointment wheels default to ten minutes from now. For example, 14:55 becomes
			// hour 15, minute 5, 23:55 becomes 00:05, and 09:20 becomes 09:30.
			if (currenttime[1]+10 > 59) {
				currenttime[0] = (currenttime[0]+1)%24;
				currenttime[1] = (currenttime[1]+10)%60;
			}else {
				currenttime[1] = currenttime[1]+10;
			}
			// The wheels are rebuilt on every resume, so the appointment default moves to ten
			// minutes from the time of each return.
			mAppointHour.setAdapter(new NumericWheelAdapter(0, 23,"%02d"));
			mAppointHour.setCenterDrawable(getResources().getDrawable(R.drawable.wheel_center));
			mAppointHour.setVisibleItems(3);
			mAppointHour.setCurrentItem(currenttime[0]);
			mAppointHour.setCyclic(true);	
			
			mAppointMin.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
			mAppointMin.setCenterDrawable(getResources().getDrawable(R.drawable.wheel_center));
			mAppointMin.setVisibleItems(3);
			mAppointMin.setCurrentItem(currenttime[1]);
			mAppointMin.setCyclic(true);
			
			// mode_type 5 and 6, set by the light buttons, fall to default here and leave the
			// wheels and layouts as they were.
			switch (mode_type) {
			case 1: //快速烹饪
				// Mode 1 hides the appointment toggle, so appointment_on stays false and no
				// appointment is sent for fast cooking.
				firepowerchooseLayout.setVisibility(View.GONE);
				lightwave_mode_relativelayout.setVisibility(View.GONE);
				appointment_layout.setVisibility(View.GONE);
				tv_appointime_hint.setVisibility(View.GONE);
				iv_appointment.setVisibility(View.GONE);
				spiltview3.setVisibility(View.GONE);
				// Minutes 0 to 10 match the 600 s cap checked at start.
				mcookWheelMin.setAdapter(new NumericWheelAdapter(0, 10,"%02d"));
				mcookWheelMin.setCenterDrawable(getResources().getDrawable(R.drawable.wheel_center));
				mcookWheelMin.setVisibleItems(3);
				mcookWheelMin.setCurrentItem(1);
				mcookWheelMin.setCyclic(true);
				mcookWheelSec.setAdapter(new NumericWheelAdapter(0, 1, 30, 2,"%02d"));
				mcookWheelSec.setCenterDrawable(getResources().getDrawable(R.drawable.wheel_center));
				mcookWheelSec.setVisibleItems(3);
				mcookWheelSec.setCurrentItem(1);
				mcookWheelSec.setCyclic(true);
				break;
			case 2: 
				mcookWheelMin.setAdapter(new NumericWheelAdapter(0, 99,"%02d"));
				mcookWheelMin.setCenterDrawable(getResources().getDrawable(R.drawable.wheel_center));
				mcookWheelMin.setVisibleItems(3);
				mcookWheelMin.setCurrentItem(1);
				mcookWheelMin.setCyclic(true);
				mcookWheelSec.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
				mcookWheelSec.setCenterDrawable(getResources().getDrawable(R.drawable.wheel_center));
				mcookWheelSec.setVisibleItems(3);
				mcookWheelSec.setCurrentItem(1);
				mcookWheelSec.setCyclic(true);
				// Mode 2 is the only mode showing the fire power seekbar, matching the only branch
				// that reads it.
				firepowerchooseLayout.setVisibility(View.VISIBLE);
				lightwave_mode_relativelayout.setVisibility(View.GONE);
				appointment_layout.setVisibility(View.GONE);
				tv_fast_cook_hint.setVisibility(View.GONE);
				tv_appointime_hint.setVisibility(View.VISIBLE);
				iv_appointment.setVisibility(View.VISIBLE);
				spiltview3.setVisibility(View.VISIBLE);
				break;
			case 3: //微波蒸
				mcookWheelMin.setAdapter(new NumericWheelAdapter(0, 99,"%02d"));
				mcookWheelMin.setCenterDrawable(getResources().getDrawable(R.drawable.wheel_center));
				mcookWheelMin.setVisibleItems(3);
				mcookWheelMin.setCurrentItem(1);
				mcookWheelMin.setCyclic(true);
				mcookWheelSec.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
				mcookWheelSec.setCenterDrawable(getResources().getDrawable(R.drawable.wheel_center));
				mcookWheelSec.setVisibleItems(3);
				mcookWheelSec.setCurrentItem(1);
				mcookWheelSec.setCyclic(true);
				firepowerchooseLayout.setVisibility(View.GONE);
				lightwave_mode_relativelayout.setVisibility(View.GONE);
				appointment_layout.setVisibility(View.GONE);
				tv_fast_cook_hint.setVisibility(View.GONE);
				tv_appointime_hint.setVisibility(View.VISIBLE);
				iv_appointment.setVisibility(View.VISIBLE);
				spiltview3.setVisibility(View.VISIBLE);	
				break;
			case 4: //灯光
				mcookWheelMin.setAdapter(new NumericWheelAdapter(0, 99,"%02d"));
				mcookWheelMin.setCenterDrawable(getResources().getDrawable(R.drawable.wheel_center));
				mcookWheelMin.setVisibleItems(3);
				mcookWheelMin.setCurrentItem(1);
				mcookWheelMin.setCyclic(true);
				mcookWheelSec.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
				mcookWheelSec.setCenterDrawable(getResources().getDrawable(R.drawable.wheel_center));
				mcookWheelSec.setVisibleItems(3);
				mcookWheelSec.setCurrentItem(1);
				mcookWheelSec.setCyclic(true);
				firepowerchooseLayout.setVisibility(View.GONE);
				// Mode 4 shows the three light buttons, which can switch mode_type to 5 or 6.
				lightwave_mode_relativelayout.setVisibility(View.VISIBLE);
				appointment_layout.setVisibility(View.GONE);
				tv_fast_cook_hint.setVisibility(View.GONE);
				tv_appointime_hint.setVisibility(View.VISIBLE);
				iv_appointment.setVisibility(View.VISIBLE);
				spiltview3.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			
		} 
		catch (Exception e) {
			Log.i("error", e.getMessage(), e);
		}

	}
	
	/**
	 * Polls the oven every 3 s while mInRefreshIng is true, skipping the query while mInControl
	 * is true. It opens the state screen once the oven reports power other than 0 and 3, or a
	 * working_status upper nibble of 3.
	 */
	class RefreshAirThread extends Thread {
		@Override
		public void run() {
			super.run();
			// The query bytes are built once and reused for every poll.
			byte[] querinfoData = mBLGalanzParse.queryMicroWareOvenInfo();
			while (mInRefreshIng && !isInterrupted()) {
				try {
					// An interrupt from onPause ends the thread, with no further query.
					Thread.sleep(3000);
				} 
				catch (InterruptedException e) {
					return;
				}
				if (mInControl) {
					continue;
				}
				// Blocking network call, made on this background thread instead of the UI thread.
				String msgresult = GalanzApplaction.mBlNetwork.requestDispatch(BLNetworkParser.setData(mControlDevice, querinfoData));
				ByteResult sendDataResultInfo = BLNetworkParser.transResult(msgresult, ByteResult.class);
				// A null result or nonzero code is ignored and polling continues after the next
				// sleep.
				if (sendDataResultInfo != null&&sendDataResultInfo.code == 0) {
					mControlDevice.setGalanzMricowaveoven(mBLGalanzParse.parMicroWareOvenInfo(sendDataResultInfo.data));
					mGalanzInfo = mControlDevice.getGalanzMricowaveoven();
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// For example power 1 opens the state screen, as does power 0 with
							// working_status 0x31, since 0x31>>4 is 3.
							if ((mGalanzInfo.getPower() != 3 && mGalanzInfo.getPower() != 0)
									|| mGalanzInfo.getWorking_status()>>4 == 3) {
								Intent intent = new Intent(MicaowaveModeSetActivity.this, MicaowaveStateActivity.class);
								// Appointment power 2 matches the value written when the user set
								// an appointment, so the wait is passed in minutes; otherwise it
								// is the working time in seconds.
								if (mGalanzInfo.getAppointment_power() == 2) {
									intent.putExtra("settime", calculate_left_time());
								}else {
									intent.putExtra("settime", mGalanzInfo.getSetting_working_minute()*60+mGalanzInfo.getSetting_working_second());
								}
								intent.setClass(MicaowaveModeSetActivity.this, MicaowaveStateActivity.class);
								startActivity(intent);
							}
						}
					});
				}
			}
		}
	}
}
