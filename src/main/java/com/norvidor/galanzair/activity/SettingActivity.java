/*
 * Edits a washing machine's temperature, rinse time, rinse count and drum speed with four
 * NumberSeekBars and sends the result to the device. init reads the GalanzWashingMachine passed in
 * the "washingmachine_info" extra and styles the bars, and initView sets each bar from the stored
 * values. The title's right button checks the rinse count against limits set by the selected
 * procedure, then writes the bars back into that object. controlEair encodes it with the
 * application-wide parser and sender; on success it stores the parsed reply on the controlled
 * device and closes the screen.
 */
package com.norvidor.galanzair.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.norvidor.blgalanzparse.data.GalanzWashingMachine;
import com.norvidor.galanzair.GalanzApplaction;
import com.norvidor.galanzair.R;
import com.norvidor.galanzair.common.CommonUnit;
import com.norvidor.galanzair.data.AsyncTaskCallBack;
import com.norvidor.galanzair.db.data.ManageDevice;
import com.norvidor.galanzair.net.BLNetworkParser;
import com.norvidor.galanzair.net.ErrCodeParseUnit;
import com.norvidor.galanzair.net.data.ByteResult;
import com.norvidor.galanzair.view.MyProgressDialog;
import com.norvidor.galanzair.view.NumberSeekBar;

public class SettingActivity extends TitleActivity {

    private NumberSeekBar bar0_temper;// 温度
    private NumberSeekBar bar1_rinse_time;// 漂洗时间
    private NumberSeekBar bar2_rinse_times;// 漂洗次数
    private NumberSeekBar bar3_rotate_speed;// 滚筒速度

    /**
     * Label arrays loaded from resources in init; each is handed to its bar through setTextarray.
     */
    private String tempertext_array[];
    private String rinsetime_array[];
    private String rinsetimes_array[];
    private String rotate_speed_array[];

