/*
 * Shows a fridge's three compartment temperatures, its mode and its sensor errors, and sends user
 * changes to the device. onResume takes the shared device object from GalanzApplaction, draws its
 * last known state and starts a thread that polls the device every few seconds. onPause stops that
 * thread. Each control copies the last received state into mControlGalanzInfo, changes one field
 * and passes it to controlEair, which encodes and sends it. The reply replaces mGalanzInfo and
 * initView redraws. The volatile flag mInControl is shared by sends and the polling thread: polls
 * are skipped while a send is pending, and a second send is dropped.
 */
package com.norvidor.galanzair.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.norvidor.blgalanzparse.BLGalanzParse;
import com.norvidor.blgalanzparse.data.GalanzFridge;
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
import com.norvidor.galanzair.view.BLAlert.OnAlertSelectdId;
import com.norvidor.galanzair.view.BLModeAlert;
import com.norvidor.galanzair.view.MyProgressDialog;

import java.util.Timer;

public class FridgeControlActivity extends TitleActivity {

	private BLModeAlert mModeAlert;

	/**
	 * Polling thread. It is non-null only between onResume and onPause, so at most one runs per
	 * visible period.
	 */
	private RefreshAirThread mRefreshEairThread;
	/**
	 * Loop condition of the polling thread. It is volatile because onResume and onPause write it
	 * on the UI thread while the thread reads it.
	 */
	private volatile boolean mInRefreshIng;
	
	
	private RelativeLayout mOpenLayout;
	private RelativeLayout mCloseLayout;
	private ManageDevice mControlDevice;

	private Timer mTemProgressAlphaTimer;


	private OldModuleNetUnit mOldModuleAuthUnit;
	private BLGalanzParse mBLGalanzParse;
	private TextView mTVShow;
	/**
	 * Set from the start of a send until its reply arrives. The polling thread reads it, hence
	 * volatile.
	 */
	private volatile boolean mInControl = false;

	/**
	 * Last state received from the device, by either a send reply or a poll. It stays null until
	 * the first one arrives, and every control returns early while it is null.
	 */
	private GalanzFridge mGalanzInfo;
	
	
	private TextView mTimerTextView;

	
	private int time;

