/*
 * Lets the user pick one of five automatic microwave programs (mode codes 7 to 11), a weight for
 * mode 7 and an optional start time, and sends them to the controlled device in two steps. The
 * Start button sends the settings with power 0. On success a confirmation dialog either re-sends
 * them with power 1 or 4, or sends power 3 and opens MicrowaveControlActivity. While the screen is
 * resumed, a background thread polls the device every 3 seconds and opens MicaowaveStateActivity
 * once the reported state shows the oven working. The sending path and the polling thread share
 * mInControl, mControlDevice and mGalanzInfo.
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
import com.norvidor.galanzair.view.BackimageWheelView;
import com.norvidor.galanzair.view.MyProgressDialog;
import com.norvidor.galanzair.view.NumericWheelAdapter;

public class IntelligentControlActivity extends TitleActivity {

    private RelativeLayout weight_relativelayout;
    private LinearLayout ll_wheel_double;
    private BackimageWheelView intelligent_wheel_hour;
    private BackimageWheelView intelligent_wheel_min;
    private View spilt_view3;
    private TextView appoint_time_hint;

    private ImageView intelligent__appointment;

    private SeekBar sbar_weight;
    private TextView unfreeze ;
    private TextView smell_elimination;
    private TextView micro_wave_kill ;
    private TextView light_ware_kill ;
    private TextView steam_clean;
    private TextView tv_start;
    private TextView weight_choosen;

    private BLGalanzParse mBLGalanzParse;
    private OldModuleNetUnit mOldModuleAuthUnit;
    /**
     * Latest oven state reported by the device. Each successful poll or send reply replaces it,
     * and it is the source that copydata clones and calculate_left_time reads.
     */
    private GalanzMicroWaveOven mGalanzInfo;
    /**
     * Polling thread. It is non-null only between onResume and onPause, so at most one is started
     * per resume.
     */
    private RefreshAirThread mRefreshEairThread;
    /**
     * Loop flag for the polling thread. It is volatile because the UI thread writes it and the
     * polling thread reads it.
     */
    private volatile boolean mInRefreshIng;
    /**
     * Settings being built for sending. It starts as the "MicrowaveInfo" intent extra, and each
     * Start press replaces it with a clone of mGalanzInfo.
     */
    private GalanzMicroWaveOven mControlGalanzInfo;
    /**
     * Volatile because the polling thread reads it to skip queries while a send is pending.
     */
    private volatile boolean mInControl = false;
    /**
     * Taken from GalanzApplaction.mControlDevice on each onResume. Reply parsing stores the parsed
     * oven state into it.
     */
    private ManageDevice mControlDevice;

    /**
     * Mode code of the selected tab: 7 unfreeze, 8 smell elimination, 9 microwave kill, 10
     * light-wave kill, 11 steam clean. The default of 7 matches the weight layout shown at start.
     */
    private int choosen_mode = 7;
    /**
     * Toggled by the appointment image. Only the unfreeze tab resets it to false, so it stays on
     * across the other tabs.
     */
    private boolean appointment_on = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run before init and setListener, because both dereference the view fields
        // it fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.microwave_intelligent_setting_layout);
        mOldModuleAuthUnit = new OldModuleNetUnit();
        mBLGalanzParse   = BLGalanzParse.getInstance();

        findView();
        init();
        setListener();
    }

    private void init(){
        setBackVisible();
        setTitle(R.string.intellegent_control);
        setdevideview_invisiable();
        settitlebg_color(R.color.menu_text_yellow_color);

        // May be null if the extra is absent. initView uses it only to restore the selected tab,
        // and Start replaces it anyway.
        mControlGalanzInfo = (GalanzMicroWaveOven)getIntent().getSerializableExtra("MicrowaveInfo");

        // Default appointment is ten minutes from now, with minute overflow carried into the hour.
        // For example, 14:55 gives hour 15 and minute (55+10)%60 = 5, so 15:05.
        int[] currenttime = CommonUnit.getCurrentHourMinute();
        if (currenttime[1]+10 > 59){
            currenttime[0]++;
            currenttime[1] = (currenttime[1] + 10) % 60;
        } else {
            currenttime[1] = currenttime[1] + 10;
        }
        // Two-digit hour wheel with items 0 to 23. Cyclic, so scrolling past 23 wraps to 00.
        intelligent_wheel_hour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        intelligent_wheel_hour.setCenterDrawable(getResources().getDrawable(R.drawable.wheel_center));
        intelligent_wheel_hour.setVisibleItems(3);
        intelligent_wheel_hour.setCurrentItem(currenttime[0]);
        intelligent_wheel_hour.setCyclic(true);

        intelligent_wheel_min.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        intelligent_wheel_min.setCenterDrawable(getResources().getDrawable(R.drawable.wheel_center));
        intelligent_wheel_min.setVisibleItems(3);
        intelligent_wheel_min.setCurrentItem(currenttime[1]);
        intelligent_wheel_min.setCyclic(true);
        // Progress 0 to 17 maps to weights (progress+1)*100, that is 100 to 1800. Progress 5 gives
        // 600, which is why the label starts at "600".
        sbar_weight.setMax(17);
        sbar_weight.setProgress(5);
        weight_choosen.setText("600");
    }

    private void findView(){
        weight_relativelayout = (RelativeLayout) findViewById(R.id.weight_relativelayout);
        ll_wheel_double = (LinearLayout) findViewById(R.id.ll_wheel_double);
        spilt_view3 = findViewById(R.id.spilt_view3);
        appoint_time_hint = (TextView) findViewById(R.id.appoint_time_hint);
        intelligent__appointment = (ImageView) findViewById(R.id.intelligent__appointment);
        unfreeze = (TextView) findViewById(R.id.unfreeze);
        smell_elimination = (TextView) findViewById(R.id.smell_elimination);
        micro_wave_kill = (TextView) findViewById(R.id.micro_wave_kill);
        light_ware_kill = (TextView) findViewById(R.id.light_ware_kill);
        steam_clean = (TextView) findViewById(R.id.steam_clean);
        tv_start = (TextView) findViewById(R.id.tv_start);
        intelligent_wheel_hour = (BackimageWheelView) findViewById(R.id.intelligent_wheel_hour);
        intelligent_wheel_min = (BackimageWheelView) findViewById(R.id.intelligent_wheel_min);
        sbar_weight = (SeekBar) findViewById(R.id.sbar_weight);
        weight_choosen = (TextView) findViewById(R.id.intelligent_weight_choosen);


    }

    /**
     * Starts each command from the device's latest reported fields. If the clone throws, including
     * a NullPointerException when no state has arrived yet, the exception is swallowed and
     * mControlGalanzInfo keeps its previous value.
     */
    private void copydata(){
        try {
            mControlGalanzInfo = (GalanzMicroWaveOven) mGalanzInfo.clone();
        } catch (Exception e) {
        }
    }



    private void setListener(){
        sbar_weight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps the label in step with the weight the Start handler computes. For example,
                // progress 2 shows 300.
                weight_choosen.setText((progress+1)*100 + "");
            }
        });

        unfreeze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Unfreeze is the only mode that uses weight. It turns the appointment off and hides
            // all appointment controls, including an open time wheel.
            choosen_mode = 7;
            appointment_on = false;
                intelligent__appointment.setImageResource(R.drawable.appint_time_off);
                settv_bg(7);
                appoint_time_hint.setVisibility(View.GONE);
                intelligent__appointment.setVisibility(View.GONE);
                spilt_view3.setVisibility(View.GONE);
                ll_wheel_double.setVisibility(View.GONE);
                weight_relativelayout.setVisibility(View.VISIBLE);
            }
        });

        smell_elimination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // settv_bg is passed 3, not the mode code 8, because 3 is the code that highlights
                // the smell elimination tab.
                choosen_mode = 8;
                settv_bg(3);
                weight_relativelayout.setVisibility(View.GONE);
                appoint_time_hint.setVisibility(View.VISIBLE);
                intelligent__appointment.setVisibility(View.VISIBLE);
                spilt_view3.setVisibility(View.VISIBLE);
            }
        });
        micro_wave_kill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosen_mode = 9;
                settv_bg(9);
                weight_relativelayout.setVisibility(View.GONE);
                appoint_time_hint.setVisibility(View.VISIBLE);
                intelligent__appointment.setVisibility(View.VISIBLE);
                spilt_view3.setVisibility(View.VISIBLE);
            }
        });
        light_ware_kill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosen_mode = 10;
                settv_bg(10);
                weight_relativelayout.setVisibility(View.GONE);
                appoint_time_hint.setVisibility(View.VISIBLE);
                intelligent__appointment.setVisibility(View.VISIBLE);
                spilt_view3.setVisibility(View.VISIBLE);
            }
        });
        steam_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosen_mode = 11;
                settv_bg(11);
                weight_relativelayout.setVisibility(View.GONE);
                appoint_time_hint.setVisibility(View.VISIBLE);
                intelligent__appointment.setVisibility(View.VISIBLE);
                spilt_view3.setVisibility(View.VISIBLE);
            }
        });


        intelligent__appointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap flips the flag and shows or hides the hour/minute wheels to match. The
                // wheels' values are read only when Start is pressed.
                appointment_on = !appointment_on;
                if (appointment_on) {
                    intelligent__appointment.setImageResource(R.drawable.appint_time_on);
                    ll_wheel_double.setVisibility(View.VISIBLE);
                } else {
                    intelligent__appointment.setImageResource(R.drawable.appint_time_off);
                    ll_wheel_double.setVisibility(View.GONE);
                }
            }
        });

        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the command from a fresh copy of the device state, then overwrites only
                // the fields this screen controls.
                copydata();
                if (mControlGalanzInfo != null) {
                    mControlGalanzInfo.setMode(choosen_mode);
                    switch (choosen_mode) {
                        case 7:
                            // Program codes per mode: 7→5, 8→3, 9→1, 10→2, 11→0. Only mode 7 sends
                            // a weight. For example, progress 5 is 600 g, which becomes 600/50 =
                            // 12.
                            mControlGalanzInfo.setIntellegent(5);
                            // weight is sent to the device in units of 50 g
                            mControlGalanzInfo.setWeight((sbar_weight.getProgress() + 1) * 100 / 50);
                            break;
                        case 8:
                            mControlGalanzInfo.setIntellegent(3);
                            break;
                        case 9:
                            mControlGalanzInfo.setIntellegent(1);
                            break;
                        case 10:
                            mControlGalanzInfo.setIntellegent(2);
                            break;
                        case 11:
                            mControlGalanzInfo.setIntellegent(0);
                            break;
                        default:
                            break;
                    }
                    // The phone's current clock time goes with every command, with the time zone
                    // fixed at 0.
                    int[] timenow = CommonUnit.getCurrentHourMinute();
                    mControlGalanzInfo.setTime_now_hour(timenow[0]);
                    mControlGalanzInfo.setTime_now_minute(timenow[1]);
                    mControlGalanzInfo.setTime_zone(0);

                    if (appointment_on){
                        // Appointment power 2 marks a delayed start. The polling thread checks the
                        // same value to decide between a countdown to the appointment and the
                        // program duration.
                        mControlGalanzInfo.setAppointment_power(2);
                        // Rejects an hour item of 24 or more with a toast and returns before
                        // anything is sent, leaving mInControl untouched.
                        if (intelligent_wheel_hour.getCurrentItem() >= 24){
                            CommonUnit.toastShow(IntelligentControlActivity.this,R.string.appointment_time_cannot_more_than_24);
                            return ;
                        }
                        mControlGalanzInfo.setAppointment_hour(intelligent_wheel_hour.getCurrentItem());
                        mControlGalanzInfo.setAppointment_minute(intelligent_wheel_min.getCurrentItem());
                    }
                    // First send (whether_first true) uses power 0 and shows a progress dialog. On
                    // a successful reply it opens the confirmation dialog instead of leaving the
                    // screen.
                    controlMicrowave(mControlGalanzInfo, false, true);
                }
            }
        });
    }

    /**
     * Confirmation after the first send. Button 0 re-sends the same settings through
     * controlMicrowave with power 1 or 4 and waits for the reply. Button 1 sends power 3 through
     * the application-wide OldModuleNetUnit with empty callbacks and opens
     * MicrowaveControlActivity at once, without waiting for a reply or setting mInControl.
     */
    private void showalert(){
        String messageID = getResources().getString(R.string.confirm_start);

        BLAlert.showSecondAlert(this, null, messageID, true, new BLAlert.OnAlertSelectdId() {
            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {//消息框的id
                    case 0:
                        controlMicrowave(mControlGalanzInfo, false, false);
                        break;
                    case 1:
                        mControlGalanzInfo.setPower(3);
                        byte[] data = mBLGalanzParse.setGalanzMicroWareOvenInfo(mControlGalanzInfo);
                        String jsondata = BLNetworkParser.setData(GalanzApplaction.mControlDevice, data);
                        GalanzApplaction.mOldModuleAuthUnit.sendData(GalanzApplaction.mControlDevice, jsondata, new AsyncTaskCallBack() {
                            @Override
                            public void onPreExecute() {
                            }

                            @Override
                            public void onPostExecute(ManageDevice manageDevice, ByteResult resultData) {

                            }
                        });
                        Intent intent = new Intent();
                        intent.setClass(IntelligentControlActivity.this, MicrowaveControlActivity.class);
                        IntelligentControlActivity.this.startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Returns the minutes from now until the stored appointment, adding a day when it has already
     * passed today. For example, appointment 01:10 at 23:50 gives 70 - 1430 = -1360, so 70 + 1440
     * - 1430 = 80. Same-minute input gives 0.
     */
    private int calculate_left_time(){

        int left_time;
        int[] currenttime = CommonUnit.getCurrentHourMinute();
        if ((mGalanzInfo.getAppointment_hour() * 60 + mGalanzInfo.getAppointment_minute() - (currenttime[0] * 60) - currenttime[1]) < 0){
            left_time = (mGalanzInfo.getAppointment_hour() * 60 + mGalanzInfo.getAppointment_minute()+ 24 * 60) - (currenttime[0] * 60) - currenttime[1];
        } else {
            left_time = (mGalanzInfo.getAppointment_hour() * 60 + mGalanzInfo.getAppointment_minute()) - (currenttime[0] * 60) - currenttime[1];
        }
        return left_time;
    }



    /**
     * Only one send runs at a time: mInControl blocks re-entry and holds off the polling queries.
     * It is cleared when the reply comes back, in onPostExecute.
     */
    private void controlMicrowave(GalanzMicroWaveOven galanzInfo, final boolean silent, final boolean whether_first){
        // A call made while another send is pending is dropped silently, not queued.
        if(!mInControl){
            mInControl = true;
            // Power codes: 0 for the first send, then 4 with an appointment or 1 without. Button 1
            // of the dialog uses 3 separately.
            if (whether_first){
                galanzInfo.setPower(0);
            } else {
                if (appointment_on){
                    galanzInfo.setPower(4);
                } else {
                    galanzInfo.setPower(1);
                }
            }
            // The settings are serialized to the device's byte format, logged as text, and wrapped
            // in a JSON request addressed to the application's controlled device.
            byte[] data =  mBLGalanzParse.setGalanzMicroWareOvenInfo(galanzInfo);
            Log.i("Microwave send data", CommonUnit.parseData(data) + "");
            String jsondata = BLNetworkParser.setData(GalanzApplaction.mControlDevice, data);
            mOldModuleAuthUnit.sendData(GalanzApplaction.mControlDevice, jsondata, new AsyncTaskCallBack() {
                // Created only when not silent. The dismiss call below is guarded by the same
                // flag.
                MyProgressDialog myProgressDialog;
                @Override
                public void onPreExecute() {
                    if(!silent){
                        myProgressDialog = MyProgressDialog.createDialog(IntelligentControlActivity.this);
                        myProgressDialog.setMessage(R.string.saving);
                        myProgressDialog.show();
                    }
                }
                @Override
                public void onPostExecute(ManageDevice manageDevice, ByteResult resultData) {
                    // Cleared before any branch, so success, an error code and a null result all
                    // release the lock and let polling resume.
                    mInControl = false;
                    if (resultData != null) {
                        if (resultData.code == 0) {
                            Log.d("microwave receive data", resultData.data + "");
                            // Stores the device's echoed state, so the countdown computed below
                            // reads the appointment as the device accepted it.
                            mControlDevice.setGalanzMricowaveoven(mBLGalanzParse.parMicroWareOvenInfo(resultData.data));
                            mGalanzInfo = mControlDevice.getGalanzMricowaveoven();
                            if (whether_first){
                                showalert();
                            } else {
                                Intent intent = new Intent(IntelligentControlActivity.this,MicaowaveStateActivity.class);
                                if (appointment_on){
                                    intent.putExtra("settime", calculate_left_time());
                                } else {
                                    // Duration in seconds from the device's program setting. For
                                    // example, 2 min 30 s gives 150.
                                    intent.putExtra("settime", mGalanzInfo.getSetting_working_minute() * 60 + mGalanzInfo.getSetting_working_second());
                                }
                                startActivity(intent);
                            }
                        } else {
                            // A non-zero reply code is turned into a message by ErrCodeParseUnit
                            // and shown as a toast. A null result falls to the network-error toast
                            // below.
                            CommonUnit.toastShow(IntelligentControlActivity.this, ErrCodeParseUnit.parser(IntelligentControlActivity.this, resultData.getCode()));
                        }
                    } else {
                        CommonUnit.toastShow(IntelligentControlActivity.this, R.string.err_network);
                    }
                    if(!silent){
                        myProgressDialog.dismiss();
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(">>>>>>>>>>>>>>>>>>>>>>>onResume", "");
        // Re-read on every resume. mGalanzInfo is replaced only if the device already holds oven
        // state, otherwise the previous value stays.
        mControlDevice = GalanzApplaction.mControlDevice;
        if (null != mControlDevice.getGalanzMricowaveoven()) {
            mGalanzInfo = mControlDevice.getGalanzMricowaveoven();
        }
        initView();
        // The flag is set before the thread starts so its first loop check passes. A second resume
        // without a pause does not start another thread.
        mInRefreshIng = true;
        if (mRefreshEairThread == null){
            mRefreshEairThread = new RefreshAirThread();
            mRefreshEairThread.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Clearing the flag and interrupting makes a sleeping thread return at once. Nulling the
        // field lets the next onResume create a new thread.
        mInRefreshIng = false;
        if (mRefreshEairThread != null){
            mRefreshEairThread.interrupt();
            mRefreshEairThread = null;
        }
    }

    /**
     * Restores the tab highlight and panel visibility from mControlGalanzInfo's mode. Unlike the
     * tab clicks, it leaves choosen_mode, appointment_on and the time wheel untouched. Exceptions
     * are caught and logged.
     */
    @SuppressLint("ResourceAsColor") private void initView() {
        try {
            if (mControlGalanzInfo != null) {
                switch (mControlGalanzInfo.getMode()) {
                    case 7:
                        settv_bg(7);
                        appoint_time_hint.setVisibility(View.GONE);
                        intelligent__appointment.setVisibility(View.GONE);
                        spilt_view3.setVisibility(View.GONE);
                        weight_relativelayout.setVisibility(View.VISIBLE);
                        break;
                    case 8:
                        settv_bg(3);
                        weight_relativelayout.setVisibility(View.GONE);
                        appoint_time_hint.setVisibility(View.VISIBLE);
                        intelligent__appointment.setVisibility(View.VISIBLE);
                        spilt_view3.setVisibility(View.VISIBLE);
                        break;
                    case 9:
                        settv_bg(9);
                        weight_relativelayout.setVisibility(View.GONE);
                        appoint_time_hint.setVisibility(View.VISIBLE);
                        intelligent__appointment.setVisibility(View.VISIBLE);
                        spilt_view3.setVisibility(View.VISIBLE);
                        break;
                    case 10:
                        settv_bg(10);
                        weight_relativelayout.setVisibility(View.GONE);
                        appoint_time_hint.setVisibility(View.VISIBLE);
                        intelligent__appointment.setVisibility(View.VISIBLE);
                        spilt_view3.setVisibility(View.VISIBLE);
                        break;
                    case 11:
                        settv_bg(11);
                        weight_relativelayout.setVisibility(View.GONE);
                        appoint_time_hint.setVisibility(View.VISIBLE);
                        intelligent__appointment.setVisibility(View.VISIBLE);
                        spilt_view3.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e){
            Log.i("error", e.getMessage(), e);
        }


    }

    /**
     * Gives the selected tab the selected background and the other four the plain one. It accepts
     * 7, 3, 9, 10 and 11, and any other value leaves all backgrounds unchanged.
     */
    private void settv_bg(int mode_textview_selected){
        switch(mode_textview_selected) {
            case 7:
                unfreeze.setBackgroundResource(R.drawable.textview_selected_bg);
                smell_elimination.setBackgroundResource(R.drawable.copies_textview_bg);
                micro_wave_kill.setBackgroundResource(R.drawable.copies_textview_bg);
                light_ware_kill.setBackgroundResource(R.drawable.copies_textview_bg);
                steam_clean.setBackgroundResource(R.drawable.copies_textview_bg);
                break;
            case 3:
                unfreeze.setBackgroundResource(R.drawable.copies_textview_bg);
                smell_elimination.setBackgroundResource(R.drawable.textview_selected_bg);
                micro_wave_kill.setBackgroundResource(R.drawable.copies_textview_bg);
                light_ware_kill.setBackgroundResource(R.drawable.copies_textview_bg);
                steam_clean.setBackgroundResource(R.drawable.copies_textview_bg);
                break;
            case 9:
                unfreeze.setBackgroundResource(R.drawable.copies_textview_bg);
                smell_elimination.setBackgroundResource(R.drawable.copies_textview_bg);
                micro_wave_kill.setBackgroundResource(R.drawable.textview_selected_bg);
                light_ware_kill.setBackgroundResource(R.drawable.copies_textview_bg);
                steam_clean.setBackgroundResource(R.drawable.copies_textview_bg);
                break;
            case 10:
                unfreeze.setBackgroundResource(R.drawable.copies_textview_bg);
                smell_elimination.setBackgroundResource(R.drawable.copies_textview_bg);
                micro_wave_kill.setBackgroundResource(R.drawable.copies_textview_bg);
                light_ware_kill.setBackgroundResource(R.drawable.textview_selected_bg);
                steam_clean.setBackgroundResource(R.drawable.copies_textview_bg);
                break;
            case 11:
                unfreeze.setBackgroundResource(R.drawable.copies_textview_bg);
                smell_elimination.setBackgroundResource(R.drawable.copies_textview_bg);
                micro_wave_kill.setBackgroundResource(R.drawable.copies_textview_bg);
                light_ware_kill.setBackgroundResource(R.drawable.copies_textview_bg);
                steam_clean.setBackgroundResource(R.drawable.textview_selected_bg);
                break;
            default:
                break;
        }
    }




    /**
     * Polls device state on its own thread, so the synchronous requestDispatch call never runs on
     * the UI thread.
     */
    class RefreshAirThread extends Thread {

        @Override
        public void run() {
            super.run();

            // The query bytes do not depend on state, so they are built once and reused on every
            // iteration.
            byte[] data = mBLGalanzParse.queryMicroWareOvenInfo();
            // The query is skipped while a send is in flight. An interrupt from onPause ends the
            // thread, so it never polls beside the one the next onResume starts.
            while (mInRefreshIng && !isInterrupted()) {
                try {
                    // Sleeping first means the first query happens 3 seconds after resume, not
                    // immediately.
                    Thread.sleep(3000L);
                } catch (InterruptedException e) {
                    return;
                }
                if (mInControl) {
                    continue;
                }
                // Synchronous request and parse on this thread. A null or non-zero result is
                // ignored, and polling continues on the next cycle.
                String msgresult = GalanzApplaction.mBlNetwork.requestDispatch(BLNetworkParser.setData(mControlDevice, data));
                ByteResult sendDataResultInfo = BLNetworkParser.transResult(msgresult, ByteResult.class);
                if (sendDataResultInfo != null && sendDataResultInfo.code == 0) {
                    // State is written here on the polling thread and then read on the UI thread
                    // inside runOnUiThread.
                    mControlDevice.setGalanzMricowaveoven(mBLGalanzParse.parMicroWareOvenInfo(sendDataResultInfo.data));
                    mGalanzInfo = mControlDevice.getGalanzMricowaveoven();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // the high nibble of the working status holds the oven state
                            if (mGalanzInfo.getPower() != 3 && mGalanzInfo.getPower() != 0
                                    || mGalanzInfo.getWorking_status() >> 4 == 3) {
                                Intent intent = new Intent (IntelligentControlActivity.this, MicaowaveStateActivity.class);
                                // With appointment power 2 the state screen gets the minutes left
                                // until the appointment. Otherwise it gets the set duration in
                                // seconds.
                                if (mGalanzInfo.getAppointment_power() == 2){
                                    intent.putExtra("settime", calculate_left_time());
                                } else {
                                    intent.putExtra("settime", mGalanzInfo.getSetting_working_minute() * 60 + mGalanzInfo.getSetting_working_second());
                                }
                                intent.setClass(IntelligentControlActivity.this, MicaowaveStateActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                }
            }
        }
    }
}
