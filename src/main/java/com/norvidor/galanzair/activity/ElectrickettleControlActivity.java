/*
 * Shows an electric kettle's status and opens its temperature and appointment screens. On resume
 * it draws the state cached on GalanzApplaction.mControlDevice, then a RefreshAirThread polls the
 * device every 3 seconds and redraws on the UI thread after each good reply. onPause stops that
 * thread. controlEair sends a full kettle state and redraws from the reply, and while mInControl
 * is set the poll loop skips its query. initView maps the reported function code, current
 * temperature and menu onto three status views.
 */
package com.norvidor.galanzair.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.norvidor.blgalanzparse.BLGalanzParse;
import com.norvidor.blgalanzparse.data.GalanzElectricKettle;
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

public class ElectrickettleControlActivity extends BaseActivity {

    private TextView  tv_choose_temper,  tv_appointment,tv_current_temper,
                      tv_keep_warm_temper,tv_boil_again,tv_real_status,
                      tv_voice_control,tv_power;
    /**
     * mGalanzInfo is the last reported state. mControlGalanzInfo is a separate object for
     * commands, created empty in init.
     */
    private GalanzElectricKettle mControlGalanzInfo,mGalanzInfo;
    private ManageDevice mControlDevice;
    private BLGalanzParse mBLGalanzParse;
    private RefreshAirThread mRefreshEairThread;
    private Timer mTemProgressAlphaTimer;
    private OldModuleNetUnit mOldModuleAuthUnit;
    /**
     * Both flags are read by RefreshAirThread and written on the UI thread, hence volatile. The
     * loop keeps running only while mInRefreshIng is true.
     */
    private volatile boolean mInControl = false, mInRefreshIng;
    private BLModeAlert mModeAlert;
    private String[] kettle_temper_array;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.electic_kettle_control_layout);

        mOldModuleAuthUnit = new OldModuleNetUnit();
        mBLGalanzParse = BLGalanzParse.getInstance();
        mModeAlert = new BLModeAlert(this);

        findView();
        init();
        setListener();
    }

    private void init() {
        mControlGalanzInfo = new GalanzElectricKettle();
        kettle_temper_array = getResources().getStringArray(R.array.kettle_temper_array);
    }

    private void findView() {
        tv_choose_temper = (TextView) findViewById(R.id.tv_temper_set);
        tv_boil_again= (TextView) findViewById(R.id.tv_boil_choose);
        tv_real_status = (TextView) findViewById(R.id.real_status);
        tv_current_temper = (TextView) findViewById(R.id.tv_current_temper);
        tv_keep_warm_temper = (TextView) findViewById(R.id.tv_keep_warm_temper);
        tv_appointment = (TextView) findViewById(R.id.tv_appointment);
    }

    private void setListener() {
        tv_choose_temper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ElectrickettleControlActivity.this, ElectricKettleTempersetActivity.class);
                startActivity(intent);
            }
        });

        tv_appointment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ElectrickettleControlActivity.this, ElectricKettleAppointmentActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Shows an alert with no title and the given message. Its button handler does nothing.
     */
    public void alert_totast(String mess) {
        BLAlert.showAlert(this, null, mess, false, new BLAlert.OnAlertSelectdId() {

            @Override
            public void onClick(int whichButton) {
            }
        });
    }

    private void controlEair(GalanzElectricKettle galanzInfo){
    	if(mInControl==false){
    		mInControl = true;

	        byte[] data = mBLGalanzParse.setGalanzElectricKettleInfo(galanzInfo);
	        Log.i("send data",CommonUnit.parseData(data)+"");
	        String jsondata =BLNetworkParser.setData(GalanzApplaction.mControlDevice,data);
	        mOldModuleAuthUnit.sendData(GalanzApplaction.mControlDevice, jsondata, new AsyncTaskCallBack() {
	            MyProgressDialog myProgressDialog;

	            @Override
	            public void onPreExecute() {
	          
	            	// A progress dialog is shown for every command.
	            	myProgressDialog = MyProgressDialog.createDialog(ElectrickettleControlActivity.this);
	            	myProgressDialog.setMessage(R.string.saving);
	            	myProgressDialog.show();
	            }
	
	            @Override
	            public void onPostExecute(ManageDevice manageDevice, ByteResult resultData) {
	                if (resultData != null) {
	                	if(resultData.code==0)
	                	{
	                	 Log.i("receive data",CommonUnit.parseData(resultData.data)+"");
	                	 mControlDevice.setGalanzKettle(mBLGalanzParse.parGalanzElectricKettleInfo(resultData.data)); 
	                		 mGalanzInfo = mControlDevice.getGalanzKettle();
	              } else {
	                    CommonUnit.toastShow(ElectrickettleControlActivity.this, ErrCodeParseUnit.parser(ElectrickettleControlActivity.this, resultData.getCode()));
	                }
	                } else {
	               	 CommonUnit.toastShow(ElectrickettleControlActivity.this, R.string.err_network);
	                }
	                // Dismiss and redraw run on every outcome, so after a failure the view shows
	                // the previous state again.
	                myProgressDialog.dismiss();
	                    initView();
	
	            }
	        });
	        // Cleared as soon as sendData returns rather than in onPostExecute, so the poll
	        // thread's mInControl check only covers the span of this call.
	        mInControl = false;
    	}
    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(">>>>>>>>>>>>>>>>>>>>>>>onResume","");
        // The device is fetched on every resume, before the poll thread starts, because the thread
        // reads mControlDevice.
        mControlDevice = GalanzApplaction.mControlDevice;
        if(mControlDevice.getGalanzKettle()!=null){
        	mGalanzInfo = mControlDevice.getGalanzKettle();
        }
        initView();
        // Must be true before the thread starts, or its loop exits at once.
        mInRefreshIng = true;

        // The null check means a second resume without a pause does not start a second poller.
        if (mRefreshEairThread == null) {
            mRefreshEairThread = new RefreshAirThread();
            mRefreshEairThread.start();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag alone would still let the thread finish its current sleep and send one
        // more query, so the thread is also interrupted below.
        mInRefreshIng = false;

        if (mRefreshEairThread != null) {
            // The interrupt ends the thread, even from its sleep.
            mRefreshEairThread.interrupt();
            mRefreshEairThread = null;
        }
    }
    /**
     * Polling loop: wait 3 s, send the query synchronously, and on code 0 cache the state and
     * redraw. The loop ends when mInRefreshIng is false or the thread is interrupted, and skips
     * the query while mInControl is true.
     */
    class RefreshAirThread extends Thread {

        @Override
        public void run() {
            super.run();
            // The query frame does not change, so it is built once for each thread.
            byte[] queryKettleData = mBLGalanzParse.queryElectricKettle();
            while (mInRefreshIng && !isInterrupted()) {
                try {
                    // Sleeping first means the first poll comes 3 s after resume. The cached state
                    // drawn in onResume covers that gap.
                    Thread.sleep(3 * 1000);
                } catch (InterruptedException e) {
                    return;
                }
                // Checked after the sleep, so a skipped turn waits another full 3 s.
                if (mInControl) {
                    continue;
                }

                // This is a blocking call on the poll thread, unlike the callback-based
                // OldModuleNetUnit used for commands.
                String msgresult = GalanzApplaction.mBlNetwork.requestDispatch(BLNetworkParser.setData(mControlDevice,queryKettleData));
                ByteResult sendDataResultInfo = BLNetworkParser.transResult(msgresult, ByteResult.class);
                // Failed and non-zero replies are dropped silently, and the next turn tries again.
                if (sendDataResultInfo != null&&sendDataResultInfo.code==0) {
                   mControlDevice.setGalanzKettle(mBLGalanzParse.parGalanzElectricKettleInfo(sendDataResultInfo.data));
                   mGalanzInfo =  mControlDevice.getGalanzKettle();
                    // Views may only be changed on the UI thread.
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

    @SuppressLint("ResourceAsColor")
    private void initView() {
        try {
        	if(mGalanzInfo !=null){
                switch (mGalanzInfo.getFunction_choose()){
                      // 0x55 shows boil and 0x5a shows keep warm. Any other code leaves the
                      // previous text.
                      case 0x55:
                          tv_real_status.setText(R.string.boil);
                          break;
                      case 0x5a:
                          tv_real_status.setText(R.string.keep_warm);
                          break;
                }
                tv_current_temper.setText(getString(R.string.timer_tem_fmt, mGalanzInfo.getContemprary_temper()));
                // Menus are numbered from 1, so menu 1 picks the first entry of
                // kettle_temper_array. A menu of 0 throws, and the catch logs it after the status
                // and current-temperature views above have already been updated.
                tv_keep_warm_temper.setText(kettle_temper_array[mGalanzInfo.getMenu()-1]);

        	}
        } catch (Exception e) {
            Log.i("error", e.getMessage(), e);
        }
    }

}
