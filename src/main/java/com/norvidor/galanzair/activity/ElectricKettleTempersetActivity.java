/*
 * Shows a refrigerator's three compartments (cold, varied and frozen) with their measured and set
 * temperatures, sensor faults and current mode, and lets the user change them. Each seek bar, mode
 * button or compartment switch first checks that a state has been received in mGalanzInfo. It then
 * copies that state into mControlGalanzInfo, changes one field and hands the whole state to
 * controlEair, which encodes it with BLGalanzParse, sends it and stores the decoded reply as the
 * new state before calling initView. While the screen is resumed, RefreshAirThread polls the
 * device every three seconds and posts initView to the UI thread. The volatile mInControl flag
 * links the two paths: it drops a second command while one is pending, and it makes the poll loop
 * skip its query.
 */
package com.norvidor.galanzair.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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
import com.norvidor.galanzair.view.BLModeAlert;
import com.norvidor.galanzair.view.MyProgressDialog;

import java.util.Timer;

public class ElectricKettleTempersetActivity extends TitleActivity{
	private TextView mCold_closet_setTemView;
	private TextView mvaried_closet_setTemView;
	private TextView mfrozen_closet_setTemView;
	private TextView mCold_closet_realTemView;
	private TextView mvaried_closet_realTemView;
	private TextView mfrozen_closet_realTemView;
	private SeekBar mCold_closet_settemp;
	private SeekBar mVaried_closet_settemp;
	private SeekBar mFrozen_closet_settemp;
	/**
	 * Set by initView from the received state: the cold compartment counts as closed when its set
	 * temperature is 0, and the varied one when it is -16. The compartment switches read these
	 * flags to decide whether to open or close.
	 */
	private boolean colde_close;
	private boolean varied_close;
	private TextView mode_vocation;
	private TextView mode_intelligent;
	private TextView mode_cold;
	private TextView mode_frozen;
	private TextView tv_varied_closet;
	private TextView tv_cold;