    /**
     * State edited in place by the confirm handler; it came from the intent, so changes reach the
     * device only through controlEair.
     */
    private GalanzWashingMachine washingmachine_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_layout);

        // Order matters: init and initView dereference the bars found here, and initView also
        // needs washingmachine_info, which init reads.
        findView();

        init();

        initView();

        setListenr();

    }

    private void setListenr() {

    }

    private void init() {
        setBackVisible();
        setTitle(R.string.setting);
        // The cast expects the caller to have put a GalanzWashingMachine under this key; initView
        // and the confirm handler both read it, so it must be present.
        washingmachine_info = (GalanzWashingMachine) getIntent().getSerializableExtra("washingmachine_info");
        tempertext_array = getResources().getStringArray(R.array.temper_array);
        rinsetime_array = getResources().getStringArray(R.array.rinse_time);
        rinsetimes_array = getResources().getStringArray(R.array.rinse_times);
        rotate_speed_array = getResources().getStringArray(R.array.rotate_speed_array);

        // Every bar gets the same text size and paddings and differs only in colour and label
        // array; the text size is 20 dp converted to pixels.
        bar0_temper.setTextSize(CommonUnit.dip2px(this, 20));
        bar0_temper.setTextColor(getResources().getColor(R.color.text_red));
        bar0_temper.setTextarray(tempertext_array);
        bar0_temper.setMyPadding(10, 5, 10, 10);
        bar0_temper.setImagePadding(0, 1);
        bar0_temper.setTextPadding(0, 0);

        bar1_rinse_time.setTextSize(CommonUnit.dip2px(this, 20));
        bar1_rinse_time.setTextColor(getResources().getColor(R.color.text_yellow));
        bar1_rinse_time.setTextarray(rinsetime_array);
        bar1_rinse_time.setMyPadding(10, 5, 10, 10);
        bar1_rinse_time.setImagePadding(0, 1);
        bar1_rinse_time.setTextPadding(0, 0);

        bar2_rinse_times.setTextSize(CommonUnit.dip2px(this, 20));
        bar2_rinse_times.setTextarray(rinsetimes_array);
        bar2_rinse_times.setTextColor(getResources().getColor(R.color.text_green));
        bar2_rinse_times.setMyPadding(10, 5, 10, 10);
        bar2_rinse_times.setImagePadding(0, 1);
        bar2_rinse_times.setTextPadding(0, 0);

        bar3_rotate_speed.setTextSize(CommonUnit.dip2px(this, 20));
        bar3_rotate_speed.setTextColor(getResources().getColor(R.color.text_blue));
        bar3_rotate_speed.setTextarray(rotate_speed_array);
        bar3_rotate_speed.setMyPadding(10, 5, 10, 10);
        bar3_rotate_speed.setImagePadding(0, 1);
        bar3_rotate_speed.setTextPadding(0, 0);

        // Confirm validates first and returns early, leaving washingmachine_info untouched, when
        // the rinse count is outside the range for the current procedure; only a valid count leads
        // to the bars being written back and sent.
        setRightButtonClickListener(R.string.yes, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // allowed rinse counts depend on the selected wash procedure
                switch (washingmachine_info.getProcedure_choose()) {
                // For example, procedure 2 accepts 3 to 5 rinses, so a count of 2 shows the range
                // message with 3 and 5 and sends nothing.
                case 2: {
                    if (bar2_rinse_times.getProgress() < 3 || bar2_rinse_times.getProgress() > 5) {
                        CommonUnit.toastShow(
                                SettingActivity.this,
                                String.format(getResources().getString(R.string.rinse_times_error),
                                        3, 5));
                        return;
                    }
                    break;
                }

                case 1:
                case 9:
                case 3:
                case 4:
                case 5:
                case 11: {
                    if (bar2_rinse_times.getProgress() < 2 || bar2_rinse_times.getProgress() > 5) {
                        CommonUnit.toastShow(
                                SettingActivity.this,
                                String.format(getResources().getString(R.string.rinse_times_error),
                                        2, 5));
                        return;
                    }
                    break;
                }

                case 10: {
                    if (bar2_rinse_times.getProgress() < 2 || bar2_rinse_times.getProgress() > 3) {
                        CommonUnit.toastShow(
                                SettingActivity.this,
                                String.format(getResources().getString(R.string.rinse_times_error),
                                        2, 3));
                        return;
                    }
                    break;
                }

                // Procedures 6 and 7 allow a single count, so they report it with a fixed message
                // instead of a range.
                case 6: {
                    if (bar2_rinse_times.getProgress() != 2) {
                        CommonUnit.toastShow(
                                SettingActivity.this,
                                getResources().getString(R.string.rinse_times_can_only_be_2));
                        return;
                    }
                    break;
                }

                case 7: {
                    if (bar2_rinse_times.getProgress() != 0) {
                        CommonUnit.toastShow(
                                SettingActivity.this,
                                getResources().getString(R.string.rinse_times_can_only_be_0));
                        return;
                    }
                    break;
                }

                case 8: {
                    if (bar2_rinse_times.getProgress() < 1 || bar2_rinse_times.getProgress() > 4) {
                        CommonUnit.toastShow(
                                SettingActivity.this,
                                String.format(getResources().getString(R.string.rinse_times_error),
                                        1, 4));
                        return;
                    }
                    break;
                }
                case 12:
                case 14: {
                    if (bar2_rinse_times.getProgress() < 2 || bar2_rinse_times.getProgress() > 4) {
                        CommonUnit.toastShow(
                                SettingActivity.this,
                                String.format(getResources().getString(R.string.rinse_times_error),
                                        2, 4));
                        return;
                    }
                    break;
                }
                case 13: {
                    if (bar2_rinse_times.getProgress() < 3 || bar2_rinse_times.getProgress() > 4) {
                        CommonUnit.toastShow(
                                SettingActivity.this,
                                String.format(getResources().getString(R.string.rinse_times_error),
                                        3, 4));
                        return;
                    }
                    break;
                }

                }

                // Reached after a valid count, or for a procedure with no case, which skips the
                // check; the three other bars are not validated.
                washingmachine_info.setTemper(bar0_temper.getProgress());
                // high nibble: rinse count, low nibble: rinse time
                washingmachine_info.setWashing_and_rinse((bar2_rinse_times.getProgress() << 4)
                        + bar1_rinse_time.getProgress());
                washingmachine_info.setRotate_speed(bar3_rotate_speed.getProgress());
                
                // false means not silent, so the progress dialog is shown during the send.
                controlEair(washingmachine_info, false);
                
            }
        });
    }

    private void findView() {
        bar0_temper = (NumberSeekBar) findViewById(R.id.bar0_temper);
        bar1_rinse_time = (NumberSeekBar) findViewById(R.id.bar1_rinse_time);
        bar2_rinse_times = (NumberSeekBar) findViewById(R.id.bar2_rinse_times);
        bar3_rotate_speed = (NumberSeekBar) findViewById(R.id.bar3_rotate_speed);
    }

    private void initView() {
        // Unpacks the same byte the confirm handler packs: 0x32 gives rinse time 2 and rinse count
        // 3.
        bar0_temper.setProgress(washingmachine_info.getTemper());
        bar1_rinse_time.setProgress(washingmachine_info.getWashing_and_rinse() & 0x0f);
        bar2_rinse_times.setProgress((washingmachine_info.getWashing_and_rinse() >> 4) & 0x0f);
        bar3_rotate_speed.setProgress(washingmachine_info.getRotate_speed());
    }

    /**
     * Returns the index of the first entry equal to find, or -1 when the array is null or has no
     * match; find must be non-null once the array has entries, since equals is called on it.
     */
    private int findindex(String text[], String find) {
        if (text != null) {
            for (int i = 0; i < text.length; i++) {
                if (find.equals(text[i])) {
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }

    }

    /**
     * whether_silent suppresses the progress dialog; both callbacks check it, so the dialog is
     * only dismissed when it was created.
     */
    private void controlEair(GalanzWashingMachine galanzInfo,
            final boolean whether_silent) {
        // Uses the application-wide parser, device and sender rather than per-screen instances.
        byte[] data = GalanzApplaction.mBLGalanzParse.setGalanzWashingMachineInfo(galanzInfo);
        Log.i("function send data", CommonUnit.parseData(data) + "");
        String jsondata = BLNetworkParser.setData(GalanzApplaction.mControlDevice, data);
        GalanzApplaction.mOldModuleAuthUnit.sendData(GalanzApplaction.mControlDevice, jsondata,
                new AsyncTaskCallBack() {

                    MyProgressDialog myProgressDialog;

                    @Override
                    public void onPreExecute() {
                        if (!whether_silent) {
                            myProgressDialog = MyProgressDialog.createDialog(SettingActivity.this);
                            myProgressDialog.setMessage(R.string.saving);
                            myProgressDialog.show();
                        }
                    }

                    @Override
                    public void onPostExecute(ManageDevice manageDevice, ByteResult resultData) {
                        if (resultData != null) {
                            if (resultData.code == 0) {
                                Log.i("receive data",
                                        CommonUnit.parseData(resultData.data) + "");
                                // On success the device's washing machine state becomes the parsed
                                // reply and the screen closes.
                                GalanzApplaction.mControlDevice.setGalanzwashingmachine(GalanzApplaction.mBLGalanzParse
                                        .parGalanzzWashingMachine(resultData.data));
                                finish();
                            } else {
                                // On failure the screen stays open with the edited values still in
                                // washingmachine_info, so confirming again revalidates and resends
                                // them.
                                CommonUnit.toastShow(SettingActivity.this, ErrCodeParseUnit.parser(
                                        SettingActivity.this, resultData.getCode()));
                            }
                        } else {
                            CommonUnit.toastShow(SettingActivity.this, R.string.err_network);
                        }
                        if (!whether_silent)
                            myProgressDialog.dismiss();
                    }

                });
    }

}
