/*
 * Shows a running electric oven's progress and lets the user stop, cancel or acknowledge it. While
 * the screen is resumed, a Timer calls refresh_wave_info every 5 seconds. Each good reply replaces
 * the cached state in GalanzApplaction.mControlDevice and mGalanzInfo, and initView redraws from
 * it. A button press clones mGalanzInfo in copydata, changes only the power field and sends it
 * through controlElectricOven. mInControl holds off polls and second commands while a command is
 * pending, minrefresh stops overlapping polls, and the reported power value picks the working or
 * finished panel or hands off to another oven activity.
 */
package com.norvidor.galanzair.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvidor.blgalanzparse.BLGalanzParse;
import com.norvidor.blgalanzparse.data.GalanzElectricOven;
import com.norvidor.galanzair.GalanzApplaction;
import com.norvidor.galanzair.R;
import com.norvidor.galanzair.common.BitmapUtil;
import com.norvidor.galanzair.common.CommonUnit;
import com.norvidor.galanzair.common.Settings;
import com.norvidor.galanzair.data.AsyncTaskCallBack;
import com.norvidor.galanzair.db.data.ManageDevice;
import com.norvidor.galanzair.net.BLNetworkParser;
import com.norvidor.galanzair.net.ErrCodeParseUnit;
import com.norvidor.galanzair.net.OldModuleNetUnit;
import com.norvidor.galanzair.net.data.ByteResult;
import com.norvidor.galanzair.view.CircleProgress;
import com.norvidor.galanzair.view.MyProgressDialog;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class ElectricOvenStateActivity extends BaseActivity{

    private CircleProgress state_time_progress;
    private RelativeLayout  ry_working,ry_finished;
    private TextView tv_stop,tv_cancel,tv_finished_ok,tv_left_time_min,tv_choosen_menu;
    /**
     * Minutes left as reported by the device. For menu 8 it also counts the hours (see initView).
     */
    private int lefttime;
    /**
     * Total cook time from the "settime" extra, 100 when the extra is absent. It is both the
     * progress maximum and the base that lefttime is subtracted from.
     */
    private int settime;
    private ManageDevice mControlDevice;
    /**
     * Last state parsed from the device. It stays null until the device cache or a reply supplies
     * one, and initView draws nothing while it is null.
     */
    private GalanzElectricOven mGalanzInfo;
    /**
     * Command buffer. init gives it a fresh object, but copydata replaces it with a clone, or with
     * null, before every send.
     */
    private GalanzElectricOven mControlGalanzInfo;
    private BLGalanzParse mBLGalanzParse;
    private Timer refreshtimer;
    private OldModuleNetUnit mOldModuleAuthUnit;
    /**
     * Set while a status query is pending. It is read by the Timer thread and cleared in the reply
     * callback, hence volatile.
     */
    private volatile boolean minrefresh=false;
    private String[] oven_menu_array;
    private ImageView device_icon;
    /**
     * Set while a control command is pending. refresh_wave_info also checks it, so no poll goes
     * out until the command's reply arrives.
     */
    private volatile boolean mInControl = false;
    private  ImageButton btn_return;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.electic_oven_state_layout);
        mOldModuleAuthUnit = new OldModuleNetUnit();
        mBLGalanzParse = BLGalanzParse.getInstance();
        // findView must run before init and refreshBanner, which use state_time_progress and
        // device_icon.
        findView();
        init();
        refreshBanner();
        setListener();
    }
    private void refreshBanner() {
		 // The icon file is named after the device MAC with its separators removed by
		 // clearMacSplit. When no such file exists, the layout's default image stays.
		 File fileIcon = new File(Settings.DEVICE_ICON_PATH + File.separator + CommonUnit.clearMacSplit(GalanzApplaction.mControlDevice.getDeviceMac()) + ".png");
	        if(fileIcon.exists()) {
	        	device_icon.setImageBitmap(BitmapUtil.getBitmapFromFile(fileIcon));
	        }
	}
    private void init() {
        mControlGalanzInfo = new GalanzElectricOven();
        mControlDevice = GalanzApplaction.mControlDevice;
       settime = getIntent().getIntExtra("settime",100);
       state_time_progress.setmMaxProgress(settime);
       oven_menu_array = getResources().getStringArray(R.array.oven_menu_array);
       // Reuse the state already cached on the device so that onResume can draw at once, before
       // the first poll reply.
       if(mControlDevice.getGalanzElectricOven()!=null){
       	mGalanzInfo = mControlDevice.getGalanzElectricOven();
       }
    }
    
    private void findView() {
        ry_working = (RelativeLayout) findViewById(R.id.ry_electric_oven_body);
        ry_finished= (RelativeLayout) findViewById(R.id.ry_electric_oven_finished);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_stop = (TextView) findViewById(R.id.tv_stop);
        tv_finished_ok = (TextView) findViewById(R.id.tv_electic_oven_ok);
        tv_left_time_min = (TextView) findViewById(R.id.tv_oven_left_min);
        state_time_progress = (CircleProgress) findViewById(R.id.state_time_progress);
        tv_choosen_menu = (TextView) findViewById(R.id.tv_choosen_menu);
        device_icon=(ImageView) findViewById(R.id.device_icon);
        btn_return = (ImageButton) findViewById(R.id.btn_return);
    }

    /**
     * Commands are built on a clone, so setting the power field does not change mGalanzInfo, the
     * last state the device reported. If there is no state to clone, mControlGalanzInfo is null
     * and nothing is sent.
     */
    private void copydata(){
        try{
            mControlGalanzInfo = (GalanzElectricOven) mGalanzInfo.clone();
        }catch(Exception e){
            mControlGalanzInfo = null;
        }
    }

    private void setListener(){
    	
    	btn_return.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View arg0) {
       		 finish();
    		}
		});
        tv_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copydata();
                if (mControlGalanzInfo != null) {
                    // Power 2 is the value whose reply opens ElectricovenSettingActivity.
                    mControlGalanzInfo.setPower(2);
                    controlElectricOven(mControlGalanzInfo,false);
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copydata();
                if (mControlGalanzInfo != null) {
                    // Power 0 is the value whose reply opens ElectricovenControlActivity. The
                    // finished panel's OK button sends the same command.
                    mControlGalanzInfo.setPower(0);
                    controlElectricOven(mControlGalanzInfo,false);
                }
            }
        });

        tv_finished_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                copydata();
                if (mControlGalanzInfo != null) {
                    mControlGalanzInfo.setPower(0);
                    controlElectricOven(mControlGalanzInfo,false);
                }
            }
        });
    }

    /**
     * When silent is true, no progress dialog is shown. Every caller in this class passes false.
     * mInControl drops a second command and holds off the poll until the reply (or its failure)
     * arrives.
     */
    private void controlElectricOven(GalanzElectricOven galanzInfo,final boolean silent) {
    	if(mInControl==false){
    		mInControl = true;

           // The whole clone is serialized, so every field other than power is sent back as last
           // reported.
           byte[] data = mBLGalanzParse.setGalanzElectricOvenInfo(galanzInfo);
           Log.e("Microwave send data",CommonUnit.parseData(data)+"");
            String jsondata =BLNetworkParser.setData(GalanzApplaction.mControlDevice,data);
            mOldModuleAuthUnit.sendData(GalanzApplaction.mControlDevice, jsondata, new AsyncTaskCallBack() {
                MyProgressDialog myProgressDialog;

                @Override
                public void onPreExecute() {
	                    if(silent == false && ElectricOvenStateActivity.this!=null){
	                    	myProgressDialog = MyProgressDialog.createDialog(ElectricOvenStateActivity.this);
	                      	myProgressDialog.setMessage(R.string.saving);
	                    	myProgressDialog.show();
	                    }
                }

                @Override
                public void onPostExecute(ManageDevice manageDevice, ByteResult resultData) {
               	 // Cleared before anything else, so that a failure below cannot leave polls and
               	 // further commands blocked.
               	 mInControl = false;
               	 try {
               		 if(silent == false  && ElectricOvenStateActivity.this!=null){
               			myProgressDialog.dismiss();
               		 }
                    if (resultData != null) {
                    	if(resultData.code==0)
                    	{
                    		 Log.e("microwave receive data",resultData.data+"");
                    		 mControlDevice.setGalanzElectricOven(mBLGalanzParse.parGalanzElectricOvenInfo(resultData.data));
                    		 mGalanzInfo =mBLGalanzParse.parGalanzElectricOvenInfo(resultData.data);
                        // Unlike a poll reply, a command reply does not call initView. The screen
                        // to open is chosen here from the reported power, and any other power
                        // value leaves this screen as it is.
                        if (mGalanzInfo.getPower() == 2) {
                            Intent intent = new Intent(ElectricOvenStateActivity.this, ElectricovenSettingActivity.class);
                            intent.putExtra("menu_choose",mGalanzInfo.getMenu());
                            intent.putExtra("from_start_or_stop",2);
                            startActivity(intent);
                        } else if (mGalanzInfo.getPower() == 0) {
                            Intent intent = new Intent(ElectricOvenStateActivity.this, ElectricovenControlActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        // A non-zero code is turned into a readable message by ErrCodeParseUnit.
                        CommonUnit.toastShow(ElectricOvenStateActivity.this, ErrCodeParseUnit.parser(ElectricOvenStateActivity.this, resultData.getCode()));
                        
                    }
                    }else {
               		 CommonUnit.toastShow(ElectricOvenStateActivity.this, R.string.err_network);
                    }
               } catch (Exception e1) {
                    Log.i("error", e1.getMessage(), e1);
                    CommonUnit.toastShow(ElectricOvenStateActivity.this, R.string.err_system);
                }

                }
            });
        }
    }
   
    /**
     * Runs on the Timer thread. Each reply refreshes the cached device state and redraws the view.
     * minrefresh skips a poll while the last query's reply is pending, and mInControl while a
     * command's reply is.
     */
    private void refresh_wave_info(){
   	 if(minrefresh==false && !mInControl){
   		 minrefresh= true;
    	// The query frame is rebuilt on every tick.
    	byte[] queryElectricOvenData = mBLGalanzParse.queryElectricOvenInfo();
    	Log.e("MicrowaveState Activity send data",CommonUnit.parseData(queryElectricOvenData)+"");
        String jsondata =BLNetworkParser.setData(GalanzApplaction.mControlDevice,queryElectricOvenData);
        mOldModuleAuthUnit.sendData(GalanzApplaction.mControlDevice, jsondata,new AsyncTaskCallBack() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(ManageDevice manageDevice, ByteResult resultData) {
               minrefresh = false;
               if (resultData != null) {
                   if (resultData.code == 0) {
                       Log.d("ElectircOvenState Activity  receive data",CommonUnit.parseData(resultData.data)+"");
                       mControlDevice.setGalanzElectricOven(mBLGalanzParse.parGalanzElectricOvenInfo(resultData.data));
                       mGalanzInfo = mControlDevice.getGalanzElectricOven();
                       // Redraw so that a power change seen by a poll also switches panels or
                       // opens another activity.
                       initView();
                   }
               }
            }
        });
   	}
    }
   @Override
    protected void onResume() {
        super.onResume();

        Log.i(">>>>>>>>>>>>>>>>>>>>>>>onResume","");
        initView();
        // Polling restarts on each resume and stops in onPause, so no queries go out while the
        // screen is hidden.
        setRefreshTimerState(true);
    }
    private void setRefreshTimerState(boolean isCreate){
        if(isCreate){
            if(refreshtimer == null){
            	refreshtimer = new Timer();
            }else{
            	refreshtimer.cancel();
            	refreshtimer.purge();
            }

            // The first query runs at once (delay 0), then every 5000 ms on the Timer's own
            // thread.
            refreshtimer.schedule(new TimerTask(){
                @Override
                public void run() {

                	refresh_wave_info();
                	}
                }, 0, 5000);
        }else{
            if(refreshtimer != null){
            	refreshtimer.cancel();
            	refreshtimer.purge();
            	// Dropping the reference lets the next resume build a new Timer, since a cancelled
            	// java.util.Timer cannot take new tasks.
            	refreshtimer = null;
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        setRefreshTimerState(false);
    }
    @SuppressLint("ResourceAsColor")
    private void initView() {

        try {
        	if( mGalanzInfo !=null){
        	ry_working.setVisibility(View.VISIBLE);
            ry_finished.setVisibility(View.GONE);
           // Menus are numbered from 1, so menu 1 shows the first string of oven_menu_array. A
           // menu of 0 or one past the array's end lands in the catch below, and the remaining
           // views are not updated.
           tv_choosen_menu.setText("当前选择模式： "+ oven_menu_array[mGalanzInfo.getMenu()-1]);
            // Example: menu 8 with 1 h 15 min gives lefttime 75. Any other menu uses only the
            // minute field.
            if( mGalanzInfo.getMenu()==8){
            	 lefttime=mGalanzInfo.getTiming_hour()*60+mGalanzInfo.getTiming_minute();
            }else {
                lefttime=mGalanzInfo.getTiming_minute();
            }
            // The progress shows elapsed time: settime 100 and lefttime 75 give 25.
            state_time_progress.setMainProgress(settime-lefttime);
            // %02d pads to two digits, so 5 minutes shows as 05.
            tv_left_time_min.setText(String.format("%02d",lefttime));
            // Power 1 keeps the working panel and 3 switches to the finished panel. Power 2 opens
            // the settings screen and power 0 opens the control screen.
            if(mGalanzInfo.getPower()==1){
                tv_stop.setText(R.string.stop);
            }else if(mGalanzInfo.getPower()==2){
                Intent intent = new Intent(this, ElectricovenSettingActivity.class);
                // The settings screen also receives the whole state object, which the
                // command-reply path does not send.
                intent.putExtra("electric_oven_info",mGalanzInfo);
                intent.putExtra("menu_choose",mGalanzInfo.getMenu());
                intent.putExtra("from_start_or_stop",2);
                startActivity(intent);

            }else if(mGalanzInfo.getPower()==0){
                Intent intent = new Intent(this, ElectricovenControlActivity.class);
                startActivity(intent);
            }else if(mGalanzInfo.getPower()==3){
                ry_working.setVisibility(View.GONE);
                ry_finished.setVisibility(View.VISIBLE);
            }
        	}
        } catch (Exception e) {
            Log.i("error", e.getMessage(), e);
        }
    }

}
