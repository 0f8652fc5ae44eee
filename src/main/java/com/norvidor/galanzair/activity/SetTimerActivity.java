/*
 * Lets the user set a single on-timer or off-timer for the controlled air conditioner and sends it
 * to the device. The timer is chosen in whole hours on a wheel. onCreate copies the device's
 * GalanzInfo and reads the "timer" extra, which decides which mode button is shown. initView then
 * seeds the wheel, the hint text and the two enable flags from the timers the device reported. The
 * toggle buttons and the wheel update the shared fields timerOnEnable, timerOffEnable, newHour and
 * time; the confirm button writes them into the copy, encodes it with BLGalanzParse, and
 * controlEair sends it and closes the screen on success.
 */
package com.norvidor.galanzair.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvidor.blgalanzparse.BLGalanzParse;
import com.norvidor.blgalanzparse.data.GalanzInfo;
import com.norvidor.galanzair.GalanzApplaction;
import com.norvidor.galanzair.R;
import com.norvidor.galanzair.common.CloneGalanzInfo;
import com.norvidor.galanzair.common.CommonUnit;
import com.norvidor.galanzair.data.AsyncTaskCallBack;
import com.norvidor.galanzair.db.data.ManageDevice;
import com.norvidor.galanzair.net.BLNetworkParser;
import com.norvidor.galanzair.net.ErrCodeParseUnit;
import com.norvidor.galanzair.net.OldModuleNetUnit;
import com.norvidor.galanzair.net.data.ByteResult;
import com.norvidor.galanzair.view.MyProgressDialog;
import com.norvidor.galanzair.view.NumericWheelAdapter;
import com.norvidor.galanzair.view.OnSingleClickListener;
import com.norvidor.galanzair.view.OnWheelChangedListener;
import com.norvidor.galanzair.view.WheelView;

public class SetTimerActivity extends BaseActivity {

    /**
     * Sends encoded command bytes to the device and reports the reply through an
     * AsyncTaskCallBack; it is created once per screen in onCreate.
     */
    private OldModuleNetUnit mOldModuleAuthUnit;

    /**
     * The device chosen application-wide; its GalanzInfo is replaced with the parsed reply after a
     * successful send.
     */
    private ManageDevice mControlDevice;
    /**
     * Working copy edited by the confirm button; it is rebuilt from the device's GalanzInfoTwo
     * snapshot when a send fails.
     */
    private GalanzInfo mGalanzInfo;

    private Button btnCancel;
    private Button btnConfirm;
    private Button btnTimerOn, btnTimerOff;
    private TextView timerHint;
    private TextView timerCancelHint;

    private WheelView timeWheelHour;

    /**
     * Minutes past the whole hours, 0 to 50 in steps of 10; it is non-zero only when a reported
     * timer is not a whole number of hours, and any wheel change resets it to 0.
     */
    private int newMin;

    /**
     * Value of the "timer" intent extra: "timeroff" starts in off-timer mode and hides the on
     * button; any other value starts in on-timer mode and hides the off button.
     */
    private String timerOnOrOff;

    private BLGalanzParse mBLGalanzParse;