	private BLModeAlert mModeAlert;
	private ManageDevice mControlDevice;
	private BLGalanzParse mBLGalanzParse;
	private OldModuleNetUnit mOldModuleAuthUnit;
	/**
	 * Volatile because the polling thread reads it while the UI thread sets and clears it.
	 */
	private volatile boolean mInControl = false;
	/**
	 * Null until a state is cached on the device or decoded from a reply, and every control
	 * handler returns early while it is null. It is replaced by both the poll thread and the
	 * command reply.
	 */
	private GalanzFridge mGalanzInfo;//显示的接收到的冰箱信息
	private RefreshAirThread mRefreshEairThread;
	private volatile boolean mInRefreshIng;
	private TextView mTVShow;
	private TextView mTimerTextView;
	private RelativeLayout mOpenLayout;
	private RelativeLayout mCloseLayout;
	private Timer mTemProgressAlphaTimer;
	private int time;
	//old temper
	private int old_colde_set = 5;
	/**
	 * These values, together with old_colde_set above, are sent when a closed compartment is
	 * reopened. Closing a compartment first records its current setting here, so the defaults 5
	 * and -5 apply only when a compartment that was already closed is reopened.
	 */
	private int old_varied_set = -5;
	/**
	 * Progress captured when a drag starts, so a drag the current mode forbids can be undone. Only
	 * the cold and frozen values are used.
	 */
	private int old_Cold_progress;
	private int old_Varied_progress;
	private int old_mFrozen_progress;
	/**
	 * Reusable outgoing command, created in init and refilled by copydata before each send.
	 */
	private GalanzFridge mControlGalanzInfo;
	// 模式设置
    private boolean canbevocationmode = true,canbeintellegentmode = true,canbefrozenmode = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before findView, and findView must run before init and
		// setListener, because both of those dereference the views it binds.
		setContentView(R.layout.fridge_control_layout);
		mOldModuleAuthUnit = new OldModuleNetUnit();
		mBLGalanzParse = BLGalanzParse.getInstance();
		mModeAlert = new BLModeAlert(this);
		findView();
		init();
		setListener();
	}
	
	private void init(){
		this.setBackVisible();
		this.setTitle(R.string.galanz_fridge);
		setdevideview_invisiable();
		mControlGalanzInfo = new GalanzFridge();
		// Each range of 0..max is mapped to a temperature by a fixed offset in the listeners: cold
		// 0..9 gives 1..10, varied 0..20 gives -15..5, and frozen 0..10 gives -26..-16.
		mCold_closet_settemp.setMax(9);
		mVaried_closet_settemp.setMax(20);
		mFrozen_closet_settemp.setMax(10);
	}
	//获取各种view
	private void findView(){
		mCold_closet_realTemView = (TextView)findViewById(R.id.tv_cold_closet_realTemper);
		mvaried_closet_realTemView = (TextView)findViewById(R.id.tv_varied_closet_setTemper);
		mfrozen_closet_realTemView = (TextView)findViewById(R.id.tv_frozen_closet_setTemper);
		mCold_closet_settemp = (SeekBar)findViewById(R.id.sb_cold_closet_setTemper);
		mVaried_closet_settemp = (SeekBar)findViewById(R.id.sb_varied_closet_setTemper);
		mFrozen_closet_settemp = (SeekBar)findViewById(R.id.sb_frozen_closet_setTemper);
		// modes
		mode_vocation = (TextView)findViewById(R.id.tv_mode_vocation);
		mode_intelligent = (TextView)findViewById(R.id.tv_intelligent_mode);
		mode_cold = (TextView)findViewById(R.id.tv_cool_mode);
		mode_frozen = (TextView)findViewById(R.id.tv_frozen_mode);
		mCold_closet_setTemView = (TextView)findViewById(R.id.tv_cold_closet_settemper);
		mvaried_closet_setTemView = (TextView)findViewById(R.id.tv_varied_closet_settemper);
		mfrozen_closet_setTemView = (TextView)findViewById(R.id.tv_frozen_closet_settemper);
		tv_cold = (TextView)findViewById(R.id.tv_cold);
		tv_varied_closet =(TextView)findViewById(R.id.tv_varied_closet);
	}
	/**
	 * Seeds the outgoing command from the last received state, so a control action changes one
	 * field and resends the others unchanged. Each control does nothing while no state has been
	 * received, so mGalanzInfo is non-null here.
	 */
	private void copydata(){
		mControlGalanzInfo.setMode(mGalanzInfo.getMode());
		mControlGalanzInfo.setCold_closet_setTemper(mGalanzInfo.getCold_closet_setTemper());
		mControlGalanzInfo.setVaried_closet_setTemper(mGalanzInfo.getVaried_closet_setTemper());
		mControlGalanzInfo.setFrozen_closet_setTemper(mGalanzInfo.getFrozen_closet_setTemper());
	}
	//给各种view增加事件
	private void setListener(){
		mCold_closet_settemp.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if(mGalanzInfo == null){ return; }
				// In modes 0x01 and 0x02 the cold temperature is refused, so the user is alerted
				// and the bar jumps back to where the drag began, and nothing is sent.
				if(mGalanzInfo.getMode() == 0x01 || mGalanzInfo.getMode() == 0x02){
					alert_totast(getResources().getString(R.string.cold_temper_cannot_set));
					mCold_closet_settemp.setProgress(old_Cold_progress);
				}
				else{
					copydata();
					// Offset +1: for example, progress 4 is sent as 5.
					mControlGalanzInfo.setCold_closet_setTemper(seekBar.getProgress() + 1);
					controlEair(mControlGalanzInfo);
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Recorded at touch start so that onStopTrackingTouch can restore it if the change
				// is refused.
				old_Cold_progress = mCold_closet_settemp.getProgress();
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// This also runs when initView calls setProgress with a changed value, so initView
				// must write its own labels after setting the progress.
				mCold_closet_setTemView.setText(getString( R.string.timer_tem_fmt,progress+1));
			}
		});

		mVaried_closet_settemp.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if(mGalanzInfo == null){ return; }
				copydata();
				// Offset -15, with no mode restriction: for example, progress 10 is sent as -5.
				mControlGalanzInfo.setVaried_closet_setTemper(seekBar.getProgress() - 15);
				controlEair(mControlGalanzInfo);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				mvaried_closet_setTemView.setText(getString( R.string.timer_tem_fmt,progress - 15));
			}
		});
		mFrozen_closet_settemp.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if(mGalanzInfo == null){ return; }
				// The frozen temperature is refused in modes 0x08 and 0x02, and the bar is put
				// back to its value at touch start.
				if(mGalanzInfo.getMode() == 0x08 || mGalanzInfo.getMode() == 0x02){
					alert_totast(getResources().getString(R.string.frozen_temper_cannot_set));
					mFrozen_closet_settemp.setProgress(old_mFrozen_progress);
				}
				else{
					copydata();
					// Offset -26: for example, progress 0 is sent as -26 and progress 10 as -16.
					mControlGalanzInfo.setFrozen_closet_setTemper(seekBar.getProgress() - 26);
					controlEair(mControlGalanzInfo);
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				old_mFrozen_progress = mFrozen_closet_settemp.getProgress();
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				mfrozen_closet_setTemView.setText(getString( R.string.timer_tem_fmt,progress - 26));
			}
		});
		
		mode_intelligent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mGalanzInfo == null){ return; }
				// Cleared by initView when the cold or varied sensor reports a fault.
				if(canbeintellegentmode){
				copydata();
				// Works as a toggle: tapping while mode 0x02 is active sends mode 0, and otherwise
				// sends 0x02.
				if (mControlGalanzInfo.getMode()== 0x02){
			    	mControlGalanzInfo.setMode(0x0000);
				}
				else{
					mControlGalanzInfo.setMode(0x0002);
					// Turning this mode on while the cold compartment is closed also reopens it
					// with the remembered setting.
					if(colde_close){
					 mControlGalanzInfo.setCold_closet_setTemper(old_colde_set);
					}
				}
				controlEair(mControlGalanzInfo);
				}
				else{
					
					// When the mode is blocked, this branch shows both an alert dialog and a toast
					// with the same message.
					alert_totast(getResources().getString(R.string.cannot_set_mode_dueto_sensor_error));
					CommonUnit.toastShow(ElectricKettleTempersetActivity.this, getResources().getString(R.string.cannot_set_mode_dueto_sensor_error));
				}
			}
		});
		mode_vocation.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mGalanzInfo == null){ return; }
				// Blocked only by a cold sensor fault. Like the intelligent button, it toggles
				// between 0x01 and 0, and reopens a closed cold compartment when switching on.
				if(canbevocationmode){
				copydata();
				if (mControlGalanzInfo.getMode() == 0x01){
					mControlGalanzInfo.setMode(0x0000);
				}
				else{
					mControlGalanzInfo.setMode(0x0001);
					if( colde_close){
						 mControlGalanzInfo.setCold_closet_setTemper(old_colde_set);
			        	}
				}
				controlEair(mControlGalanzInfo);
				}
				else{
					alert_totast(getResources().getString(R.string.cannot_set_mode_dueto_sensor_error));
				}
			}
		});
		
		mode_frozen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mGalanzInfo == null){ return; }
				if(canbefrozenmode){
				copydata();
				// Toggles between 0x08 and 0. This path does not touch the compartment settings.
				if (mControlGalanzInfo.getMode() == 0x08){
					mControlGalanzInfo.setMode(0x0);
			    	
				}
				else{
					mControlGalanzInfo.setMode(0x08);
				}
				controlEair(mControlGalanzInfo);
				}else{
					alert_totast(getResources().getString(R.string.cannot_set_mode_dueto_sensor_error));
				}
			}
		});
		
		tv_cold.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mGalanzInfo == null){ return; }
				copydata();
				// Reopening sends the remembered setting, and closing sends 0, which initView
				// reads back as closed.
				if(colde_close){
					mControlGalanzInfo.setCold_closet_setTemper(old_colde_set);
				}
				else{
					// The current bar position is saved first as a temperature (progress + 1), so
					// the next reopen restores it. For example, progress 3 is saved as 4.
					old_colde_set = mCold_closet_settemp.getProgress()+1;
					mControlGalanzInfo.setCold_closet_setTemper(0x0000);
				}
				controlEair(mControlGalanzInfo);
			}
		});
		
		tv_varied_closet.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mGalanzInfo == null){ return; }
				copydata();
				if(varied_close){
					mControlGalanzInfo.setVaried_closet_setTemper(old_varied_set);
				}
				else{
					// The current setting (progress - 15) is remembered before the compartment is
					// closed with -16, the value initView treats as closed.
					old_varied_set = mVaried_closet_settemp.getProgress() - 15;
					mControlGalanzInfo.setVaried_closet_setTemper(-16);
				}
				controlEair(mControlGalanzInfo);
			}
		});
		mode_cold.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mGalanzInfo == null){ return; }
				copydata();
				// Unlike the other mode buttons, this one always sends 0x04: it does not toggle
				// and checks no sensor-fault flag.
				mControlGalanzInfo.setMode(0x0004);
				controlEair(mControlGalanzInfo);
			}
		});
		
	}

	
	public void alert_totast(String mess)
	{
		// A message-only alert with no title, whose button handler does nothing.
		BLAlert.showAlert(ElectricKettleTempersetActivity.this, null, mess, false, new BLAlert.OnAlertSelectdId() {
			@Override
			public void onClick(int whichButton) {
			}
			});
	}
	
	
	
	private void controlEair(GalanzFridge galanzInfo){
		if(!mInControl){
			// mInControl stays true until the reply has come, so a second tap meanwhile is
			// dropped and the refresh loop skips its queries.
			mInControl = true;
			// The whole state is encoded, not just the changed field, which is why each caller
			// runs copydata first.
			byte[] data = mBLGalanzParse.setGalanzFridgeInfo(galanzInfo);
			Log.i("send data",CommonUnit.parseData(data)+"");
			// The frame is addressed to the application's current device, not to the galanzInfo
			// argument's source.
			String jsondata = BLNetworkParser.setData(GalanzApplaction.mControlDevice, data);
			mOldModuleAuthUnit.sendData(GalanzApplaction.mControlDevice, jsondata, new AsyncTaskCallBack() {
				MyProgressDialog myProgressDialog;
				@Override
				public void onPreExecute() {
					myProgressDialog = MyProgressDialog.createDialog(ElectricKettleTempersetActivity.this);
					myProgressDialog.setMessage(R.string.saving);
					myProgressDialog.show();
				}
				@Override
				public void onPostExecute(ManageDevice manageDevice, ByteResult resultData) {
					// Cleared before the outcome is examined, so success, an error code and a null
					// result all unblock both new commands and polling.
					mInControl = false;
					if(resultData != null){
						if(resultData.code == 0){
							Log.i("receive data", CommonUnit.parseData(resultData.data)+"");
							// The reply payload is decoded as the device's new state, so the
							// screen shows what the device returned rather than what was sent.
							mControlDevice.setGalanzfridgeinfo(mBLGalanzParse.parGalanzFridgeInfo(resultData.data));
							mGalanzInfo = mControlDevice.getGalanzfridgeinfo();
						}else{
							// A non-zero code is turned into a message by ErrCodeParseUnit, and
							// the shown state is left unchanged.
							CommonUnit.toastShow(ElectricKettleTempersetActivity.this, ErrCodeParseUnit.parser(ElectricKettleTempersetActivity.this, resultData.getCode()));
						}
					}
					else{
						CommonUnit.toastShow(ElectricKettleTempersetActivity.this, R.string.err_network);
					}
					// On every outcome the dialog is dismissed and the screen redrawn. After a
					// failure, this snaps the controls back to the last known state.
					myProgressDialog.dismiss();
					initView();
				}
			});
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(">>>>>>>>>>>>>>>>>>>>>>>onResume","");
		// Must be assigned before the refresh thread starts, because that thread sends its queries
		// to mControlDevice.
		mControlDevice = GalanzApplaction.mControlDevice;
		// Only a cached state replaces mGalanzInfo. Otherwise the previous value is kept, and
		// initView draws nothing while it is null.
		if(mControlDevice.getGalanzfridgeinfo() != null ){
			mGalanzInfo = mControlDevice.getGalanzfridgeinfo();
		}
		initView();		
		mInRefreshIng = true;
		// A thread is started only when none exists. onPause clears the field, so each resume
		// after a pause starts exactly one new thread.
		if(mRefreshEairThread== null){
			mRefreshEairThread = new RefreshAirThread();
			mRefreshEairThread.start();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The flag is cleared and the thread interrupted, which ends it even from its sleep.
		mInRefreshIng = false;
		if(mRefreshEairThread != null){
			mRefreshEairThread.interrupt();
			mRefreshEairThread = null;
		}
	}

	@SuppressLint("ResourceAsColor")
	private void initView(){
		Drawable closedrawable;
		Drawable dra;
		try {
			// Everything below is skipped until a state exists, so the screen keeps its layout
			// defaults.
			if(mGalanzInfo != null){
				mCold_closet_realTemView.setText(this.getString(R.string.timer_tem_fmt,
						mGalanzInfo.getCold_closet_realTemper() ));
				mvaried_closet_realTemView.setText(this.getString(R.string.timer_tem_fmt,
						mGalanzInfo.getVaried_closet_realTemper()));
				mfrozen_closet_realTemView.setText(this.getString(R.string.timer_tem_fmt,
						mGalanzInfo.getFrozen_closet_realTemper()));
                mfrozen_closet_realTemView.setTextColor(getResources().getColor(R.color.color_white));
                // The mode-permission flags are reset on each redraw, and the sensor-fault checks
                // below may clear them again.
                canbevocationmode = true;canbefrozenmode = true;canbeintellegentmode = true;
				// 设置温度	
				mCold_closet_settemp.setProgress(mGalanzInfo.getCold_closet_setTemper() - 1);
				mVaried_closet_settemp.setProgress(mGalanzInfo.getVaried_closet_setTemper() + 15);
				mFrozen_closet_settemp.setProgress(mGalanzInfo.getFrozen_closet_setTemper() + 26);
				// 设置开关图标
				if(mGalanzInfo.getCold_closet_setTemper() == 0){
					 colde_close = true;
				    closedrawable = getResources().getDrawable(R.drawable.fridge_close_pre);
				    closedrawable.setBounds( 0, 0, closedrawable.getMinimumHeight(),
				    closedrawable.getMinimumWidth());
				    tv_cold.setCompoundDrawables(null, null, closedrawable, null);
				    tv_cold.setTextColor(getResources().getColor(R.color.black_translucent));
				    mCold_closet_realTemView.setTextColor(getResources().getColor(R.color.black_translucent));
				    mCold_closet_setTemView.setText(getResources().getString(R.string.close));
				}
				else{
					colde_close = false;
					dra = getResources().getDrawable(
							R.drawable.fridge_close);
					dra.setBounds( 0, 0, dra.getMinimumHeight(),
							dra.getMinimumWidth());
					tv_cold.setCompoundDrawables(null, null, dra, null);
					tv_cold.setTextColor(getResources().getColor(R.color.color_white));
					mCold_closet_realTemView.setTextColor(getResources().getColor(R.color.color_white));
					mCold_closet_setTemView
					       .setText(this.getString(R.string.timer_tem_fmt,mGalanzInfo.getCold_closet_setTemper()));
				}
				if(mGalanzInfo.getVaried_closet_setTemper() == -16){
					varied_close = true;
				    closedrawable = getResources().getDrawable(R.drawable.fridge_close_pre);
				    closedrawable.setBounds( 0, 0, closedrawable.getMinimumHeight(),
				    closedrawable.getMinimumWidth());
				    tv_varied_closet.setCompoundDrawables(null, null, closedrawable, null);
					tv_varied_closet.setTextColor(getResources().getColor(R.color.black_translucent));
					mvaried_closet_realTemView.setTextColor(getResources().getColor(R.color.black_translucent));
				    mvaried_closet_setTemView.setText(getResources().getString(R.string.close));
				}
				else{
					varied_close = false;
					dra = getResources()
							.getDrawable(R.drawable.fridge_close);
					dra.setBounds(0, 0, dra.getMinimumHeight(),
							dra.getMinimumWidth());
					tv_varied_closet.setCompoundDrawables(null,null, dra, null);
					tv_varied_closet.setTextColor(getResources().getColor(R.color.color_white));
					mvaried_closet_realTemView.setTextColor(getResources().getColor(R.color.color_white));
					mvaried_closet_setTemView
							.setText(this.getString(R.string.timer_tem_fmt, mGalanzInfo.getVaried_closet_setTemper()));
				}
				// 多温区
				if((mGalanzInfo.getError_code()  & 0x0001) == 0x0001){//判断冷藏传感器是否故障
					mCold_closet_realTemView.setTextColor(getResources().getColor(R.color.color_title_red));
					mCold_closet_realTemView.setText(getString(R.string.fridge_sensor_error)+"F3");
					canbevocationmode = false;canbefrozenmode = false;canbeintellegentmode = false;
				} 
				if(((mGalanzInfo.getError_code() >> 0x01) & 0x01) == 0x01){//判断变温传感器是否故障
					mvaried_closet_realTemView.setTextColor(getResources().getColor(R.color.color_title_red));
					mvaried_closet_realTemView.setText(getString(R.string.fridge_sensor_error)+"F5");
					canbeintellegentmode = false;
				}
				if(((mGalanzInfo.getError_code() >> 0x02) & 0x01) == 0x01){//判断冷冻传感器是否故障
					mfrozen_closet_realTemView.setTextColor(getResources().getColor(R.color.color_title_red));
					mfrozen_closet_realTemView.setText(getString(R.string.fridge_sensor_error)+"F4");
				}
				// 多温区
				// 显示设置温度
				 mfrozen_closet_setTemView.setText(this.getString(R.string.timer_tem_fmt,
							mGalanzInfo.getFrozen_closet_setTemper()));
				// 模式设置
				switch (mGalanzInfo.getMode()) {
				case 0:
					 dra = getResources().getDrawable(
				    		 R.drawable.holiday);
					 dra.setBounds( 0, 0, dra.getMinimumHeight(), dra.getMinimumWidth());
					 mode_vocation.setCompoundDrawables(null, dra, null, null);
					 mode_vocation.setTextColor(getResources().getColor(R.color.black_translucent));
					 dra = getResources().getDrawable(
				    		 R.drawable.intelligent);
					 dra.setBounds( 0, 0, dra.getMinimumHeight(), dra.getMinimumWidth());
					 mode_intelligent.setCompoundDrawables(null, dra, null, null);
					 mode_intelligent.setTextColor(getResources().getColor(R.color.black_translucent));
					 dra = getResources().getDrawable(
				    		 R.drawable.speed_cold);
					 dra.setBounds( 0, 0, dra.getMinimumHeight(), dra.getMinimumWidth());
					 mode_cold.setCompoundDrawables(null, dra, null, null);
					 mode_cold.setTextColor(getResources().getColor(R.color.black_translucent));
					 dra = getResources().getDrawable(
				    		 R.drawable.quick_freeze);
					 dra.setBounds( 0, 0, dra.getMinimumHeight(), dra.getMinimumWidth());
					 mode_frozen.setCompoundDrawables(null, dra, null, null);
					 mode_frozen.setTextColor(getResources().getColor(R.color.black_translucent));
					break;
				case 1:
					 dra = getResources().getDrawable(
				    		 R.drawable.holiday_pre);
					 dra.setBounds( 0, 0, dra.getMinimumHeight(), dra.getMinimumWidth());
					 mode_vocation.setCompoundDrawables(null, dra, null, null);
					 mode_vocation.setTextColor(getResources().getColor(R.color.color_title_red));
					 dra = getResources().getDrawable(
				    		 R.drawable.intelligent);
					 dra.setBounds( 0, 0, dra.getMinimumHeight(), dra.getMinimumWidth());
					 mode_intelligent.setCompoundDrawables(null, dra, null, null);
					 mode_intelligent.setTextColor(getResources().getColor(R.color.black_translucent));
					 dra = getResources().getDrawable(
				    		 R.drawable.speed_cold);
					 dra.setBounds( 0, 0, dra.getMinimumHeight(), dra.getMinimumWidth());
					 mode_cold.setCompoundDrawables(null, dra, null, null);
					 mode_cold.setTextColor(getResources().getColor(R.color.black_translucent));
					 dra = getResources().getDrawable(
				    		 R.drawable.quick_freeze);
					 dra.setBounds( 0, 0, dra.getMinimumHeight(), dra.getMinimumWidth());
					 mode_frozen.setCompoundDrawables(null, dra, null, null);
					 mode_frozen.setTextColor(getResources().getColor(R.color.black_translucent));
					break;
				case 2:
					dra = getResources().getDrawable(
				    		 R.drawable.holiday);
					dra.setBounds( 0, 0, dra.getMinimumHeight(), dra.getMinimumWidth());
					mode_vocation.setCompoundDrawables(null, dra, null, null);
					mode_vocation.setTextColor(getResources().getColor(R.color.black_translucent));
					 dra = getResources().getDrawable(
				    		 R.drawable.intelligent_pre);
					 dra.setBounds( 0, 0, dra.getMinimumHeight(), dra.getMinimumWidth());
					 mode_intelligent.setCompoundDrawables(null, dra, null, null);
					 mode_intelligent.setTextColor(getResources().getColor(R.color.color_title_red));
					 dra = getResources().getDrawable(
				    		 R.drawable.speed_cold);
					 dra.setBounds( 0, 0, dra.getMinimumHeight(), dra.getMinimumWidth());
					 mode_cold.setCompoundDrawables(null, dra, null, null);
					 mode_cold.setTextColor(getResources().getColor(R.color.black_translucent));
					 dra = getResources().getDrawable(
				    		 R.drawable.quick_freeze);
					 dra.setBounds( 0, 0, dra.getMinimumHeight(), dra.getMinimumWidth());
					 mode_frozen.setCompoundDrawables(null, dra, null, null);
					 mode_frozen.setTextColor(getResources().getColor(R.color.black_translucent));
					break;
				case 4:
					 dra = getResources().getDrawable(
				    		 R.drawable.holiday);
					 dra.setBounds( 0, 0, dra.getMinimumHeight(), dra.getMinimumWidth());
					 mode_vocation.setCompoundDrawables(null, dra, null, null);
					 mode_vocation.setTextColor(getResources().getColor(R.color.black_translucent));
					 dra = getResources().getDrawable(
				    		 R.drawable.intelligent);
					 dra.setBounds( 0, 0, dra.getMinimumHeight(), dra.getMinimumWidth());
					 mode_intelligent.setCompoundDrawables(null, dra, null, null);
					 mode_intelligent.setTextColor(getResources().getColor(R.color.black_translucent));
					 dra = getResources().getDrawable(
				    		 R.drawable.speed_cold_pre);
					 dra.setBounds( 0, 0, dra.getMinimumHeight(), dra.getMinimumWidth());
					 mode_cold.setCompoundDrawables(null, dra, null, null);
					 mode_cold.setTextColor(getResources().getColor(R.color.color_title_red));
					 dra = getResources().getDrawable(
				    		 R.drawable.quick_freeze);
					 dra.setBounds( 0, 0, dra.getMinimumHeight(), dra.getMinimumWidth());
					 mode_frozen.setCompoundDrawables(null, dra, null, null);
					 mode_frozen.setTextColor(getResources().getColor(R.color.black_translucent));
					break;
				case 8:
					 dra = getResources().getDrawable(
				    		 R.drawable.holiday);
					 dra.setBounds( 0, 0, dra.getMinimumHeight(), dra.getMinimumWidth());
					 mode_vocation.setCompoundDrawables(null, dra, null, null);
					 mode_vocation.setTextColor(getResources().getColor(R.color.black_translucent));
					 dra = getResources().getDrawable(
				    		 R.drawable.intelligent);
					 dra.setBounds( 0, 0, dra.getMinimumHeight(), dra.getMinimumWidth());
					 mode_intelligent.setCompoundDrawables(null, dra, null, null);
					 mode_intelligent.setTextColor(getResources().getColor(R.color.black_translucent));
					 dra = getResources().getDrawable(
				    		 R.drawable.speed_cold);
					 dra.setBounds( 0, 0, dra.getMinimumHeight(), dra.getMinimumWidth());
					 mode_cold.setCompoundDrawables(null, dra, null, null);
					 mode_cold.setTextColor(getResources().getColor(R.color.black_translucent));
					 dra = getResources().getDrawable(
				    		 R.drawable.quick_freeze_pre);
					 dra.setBounds( 0, 0, dra.getMinimumHeight(), dra.getMinimumWidth());
					 mode_frozen.setCompoundDrawables(null, dra, null, null);
					 mode_frozen.setTextColor(getResources().getColor(R.color.color_title_red));
					break;
				// Any other mode value leaves the icons as they were drawn last time.
				default:
					break;
				}
			}
		
		} catch (Exception e) 
		{
			// An exception partway through is only logged, so the views can be left partly updated
			// until the next redraw.
			Log.i("error",e.getMessage(),e);
		}
	}
	

	class RefreshAirThread extends Thread {
		@Override
		public void run() {
			super.run();
			// The query frame does not change, so it is built once and reused on every poll.
			byte[] queryFridgeData = mBLGalanzParse.queryFridgeInfo();
			// The loop ends once onPause clears the flag or interrupts the thread. A new thread is
			// only started by onResume after onPause has cleared the field.
			while (mInRefreshIng && !isInterrupted()) {
				try {
					// An interrupt during this sleep ends the thread.
					Thread.sleep(1000*3);
				} catch (InterruptedException e) {
					return;
				}
				// A pending command owns the exchange with the device, so this round is skipped
				// and its reply will refresh the screen instead.
				if(mInControl){
					continue;
				}
				ByteResult sendDataResultInfo;
				// A blocking network call, which is why it runs on this thread and not on the UI
				// thread.
				String msgresult = GalanzApplaction.mBlNetwork.requestDispatch(BLNetworkParser.setData(mControlDevice,
						queryFridgeData));
				sendDataResultInfo = BLNetworkParser.transResult(msgresult, ByteResult.class);
				// A null result or a non-zero code is ignored, and the next round simply tries
				// again.
				if(sendDataResultInfo != null && sendDataResultInfo.code == 0){
					mControlDevice.setGalanzfridgeinfo(mBLGalanzParse.parGalanzFridgeInfo(sendDataResultInfo.data));
					mGalanzInfo = mControlDevice.getGalanzfridgeinfo();
					// The state is stored on this thread, but views may only be touched on the UI
					// thread, so the redraw is posted there.
					ElectricKettleTempersetActivity.this.runOnUiThread(new Runnable() {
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