	private TextView mCold_closet_realTemView,mvaried_closet_realTemView,mfrozen_closet_realTemView;
	private TextView mCold_closet_setTemView,mvaried_closet_setTemView,mfrozen_closet_setTemView;
	private SeekBar mCold_closet_settemp,mVaried_closet_settemp,mFrozen_closet_settemp;
	private TextView mode_vocation,mode_intelligent,mode_cold,mode_frozen;
	private TextView tv_cold,tv_varied_closet;
	/**
	 * The progress values are saved at touch start so a rejected drag can snap back. old_colde_set
	 * and old_varied_set hold the temperature sent when a closed compartment is reopened; they are
	 * 5 and -5 until a close happens in this activity.
	 */
	private int old_Cold_progress,old_Varied_progress,old_mFrozen_progress,old_colde_set=5,old_varied_set=-5;
	/**
	 * Outgoing state, reused for every send and refilled by copydata before each change.
	 */
	private GalanzFridge mControlGalanzInfo;
	/**
	 * Whether the cold or varied compartment is currently drawn as closed, derived by initView
	 * from set temperatures 0 and -16.
	 */
	private boolean colde_close,varied_close;
	/**
	 * Mode permissions, recomputed by each initView from the error bits. A false flag makes the
	 * matching button show an alert instead of sending.
	 */
	private boolean canbevocationmode=true,canbeintellegentmode=true,canbefrozenmode=true;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fridge_control_layout);

		mOldModuleAuthUnit = new OldModuleNetUnit();
		mBLGalanzParse = BLGalanzParse.getInstance();
		mModeAlert = new BLModeAlert(this);
		findView();
		init();
		setListener();
		

	}

	private void init() {
		setBackVisible();
		setTitle(R.string.galanz_fridge);
		

		setdevideview_invisiable();
		
		mControlGalanzInfo=new GalanzFridge();
		
		// Seek bar ranges, with offsets applied in the listeners and in initView: cold progress
		// 0..9 is set temperature 1..10, varied 0..20 is -15..5, frozen 0..10 is -26..-16.
		mCold_closet_settemp.setMax(9);
		mVaried_closet_settemp.setMax(20);
		mFrozen_closet_settemp.setMax(10);
	}

	private void findView() {
		mCold_closet_realTemView=(TextView) findViewById(R.id.tv_cold_closet_realTemper);
		mvaried_closet_realTemView=(TextView) findViewById(R.id.tv_varied_closet_setTemper);
		mfrozen_closet_realTemView=(TextView) findViewById(R.id.tv_frozen_closet_setTemper);
		mCold_closet_settemp=(SeekBar) findViewById(R.id.sb_cold_closet_setTemper);
		mVaried_closet_settemp=(SeekBar) findViewById(R.id.sb_varied_closet_setTemper);
		mFrozen_closet_settemp=(SeekBar) findViewById(R.id.sb_frozen_closet_setTemper);
		
		mode_vocation=(TextView) findViewById(R.id.tv_mode_vocation);
		mode_intelligent=(TextView) findViewById(R.id.tv_intelligent_mode);
		mode_cold=(TextView) findViewById(R.id.tv_cool_mode);
		mode_frozen=(TextView) findViewById(R.id.tv_frozen_mode);
		
		mCold_closet_setTemView=(TextView) findViewById(R.id.tv_cold_closet_settemper);
		mvaried_closet_setTemView=(TextView) findViewById(R.id.tv_varied_closet_settemper);
		mfrozen_closet_setTemView=(TextView) findViewById(R.id.tv_frozen_closet_settemper);
		
		tv_cold=(TextView) findViewById(R.id.tv_cold);
		tv_varied_closet=(TextView) findViewById(R.id.tv_varied_closet);
		
	}

	/**
	 * Resets the outgoing object to the last state reported by the device. Each control then
	 * changes only one field and cannot carry over an unconfirmed edit from an earlier attempt.
	 * Each control does nothing while no state has been received, so mGalanzInfo is non-null here.
	 */
	private void copydata(){
		mControlGalanzInfo.setMode(mGalanzInfo.getMode());
		mControlGalanzInfo.setCold_closet_setTemper(mGalanzInfo.getCold_closet_setTemper());
		mControlGalanzInfo.setVaried_closet_setTemper(mGalanzInfo.getVaried_closet_setTemper());
		mControlGalanzInfo.setFrozen_closet_setTemper(mGalanzInfo.getFrozen_closet_setTemper());
	}
	
	private void setListener() {
		mCold_closet_settemp.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// A drag before the first state arrives is ignored, and the bar keeps the user's
				// position until the next initView.
				if(mGalanzInfo==null) return;
				// Modes 1 and 2, sent by the vocation and intelligent buttons, lock the cold
				// temperature, so the bar returns to the progress saved in onStartTrackingTouch.
				if(mGalanzInfo.getMode()==1||mGalanzInfo.getMode()==2){
					alert_totast(getResources().getString(R.string.cold_temper_cannot_set));
					mCold_closet_settemp.setProgress(old_Cold_progress);
				}else{
					copydata();
					// Progress to temperature: progress 4 sends 5, progress 9 sends 10.
					mControlGalanzInfo.setCold_closet_setTemper(seekBar.getProgress()+1);
					controlEair(mControlGalanzInfo);
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				old_Cold_progress=mCold_closet_settemp.getProgress();
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// This also fires when initView calls setProgress, so the label follows both drags
				// and device updates.
				mCold_closet_setTemView.setText(getString(R.string.timer_tem_fmt, progress+1));
			}
		});
		
		mVaried_closet_settemp.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The varied compartment has no mode lock, so every drag after the first state
				// sends.
				if(mGalanzInfo==null) return;
					copydata();
					// Progress 0 sends -15 and progress 20 sends 5.
					mControlGalanzInfo.setVaried_closet_setTemper(seekBar.getProgress()-15);
					controlEair(mControlGalanzInfo);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				mvaried_closet_setTemView.setText(getString(R.string.timer_tem_fmt, progress-15));
			}
		});
		
		mFrozen_closet_settemp.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if(mGalanzInfo==null) return;
				// Frozen temperature is locked in modes 8 and 2, the values sent by the frozen and
				// intelligent buttons.
				if(mGalanzInfo.getMode()==8||mGalanzInfo.getMode()==2){
					alert_totast(getResources().getString(R.string.frozen_temper_cannot_set));
					mFrozen_closet_settemp.setProgress(old_mFrozen_progress);
				}else{
					copydata();
					// Progress 0 sends -26 and progress 10 sends -16.
					mControlGalanzInfo.setFrozen_closet_setTemper(seekBar.getProgress()-26);
					controlEair(mControlGalanzInfo);
					
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				old_mFrozen_progress=mFrozen_closet_settemp.getProgress();
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				mfrozen_closet_setTemView.setText(getString(R.string.timer_tem_fmt, progress-26));
			}
		});
		
		mode_intelligent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mGalanzInfo==null) return;
				if(canbeintellegentmode){
					
					copydata();
						// Toggle: pressing while mode 2 is active sends mode 0, otherwise mode 2.
						// Switching in while the cold compartment is closed also sends
						// old_colde_set, so the compartment comes back on with the mode.
						if(mControlGalanzInfo.getMode()==2){
							mControlGalanzInfo.setMode(0);
						}else{
							mControlGalanzInfo.setMode(2);
							if(colde_close)
								mControlGalanzInfo.setCold_closet_setTemper(old_colde_set);
						}
					controlEair(mControlGalanzInfo);
				}else{
					alert_totast(getResources().getString(R.string.cannot_set_mode_dueto_sensor_error));
					CommonUnit.toastShow(FridgeControlActivity.this, getResources().getString(R.string.cannot_set_mode_dueto_sensor_error));
				}
			}
		});
		
		mode_vocation.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mGalanzInfo==null) return;
				if(canbevocationmode){
					copydata();
					
					// Same toggle as the intelligent button, with mode 1.
					if(mControlGalanzInfo.getMode()==1){
						mControlGalanzInfo.setMode(0);
					}else{
						mControlGalanzInfo.setMode(1);
						if(colde_close)
							mControlGalanzInfo.setCold_closet_setTemper(old_colde_set);
					}
					controlEair(mControlGalanzInfo);
				}else{
					alert_totast(getResources().getString(R.string.cannot_set_mode_dueto_sensor_error));
				}
			}
		});
		
		mode_frozen.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mGalanzInfo==null) return;
				if(canbefrozenmode){
					copydata();
						// Toggles mode 8. Unlike modes 1 and 2, it leaves a closed cold
						// compartment closed.
						if(mControlGalanzInfo.getMode()==8){
							mControlGalanzInfo.setMode(0);
						}else{
							mControlGalanzInfo.setMode(8);
						}
					controlEair(mControlGalanzInfo);
				}else{
					alert_totast(getResources().getString(R.string.cannot_set_mode_dueto_sensor_error));
				}
			}
		});
		
		tv_cold.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mGalanzInfo==null) return;
				copydata();
				// Close and reopen toggle. With progress 4 the first press stores 5 and sends 0;
				// the next press, once the reply shows 0, sends 5 again.
				if(colde_close){
					mControlGalanzInfo.setCold_closet_setTemper(old_colde_set);
				}else{
					old_colde_set=mCold_closet_settemp.getProgress()+1;
					mControlGalanzInfo.setCold_closet_setTemper(0);
				}
				controlEair(mControlGalanzInfo);
			}
		});
		
		tv_varied_closet.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mGalanzInfo==null) return;
				copydata();
				// With progress 20 the first press stores 5 and sends the closed value -16; the
				// next press sends 5.
				if(varied_close){
					mControlGalanzInfo.setVaried_closet_setTemper(old_varied_set);
				}else{
					old_varied_set=mVaried_closet_settemp.getProgress()-15;
					mControlGalanzInfo.setVaried_closet_setTemper(-16);
				}
				controlEair(mControlGalanzInfo);
			}
		});
		
		mode_cold.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mGalanzInfo==null) return;
				copydata();
					// Mode 4 is set on every press: there is no toggle back to 0 and no
					// sensor-error check.
					mControlGalanzInfo.setMode(4);
				controlEair(mControlGalanzInfo);
			}
		});
		
	}

	
	
	

	/**
	 * Shows the message in a non-cancelable alert with no title; the button callback does nothing
	 * beyond closing.
	 */
	public void alert_totast(String mess) {
		BLAlert.showAlert(FridgeControlActivity.this, null,
				mess, false,
				new OnAlertSelectdId() {
					@Override
					public void onClick(int whichButton) {
					}
				});

	}
	
	

	/**
	 * Encodes the whole fridge state and sends it asynchronously. The device reply replaces the
	 * local state. A call made while mInControl is set, that is while an earlier send awaits its
	 * reply, is dropped without sending.
	 */
	private void controlEair(final GalanzFridge galanzInfo) {
		// Drops the call while another send is in flight, so only one request is outstanding at a
		// time.
		if (mInControl) {
			return;
		}
		mInControl = true;
		// The whole state object is encoded, not just the changed field, which is why callers
		// refill it with copydata first.
		byte[] data = mBLGalanzParse.setGalanzFridgeInfo(galanzInfo);
		Log.i("send data", CommonUnit.parseData(data) + "");
		String jsondata = BLNetworkParser.setData(GalanzApplaction.mControlDevice, data);
		
		mOldModuleAuthUnit.sendData(GalanzApplaction.mControlDevice, jsondata, new AsyncTaskCallBack() {
			MyProgressDialog myProgressDialog;
			@Override
			public void onPreExecute() {
				myProgressDialog=MyProgressDialog.createDialog(FridgeControlActivity.this);
				myProgressDialog.setMessage(R.string.saving);
				myProgressDialog.show();
			}
			@Override
			public void onPostExecute(ManageDevice manageDevice, ByteResult resultData) {
				// Cleared before the result is checked, so every outcome, including errors,
				// unlocks the controls and resumes polling.
				mInControl = false;
				if (resultData != null) {
					if(resultData.code==0){
						Log.i("receive data", CommonUnit.parseData(resultData.data)+"");
						// The reply is parsed as a full fridge state and stored on the shared
						// device object as well, so onResume finds it later.
						mControlDevice.setGalanzfridgeinfo(mBLGalanzParse.parGalanzFridgeInfo(resultData.data));
						mGalanzInfo = mControlDevice.getGalanzfridgeinfo();
						
					}else{
						// A non-zero code is turned into a readable message; the local state stays
						// as it was.
						CommonUnit.toastShow(FridgeControlActivity.this, ErrCodeParseUnit.parser(FridgeControlActivity.this, resultData.getCode()));
					}
				} else {
					CommonUnit.toastShow(FridgeControlActivity.this, R.string.err_network);
				}
				
				myProgressDialog.dismiss();
				// Redraws in every case. After a failure this moves the seek bars back to the last
				// confirmed values, discarding the attempted change.
				initView();
				
			}

		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(">>>>>>>>>>>>>>>>>>>>>>>onResume", "");
		// The device object is shared through the application class and re-read on every resume.
		mControlDevice = GalanzApplaction.mControlDevice;
		// If the device has no state yet, any earlier mGalanzInfo is kept and may still be null.
		if (mControlDevice.getGalanzfridgeinfo()!=null) {
			mGalanzInfo = mControlDevice.getGalanzfridgeinfo();	
		}
		initView();
		
		// Set before the thread starts so its loop condition already holds.
		mInRefreshIng = true;
		if (mRefreshEairThread == null) {
			mRefreshEairThread = new RefreshAirThread();
			mRefreshEairThread.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mInRefreshIng = false;
		// The interrupt ends the thread, even from its sleep.
		if (mRefreshEairThread != null) {
			mRefreshEairThread.interrupt();
			mRefreshEairThread = null;
		}
	}

	@SuppressLint("ResourceAsColor")
	private void initView() {
		try {
			// Nothing is drawn until a first state exists.
			if (mGalanzInfo!=null) {
				mCold_closet_realTemView.setText(getString(R.string.timer_tem_fmt, mGalanzInfo.getCold_closet_realTemper()));
				mvaried_closet_realTemView.setText(getString(R.string.timer_tem_fmt, mGalanzInfo.getVaried_closet_realTemper()));
				mfrozen_closet_realTemView.setText(getString(R.string.timer_tem_fmt, mGalanzInfo.getFrozen_closet_realTemper()));
				
				// Reset to white because only error bit 2 paints this view red, and nothing else
				// restores its colour.
				mfrozen_closet_realTemView.setTextColor(getResources().getColor(R.color.color_white));
				
				// Reset on every redraw and then cleared by the error bits below, so a sensor that
				// recovers re-enables its modes.
				canbevocationmode=true;
				canbefrozenmode=true;
				canbeintellegentmode=true;
				
				
				// SeekBar clamps progress to 0..max, so the closed values 0 and -16 become
				// progress -1 and show at the left end.
				mCold_closet_settemp.setProgress(mGalanzInfo.getCold_closet_setTemper()-1);
				mVaried_closet_settemp.setProgress(mGalanzInfo.getVaried_closet_setTemper()+15);
				mFrozen_closet_settemp.setProgress(mGalanzInfo.getFrozen_closet_setTemper()+26);
				
				Drawable img;
				// The labels here are set after setProgress, so the listener's numeric text is
				// replaced by the close text.
				if(mGalanzInfo.getCold_closet_setTemper()==0){
					colde_close=true;
					img= getResources().getDrawable(R.drawable.fridge_close_pre);  
					img.setBounds(0, 0, img.getMinimumHeight(), img.getMinimumWidth());
					tv_cold.setCompoundDrawables(null, null, img, null);
					tv_cold.setTextColor(getResources().getColor(R.color.black_translucent));
					mCold_closet_realTemView.setTextColor(getResources().getColor(R.color.black_translucent));
					mCold_closet_setTemView.setText(getResources().getString(R.string.close));
				}else{
					colde_close=false;
					img= getResources().getDrawable(R.drawable.fridge_close);  
					img.setBounds(0, 0, img.getMinimumHeight(), img.getMinimumWidth());
					tv_cold.setCompoundDrawables(null, null, img, null);
					tv_cold.setTextColor(getResources().getColor(R.color.color_white));
					mCold_closet_realTemView.setTextColor(getResources().getColor(R.color.color_white));
					mCold_closet_setTemView.setText(getString(R.string.timer_tem_fmt, mGalanzInfo.getCold_closet_setTemper()));
				}
				if(mGalanzInfo.getVaried_closet_setTemper()==-16){
					varied_close=true;
					img= getResources().getDrawable(R.drawable.fridge_close_pre);  
					img.setBounds(0, 0, img.getMinimumHeight(), img.getMinimumWidth());
					tv_varied_closet.setCompoundDrawables(null, null, img, null);
					tv_varied_closet.setTextColor(getResources().getColor(R.color.black_translucent));
					mvaried_closet_realTemView.setTextColor(getResources().getColor(R.color.black_translucent));
					mvaried_closet_setTemView.setText(getResources().getString(R.string.close));
				}else{
					varied_close=false;
					img= getResources().getDrawable(R.drawable.fridge_close);  
					img.setBounds(0, 0, img.getMinimumHeight(), img.getMinimumWidth());
					tv_varied_closet.setCompoundDrawables(null, null, img, null);
					tv_varied_closet.setTextColor(getResources().getColor(R.color.color_white));
					mvaried_closet_realTemView.setTextColor(getResources().getColor(R.color.color_white));
					mvaried_closet_setTemView.setText(getString(R.string.timer_tem_fmt, mGalanzInfo.getVaried_closet_setTemper()));
				}
				
				
				// Error bits: bit 0 marks the cold sensor (F3) and disables the vocation, frozen
				// and intelligent modes; bit 1 marks the varied sensor (F5) and disables
				// intelligent only; bit 2 marks frozen (F4) and only changes the label. With
				// error_code 5 the cold and frozen labels turn red and all three modes are
				// refused.
				if((mGalanzInfo.getError_code()&0x01)==1){
					// These checks come after the open and closed colours, so red always wins.
					mCold_closet_realTemView.setTextColor(getResources().getColor(R.color.color_title_red));
					mCold_closet_realTemView.setText(getString(R.string.fridge_sensor_error)+"F3");
					canbevocationmode=false;
					canbefrozenmode=false;
					canbeintellegentmode=false;
				}
				if(((mGalanzInfo.getError_code()>>1)&0x01)==1){
					mvaried_closet_realTemView.setTextColor(getResources().getColor(R.color.color_title_red));
					mvaried_closet_realTemView.setText(getString(R.string.fridge_sensor_error)+"F5");
					canbeintellegentmode=false;
				}
				if(((mGalanzInfo.getError_code()>>2)&0x01)==1){
					mfrozen_closet_realTemView.setTextColor(getResources().getColor(R.color.color_title_red));
					mfrozen_closet_realTemView.setText(getString(R.string.fridge_sensor_error)+"F4");
				}
				
				// The frozen compartment has no closed state here, so its label is always numeric.
				mfrozen_closet_setTemView.setText(getString(R.string.timer_tem_fmt, mGalanzInfo.getFrozen_closet_setTemper()));
				
				// For modes 1, 2, 4 and 8, exactly one button gets the highlighted icon and red
				// text. Mode 0 dims all four, and any other value leaves the icons from the
				// previous redraw.
				switch (mGalanzInfo.getMode()) {
				case 0:
					img= getResources().getDrawable(R.drawable.holiday);  
					img.setBounds(0, 0, img.getMinimumHeight(), img.getMinimumWidth());
					mode_vocation.setCompoundDrawables(null, img, null, null);mode_vocation.setTextColor(getResources().getColor(R.color.black_translucent));
					img= getResources().getDrawable(R.drawable.intelligent);  
					img.setBounds(0, 0, img.getMinimumHeight(), img.getMinimumWidth());
					mode_intelligent.setCompoundDrawables(null, img, null, null);mode_intelligent.setTextColor(getResources().getColor(R.color.black_translucent));
					img= getResources().getDrawable(R.drawable.speed_cold);  
					img.setBounds(0, 0, img.getMinimumHeight(), img.getMinimumWidth());
					mode_cold.setCompoundDrawables(null, img, null, null);mode_cold.setTextColor(getResources().getColor(R.color.black_translucent));
					img= getResources().getDrawable(R.drawable.quick_freeze);  
					img.setBounds(0, 0, img.getMinimumHeight(), img.getMinimumWidth());
					mode_frozen.setCompoundDrawables(null, img, null, null);mode_frozen.setTextColor(getResources().getColor(R.color.black_translucent));
					
					
					break;
				case 1:
					img= getResources().getDrawable(R.drawable.holiday_pre);  
					img.setBounds(0, 0, img.getMinimumHeight(), img.getMinimumWidth());
					mode_vocation.setCompoundDrawables(null, img, null, null);mode_vocation.setTextColor(getResources().getColor(R.color.color_title_red));
					img= getResources().getDrawable(R.drawable.intelligent);  
					img.setBounds(0, 0, img.getMinimumHeight(), img.getMinimumWidth());
					mode_intelligent.setCompoundDrawables(null, img, null, null);mode_intelligent.setTextColor(getResources().getColor(R.color.black_translucent));
					img= getResources().getDrawable(R.drawable.speed_cold);  
					img.setBounds(0, 0, img.getMinimumHeight(), img.getMinimumWidth());
					mode_cold.setCompoundDrawables(null, img, null, null);mode_cold.setTextColor(getResources().getColor(R.color.black_translucent));
					img= getResources().getDrawable(R.drawable.quick_freeze);  
					img.setBounds(0, 0, img.getMinimumHeight(), img.getMinimumWidth());
					mode_frozen.setCompoundDrawables(null, img, null, null);mode_frozen.setTextColor(getResources().getColor(R.color.black_translucent));
					break;
				case 2:
					img= getResources().getDrawable(R.drawable.holiday);  
					img.setBounds(0, 0, img.getMinimumHeight(), img.getMinimumWidth());
					mode_vocation.setCompoundDrawables(null, img, null, null);mode_vocation.setTextColor(getResources().getColor(R.color.black_translucent));
					img= getResources().getDrawable(R.drawable.intelligent_pre);  
					img.setBounds(0, 0, img.getMinimumHeight(), img.getMinimumWidth());
					mode_intelligent.setCompoundDrawables(null, img, null, null);mode_intelligent.setTextColor(getResources().getColor(R.color.color_title_red));
					img= getResources().getDrawable(R.drawable.speed_cold);  
					img.setBounds(0, 0, img.getMinimumHeight(), img.getMinimumWidth());
					mode_cold.setCompoundDrawables(null, img, null, null);mode_cold.setTextColor(getResources().getColor(R.color.black_translucent));
					img= getResources().getDrawable(R.drawable.quick_freeze);  
					img.setBounds(0, 0, img.getMinimumHeight(), img.getMinimumWidth());
					mode_frozen.setCompoundDrawables(null, img, null, null);mode_frozen.setTextColor(getResources().getColor(R.color.black_translucent));
					
					break;
				case 4:
					img= getResources().getDrawable(R.drawable.holiday);  
					img.setBounds(0, 0, img.getMinimumHeight(), img.getMinimumWidth());
					mode_vocation.setCompoundDrawables(null, img, null, null);mode_vocation.setTextColor(getResources().getColor(R.color.black_translucent));
					img= getResources().getDrawable(R.drawable.intelligent);  
					img.setBounds(0, 0, img.getMinimumHeight(), img.getMinimumWidth());
					mode_intelligent.setCompoundDrawables(null, img, null, null);mode_intelligent.setTextColor(getResources().getColor(R.color.black_translucent));
					img= getResources().getDrawable(R.drawable.speed_cold_pre);  
					img.setBounds(0, 0, img.getMinimumHeight(), img.getMinimumWidth());
					mode_cold.setCompoundDrawables(null, img, null, null);mode_cold.setTextColor(getResources().getColor(R.color.color_title_red));
					img= getResources().getDrawable(R.drawable.quick_freeze);  
					img.setBounds(0, 0, img.getMinimumHeight(), img.getMinimumWidth());
					mode_frozen.setCompoundDrawables(null, img, null, null);mode_frozen.setTextColor(getResources().getColor(R.color.black_translucent));
					break;
				case 8:
					img= getResources().getDrawable(R.drawable.holiday);  
					img.setBounds(0, 0, img.getMinimumHeight(), img.getMinimumWidth());
					mode_vocation.setCompoundDrawables(null, img, null, null);mode_vocation.setTextColor(getResources().getColor(R.color.black_translucent));
					img= getResources().getDrawable(R.drawable.intelligent);  
					img.setBounds(0, 0, img.getMinimumHeight(), img.getMinimumWidth());
					mode_intelligent.setCompoundDrawables(null, img, null, null);mode_intelligent.setTextColor(getResources().getColor(R.color.black_translucent));
					img= getResources().getDrawable(R.drawable.speed_cold);  
					img.setBounds(0, 0, img.getMinimumHeight(), img.getMinimumWidth());
					mode_cold.setCompoundDrawables(null, img, null, null);mode_cold.setTextColor(getResources().getColor(R.color.black_translucent));
					img= getResources().getDrawable(R.drawable.quick_freeze_pre);  
					img.setBounds(0, 0, img.getMinimumHeight(), img.getMinimumWidth());
					mode_frozen.setCompoundDrawables(null, img, null, null);mode_frozen.setTextColor(getResources().getColor(R.color.color_title_red));
					break;
				default:
					break;
				}
				}

			
		} catch (Exception e) {
			// The exception is logged and the rest of the redraw is skipped, so the widgets not
			// yet reached keep their earlier contents.
			Log.i("error", e.getMessage(), e);
		}
	}



	
	/**
	 * Polls the device every 3 seconds off the UI thread and redraws on the UI thread. It stops
	 * once mInRefreshIng is false or it is interrupted, and skips the query while a send is pending.
	 */
	class RefreshAirThread extends Thread {
		@Override
		public void run() {
			super.run();
			// The query bytes do not change, so they are built once per thread.
			byte[] queryFridgeData = mBLGalanzParse.queryFridgeInfo();
			while (mInRefreshIng && !isInterrupted()) {
				try {
					// Sleeps before querying, so the first poll comes three seconds after
					// onResume, which has already drawn the cached state.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					// An interrupt from onPause during the sleep ends the thread.
					return;
				}
				// A poll does not run while a send is pending; the send's reply redraws instead.
				if (mInControl) {
					continue;
				}
				// The request is made on this worker thread and its JSON result is parsed into a
				// ByteResult.
				String msgresult = GalanzApplaction.mBlNetwork.requestDispatch(BLNetworkParser.setData(mControlDevice, queryFridgeData));
				ByteResult sendDataResultInfo = BLNetworkParser.transResult(msgresult, ByteResult.class);
				// A failed or unparsable poll is ignored and the next cycle tries again.
				if (sendDataResultInfo != null && sendDataResultInfo.code == 0) {
					mControlDevice.setGalanzfridgeinfo(mBLGalanzParse.parGalanzFridgeInfo(sendDataResultInfo.data));
					mGalanzInfo = mControlDevice.getGalanzfridgeinfo();
					
					// Widgets are changed only on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							initView();
						}
					});
				}
			}
		}
	}

}