    /**
     * 1 when the on-timer will be sent as enabled; the toggle buttons leave at most one of the two
     * flags at 1, and confirm checks the off flag first if both are set.
     */
    private int timerOnEnable;
    private int timerOffEnable;
    // timer duration, counted in 10-minute units
    private int time;
    /**
     * Localized word for the current mode, passed into the hint format strings.
     */
    private String formatTime;
    /**
     * Whole hours shown in the hint and selected on the wheel; it defaults to 1, so a screen with
     * no reported timer proposes one hour.
     */
    private int newHour = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_timer_layout2);
        // Defaults only; initView overwrites both flags from the intent extra and from the
        // reported timers.
        timerOnEnable = 1;
        timerOffEnable = 0;
        mControlDevice = GalanzApplaction.mControlDevice;
        // The screen edits a copy, so a failed send leaves the device's state as last reported.
        mGalanzInfo = CloneGalanzInfo.cloneGalanzInfo(mControlDevice.getGalanzInfo());
        mOldModuleAuthUnit = new OldModuleNetUnit();
        mBLGalanzParse = BLGalanzParse.getInstance();
        timerOnOrOff = getIntent().getStringExtra("timer");
        // findView must run first because setListener, initWeelView and initView all dereference
        // the view fields it fills.
        findView();
        setListener();
        initWeelView();
        // Provisional label; initView replaces it according to the mode and the reported timers.
        formatTime = getString(R.string.timer_on);
        initView();
    }

    private void findView() {
        btnCancel = (Button) findViewById(R.id.timer_btn_cancel);
        btnConfirm = (Button) findViewById(R.id.timer_btn_confirm);
        btnTimerOn = (Button) findViewById(R.id.btn_timer_on);
        btnTimerOff = (Button) findViewById(R.id.btn_timer_off);
        timerHint = (TextView) findViewById(R.id.timer_hint);
        timerCancelHint = (TextView) findViewById(R.id.timer_cancel_hint);
        timeWheelHour = (WheelView) findViewById(R.id.timer_hour);
    }

    /**
     * The wheel lists 1 to 24 hours, so item index i means i + 1 hours; the changing listener and
     * initView both rely on this offset.
     */
    private void initWeelView() {
        timeWheelHour.setCyclic(true);
        timeWheelHour.setLabel(getString(R.string.hour));
        timeWheelHour.setAdapter(new NumericWheelAdapter(1, 24, "%02d"));
    }

    private void initView() {
        // The extra picks the initial mode and which toggle button is visible; a reported timer
        // below can still override the flags.
        if (timerOnOrOff.equals("timeroff")) {
            btnTimerOn.setVisibility(View.GONE);
            formatTime = getString(R.string.timer_off);
            timerOffEnable = 1;
        } else {
            btnTimerOff.setVisibility(View.GONE);
            formatTime = getString(R.string.timer_on);
            timerOnEnable = 1;
        }
        if (mGalanzInfo != null) {
            // 取出定时时间
            if (mGalanzInfo.getTimerOnEnable() == 1) {
                timerOnEnable = 1;
                time = mGalanzInfo.getTimerOnTime();
                formatTime = getString(R.string.timer_on);
                setTimeOnSelected();
                setTimeOffUnSelected();
            } else
                timerOnEnable = 0;
            if (mGalanzInfo.getTimerOffEnable() == 1) {
                timerOffEnable = 1;
                time = mGalanzInfo.getTimerOffTime();
                formatTime = getString(R.string.timer_off);
                setTimeOffSelected();
                setTimeOnUnSelected();
            } else
                timerOffEnable = 0;
            // time counts 10-minute units, so 6 units make one hour. For example, time = 9 gives
            // newHour = 1 and newMin = 30, and time = 4 gives newHour = 0 and newMin = 40.
            if (time > 0) {
                newHour = time / 6;
                newMin = (time % 6) * 10;
                
                timeWheelHour.setVisibility(View.VISIBLE);
                // Under one hour the wheel, which starts at 1 hour, stays on its first item.
                timeWheelHour.setCurrentItem(Math.max(newHour, 1) - 1);
                // The hint format is chosen by which parts are non-zero: hours only, minutes only,
                // or both.
                if (newMin == 0) {
                    timerHint.setText(getString(R.string.format_time_hour,
                            newHour, formatTime));
                } else if (newHour == 0) {
                    timerHint.setText(getString(R.string.format_time_min, newMin, formatTime));
                } else {
                    timerHint.setText(getString(R.string.format_time_hour_min, newHour, newMin,
                            formatTime));
                }
            } else {
                // No timer is reported, so the screen proposes one hour (time = 6, newHour still
                // at its default of 1) and enables the flag for the mode named by the extra.
                timerHint.setText(getString(R.string.format_time_hour,
                        newHour, formatTime));
                time = 6;
                if(timerOnOrOff.equals("timeroff"))
                    timerOffEnable = 1;
                else
                    timerOnEnable = 1;
            }
        }
    }

    private void setListener() {
        btnCancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                finish();
            }
        });
        btnConfirm.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Only one timer is sent as enabled, and the other is cleared with a zero time.
                // With both flags at 0, the last branch writes 0 to both enables, which sends both
                // timers as disabled.
                if(timerOffEnable == 1)
                {
                    mGalanzInfo.setTimerOffEnable(timerOffEnable); // 设置定时关
                    mGalanzInfo.setTimerOffTime(time);
                    mGalanzInfo.setTimerOnEnable(0); // 设置定时开
                    mGalanzInfo.setTimerOnTime(0);
                }else if(timerOnEnable == 1)
                {
                    mGalanzInfo.setTimerOnEnable(timerOnEnable); // 设置定时开
                    mGalanzInfo.setTimerOnTime(time);
                    mGalanzInfo.setTimerOffEnable(0); // 设置定时关
                    mGalanzInfo.setTimerOffTime(0);
                }else 
                {
                    mGalanzInfo.setTimerOnEnable(timerOffEnable);// 设置定时开
                    mGalanzInfo.setTimerOffEnable(timerOffEnable); // 设置定时关
                    mGalanzInfo.setTimerOnTime(0);
                    mGalanzInfo.setTimerOffTime(0);
                }
                // Screen-off is forced to 0 in every command sent from here, whatever the copied
                // state held.
                mGalanzInfo.setScreenOff(0);
                // controlAc encodes the whole edited state, so the device's other settings go out
                // as they were in the copy.
                controlEair(mBLGalanzParse.controlAc(mGalanzInfo));
            }
        });
        btnTimerOn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Tapping the unselected mode switches to it and clears the other flag; tapping
                // the selected mode turns it off and shows the cancel hint instead. Either way
                // time is left unchanged, and the hint shows newHour only.
                if (timerOnEnable == 0) {
                    setTimeOnSelected();
                    setTimeOffUnSelected();
                    formatTime = getString(R.string.timer_on);
                    timerOnEnable = 1;
                    timerOffEnable = 0;
                    timerHint.setVisibility(View.VISIBLE);
                    timerCancelHint.setVisibility(View.GONE);
                    timerHint.setText(getString(R.string.format_time_hour,
                            newHour, formatTime));
                } else {
                    setTimeOnUnSelected();
                    timerOnEnable = 0;
                    timerHint.setVisibility(View.GONE);
                    timerCancelHint.setVisibility(View.VISIBLE);
                    timerCancelHint.setText(R.string.timer_cancel);
                }
            }
        });
        btnTimerOff.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Same toggle logic as the on-timer button, with the roles of the two flags
                // swapped.
                if (timerOffEnable == 0) {
                    setTimeOffSelected();
                    setTimeOnUnSelected();
                    formatTime = getString(R.string.timer_off);
                    timerOnEnable = 0;
                    timerOffEnable = 1;
                    timerHint.setVisibility(View.VISIBLE);
                    timerCancelHint.setVisibility(View.GONE);
                    timerHint.setText(getString(R.string.format_time_hour,
                            newHour, formatTime));
                } else {
                    setTimeOffUnSelected();
                    timerOffEnable = 0;
                    timerHint.setVisibility(View.GONE);
                    timerCancelHint.setVisibility(View.VISIBLE);
                    timerCancelHint.setText(R.string.timer_cancel);
                }
            }
        });
        timeWheelHour.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue,
                    int newValue) {
                // Wheel index 0 to 23 maps to 1 to 24 hours, and any pick drops the minutes. For
                // example, index 2 gives newHour = 3 and time = 18, up to time = 144 for 24 hours.
                newHour = newValue + 1;
                timerHint.setText(getString(R.string.format_time_hour, newHour,
                        formatTime));
                newMin = 0;
                time = newHour*6+ (newMin/10);
            }
        });
    }
    
    /**
     * Selected look is blue text with a check drawable on the right; the UnSelected variants
     * restore gray text and a point drawable.
     */
    private void setTimeOnSelected() {
        btnTimerOn.setTextColor(getResources().getColor(R.color.color_blue));
        btnTimerOn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_check, 0);
    }
    
    private void setTimeOffSelected() {
        btnTimerOff.setTextColor(getResources().getColor(R.color.color_blue));
        btnTimerOff.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_check, 0);
    }
    
    private void setTimeOnUnSelected() {
        btnTimerOn.setTextColor(getResources().getColor(R.color.text_gray_color));
        btnTimerOn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_point, 0);
    }
    
    private void setTimeOffUnSelected() {
        btnTimerOff.setTextColor(getResources().getColor(R.color.text_gray_color));
        btnTimerOff.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_point, 0);
    }

    /**
     * Logs the bytes, wraps them for the device with BLNetworkParser and sends them
     * asynchronously; the callback shows a progress dialog during the send and dismisses it in
     * every outcome.
     */
    private void controlEair(byte[] data) {
        Log.i("send data", CommonUnit.parseData(data) + "");
        String jsondata = BLNetworkParser.setData(mControlDevice, data);
        mOldModuleAuthUnit.sendData(mControlDevice, jsondata, new AsyncTaskCallBack() {

            MyProgressDialog myProgressDialog;

            @Override
            public void onPreExecute() {
                myProgressDialog = MyProgressDialog.createDialog(SetTimerActivity.this);
                myProgressDialog.setMessage(R.string.saving);
                myProgressDialog.show();
            }

            @Override
            public void onPostExecute(ManageDevice manageDevice, ByteResult resultData) {
                if (resultData != null) {
                    if (resultData.code == 0) {
                        Log.i("receive data", CommonUnit.parseData(resultData.data) + "");
                        // On success the device's state becomes the parsed reply, and a clone is
                        // stored as GalanzInfoTwo, the snapshot that later failures on this screen
                        // restore from.
                        mControlDevice.setGalanzInfo(mBLGalanzParse.parGalanzInfo(resultData.data));
                        mControlDevice.setGalanzInfoTwo(CloneGalanzInfo.cloneGalanzInfo(mControlDevice
                                .getGalanzInfo()));
                        finish();
                    } else {
                        CommonUnit.toastShow(SetTimerActivity.this,
                                ErrCodeParseUnit.parser(SetTimerActivity.this,
                                        resultData.getCode()));
                        // On an error code the working copy is rebuilt from that snapshot,
                        // discarding this attempt's edits, and the screen stays open for another
                        // try.
                        mGalanzInfo = CloneGalanzInfo.cloneGalanzInfo(mControlDevice.getGalanzInfoTwo());
                    }
                } else {
                    // A null result means no reply was obtained; it is handled the same way as an
                    // error code.
                    CommonUnit.toastShow(SetTimerActivity.this, R.string.err_network);
                    mGalanzInfo = CloneGalanzInfo.cloneGalanzInfo(mControlDevice.getGalanzInfoTwo());
                }
                myProgressDialog.dismiss();
            }
        });
    }
}
