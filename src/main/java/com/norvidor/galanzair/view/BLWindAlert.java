/*
 * Shows a bottom-anchored dialog for setting an air conditioner's wind speed and swing positions
 * by editing a cloned GalanzInfo held in static fields and sending the whole state after each
 * change. showAlert inflates and wires the views, then starts a 3-second timer. While no send is
 * pending, that timer re-clones GalanzApplaction.mControlDevice's state and redraws through
 * initView. controlEair encodes and sends the working copy. On reply it either adopts the parsed
 * device state, keeping a clone as a snapshot, or falls back to that snapshot, and then redraws.
 * All views and state are static, so a second showAlert rebinds them, and showAlert must run
 * before initView or controlEair.
 */
package com.norvidor.galanzair.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvidor.blgalanzparse.BLGalanzParse;
import com.norvidor.blgalanzparse.data.GalanzInfo;
import com.norvidor.galanzair.GalanzApplaction;
import com.norvidor.galanzair.R;
import com.norvidor.galanzair.common.CloneGalanzInfo;
import com.norvidor.galanzair.common.CommonUnit;
import com.norvidor.galanzair.data.AsyncTaskCallBack;
import com.norvidor.galanzair.data.GalanzAirConstant.GalanzMode;
import com.norvidor.galanzair.data.GalanzAirConstant.Wind;
import com.norvidor.galanzair.db.data.ManageDevice;
import com.norvidor.galanzair.net.BLNetworkParser;
import com.norvidor.galanzair.net.ErrCodeParseUnit;
import com.norvidor.galanzair.net.OldModuleNetUnit;
import com.norvidor.galanzair.net.data.ByteResult;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class BLWindAlert
{
    /**
     * Slider running 0..100 whose positions stand for wind steps: product type 6 uses 0/33/66/100,
     * while other types use 20/40/60/80/100, with 0 meaning sleep.
     */
    private static SeekBar windBar;
    private static Button leftRightSwingBtn;
    private static Button upDownSwingBtn;
    /** Progress before the current drag, restored when the chosen step is rejected */
    private static int old_progress;
    
    private static Handler mHand;
    private static Runnable runnable;
    private static TextView windSwingText;
    private static TextView wind_swin_hit;
    private static TextView mTVShow;
    private static FrameLayout layoutCB01, layoutCB02, layoutCB03, layoutCB04, layoutCB05;
    private static FrameLayout layoutTag01, layoutTag02, layoutTag03, layoutTag04, layoutTag05;
    private static TextView tvTag01, tvTag02, tvTag03, tvTag04, tvTag05, tvTagLast;
    private static LinearLayout layoutWindHint;
    
    private static Context mContext;
    private static String mdata1;
    private static String mdata2;
    private static String mdata3;
    /**
     * Label texts for the current swing positions, rebuilt by initView and formatted into
     * windSwingText.
     */
    private static String leftRightPosition;
    private static String upDownPosition;
    private static BLGalanzParse mBLGalanzParse = BLGalanzParse.getInstance();
    private static OldModuleNetUnit mOldModuleAuthUnit = new OldModuleNetUnit();
    /**
     * Working copy that the controls edit; the refresh timer and every reply replace it with a
     * fresh clone.
     */
    static GalanzInfo mGalanzInfo;
    /**
     * True from the start of a send until its reply arrives; it blocks further sends and pauses
     * the refresh.
     */
    static boolean mInControl;
    /**
     * Device passed to showAlert, whose product type decides the layout and on which replies are
     * stored; sends and the refresh timer instead go through GalanzApplaction.mControlDevice.
     */
    private static ManageDevice mControlDevice;
    
    public interface OnAlertSelectId
    {
        public void onClick();
    }
    
    
    /**
     * Builds, wires and shows the sheet, then returns the shown Dialog. The show TextView is only
     * stored in mTVShow.
     */
    public static Dialog showAlert(final Context context, ManageDevice controlDevice, GalanzInfo galanzInfo, OnAlertSelectId alertDo, TextView show)
    {
    	// Runs its first tick at once and then every 3000 ms on the timer's own thread; only the
    	// dismiss listener cancels it.
    	final Timer refreshtimer = new Timer();
    	refreshtimer.schedule(new TimerTask() {
			public void run() {
				// UI work is posted through runOnUiThread, so when context is not an Activity
				// nothing is refreshed.
				if(context instanceof Activity) {
					((Activity)context).runOnUiThread(new Runnable() {
						public void run() {
							if (!mInControl) {
								// Reads from GalanzApplaction.mControlDevice, not the
								// controlDevice argument, and edits a copy of it.
								mGalanzInfo = CloneGalanzInfo.cloneGalanzInfo(GalanzApplaction.mControlDevice.getGalanzInfo());
								initView();
							}
						}
					});
				}
			}
    	}, 0, 3000);
    	
        mdata1 = "";
        mdata2 = "";
        mdata3 = "";
        mTVShow = show;
        // The sheet edits a copy, so a failed send leaves the device's state as last reported.
        mGalanzInfo = CloneGalanzInfo.cloneGalanzInfo(galanzInfo);
        mControlDevice = controlDevice;
        mContext = context;
        final Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.alert_wind_layout, null);
        // A minimum width far beyond any screen makes the sheet take the full width the window
        // allows.
        layout.setMinimumWidth(10000);
        layoutWindHint = (LinearLayout) layout.findViewById(R.id.layout_wind_hint);
        windBar = (SeekBar) layout.findViewById(R.id.wind_bar);
        windBar.setMax(100);
        windSwingText = (TextView) layout.findViewById(R.id.wind_swing_text);
        wind_swin_hit = (TextView) layout.findViewById(R.id.wind_swin_hit);
        leftRightSwingBtn = (Button) layout.findViewById(R.id.left_right_swing_btn);
        upDownSwingBtn = (Button) layout.findViewById(R.id.up_down_swing_btn);
        layoutCB01 = (FrameLayout) layout.findViewById(R.id.layout_cb_01);
        layoutCB02 = (FrameLayout) layout.findViewById(R.id.layout_cb_02);
        layoutCB03 = (FrameLayout) layout.findViewById(R.id.layout_cb_03);
        layoutCB04 = (FrameLayout) layout.findViewById(R.id.layout_cb_04);
        layoutCB05 = (FrameLayout) layout.findViewById(R.id.layout_cb_05);
        layoutTag01 = (FrameLayout) layout.findViewById(R.id.layout_tag_01);
        layoutTag02 = (FrameLayout) layout.findViewById(R.id.layout_tag_02);
        layoutTag03 = (FrameLayout) layout.findViewById(R.id.layout_tag_03);
        layoutTag04 = (FrameLayout) layout.findViewById(R.id.layout_tag_04);
        layoutTag05 = (FrameLayout) layout.findViewById(R.id.layout_tag_05);
        tvTag01 = (TextView) layout.findViewById(R.id.tv_tag_01);
        tvTag02 = (TextView) layout.findViewById(R.id.tv_tag_02);
        tvTag03 = (TextView) layout.findViewById(R.id.tv_tag_03);
        tvTag04 = (TextView) layout.findViewById(R.id.tv_tag_04);
        tvTag05 = (TextView) layout.findViewById(R.id.tv_tag_05);
        tvTagLast = (TextView) layout.findViewById(R.id.tv_tag_last);
        // Product type 6 has four wind steps, so the fourth and fifth checkpoints and tags are
        // hidden and the remaining tags are relabelled low, mid and high.
        if (CommonUnit.whichkindadapter_from_product_type(mContext, mControlDevice) == 6) {
        	layoutCB04.setVisibility(View.GONE);
        	layoutCB05.setVisibility(View.GONE);
        	layoutTag04.setVisibility(View.GONE);
        	layoutTag05.setVisibility(View.GONE);
        	tvTag02.setText(R.string.wind_low);
        	tvTag03.setText(R.string.wind_mid);
        	tvTagLast.setText(R.string.wind_high);
        }
        // Runs before the listeners are attached, so setting the slider here triggers no send.
        initView();
        
        leftRightSwingBtn.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				// Cycles 1→2→3→4→5→7→1, and any other value goes to 1. The change is made on
				// mGalanzInfo even when controlEair ignores it because a send is pending; the next
				// reply or refresh then overwrites it.
				if(mGalanzInfo.getLeftRightPan() == 1){
					mGalanzInfo.setLeftRightPan(2);
				} else if(mGalanzInfo.getLeftRightPan() == 2){
					mGalanzInfo.setLeftRightPan(3);
				} else if(mGalanzInfo.getLeftRightPan() == 3){
					mGalanzInfo.setLeftRightPan(4);
				} else if(mGalanzInfo.getLeftRightPan() == 4){
					mGalanzInfo.setLeftRightPan(5);
				} else if(mGalanzInfo.getLeftRightPan() == 5){
					mGalanzInfo.setLeftRightPan(7);
				} else {
					mGalanzInfo.setLeftRightPan(1);
				}
				controlEair(mGalanzInfo);
			}
		});
        upDownSwingBtn.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				
			// Same cycle as left-right. initView can display 6, but the cycle skips it, so 6 goes
			// to 1.
			if(mGalanzInfo.getUpDownPan() == 1){
				mGalanzInfo.setUpDownPan(2);
			} else if(mGalanzInfo.getUpDownPan() == 2){
				mGalanzInfo.setUpDownPan(3);
			} else if(mGalanzInfo.getUpDownPan() == 3){
				mGalanzInfo.setUpDownPan(4);
			} else if(mGalanzInfo.getUpDownPan() == 4){
				mGalanzInfo.setUpDownPan(5);
			} else if(mGalanzInfo.getUpDownPan() == 5){
				mGalanzInfo.setUpDownPan(7);
			} else {
				mGalanzInfo.setUpDownPan(1);
			}
			
			controlEair(mGalanzInfo);
			}
		});
        windBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Product type 6 only has four wind steps
				if (CommonUnit.whichkindadapter_from_product_type(mContext, mControlDevice) == 6) {
					// Bands for type 6: below 16 snaps to 0 (sleep), 16–45 to 33 (low), 46–81 to
					// 66 (mid), and 82 or more to 100 (high). Releasing at 50, for example, snaps
					// to 66 and sets MID.
					if(seekBar.getProgress() < 16){
						seekBar.setProgress(0);
						mGalanzInfo.setWindSpeed(Wind.SLEEP);
					} else if(seekBar.getProgress()>=16 && seekBar.getProgress() < 46){
						seekBar.setProgress(33);
						mGalanzInfo.setWindSpeed(Wind.LOW);
					} else if(seekBar.getProgress()>=46 && seekBar.getProgress() < 82){
						seekBar.setProgress(66);
						mGalanzInfo.setWindSpeed(Wind.MID);
					} else {
						seekBar.setProgress(100);
						mGalanzInfo.setWindSpeed(Wind.HIGH);
					}
				} else {
					// Other types cannot choose sleep here: a release below 10 shows a toast,
					// restores the progress from before the drag and sends nothing. Otherwise each
					// 20-wide band snaps to its middle, so releasing at 75 gives 80 and HIGH.
					if(seekBar.getProgress() < 10){
						CommonUnit.toastShow(mContext, R.string.error_cannot_set_sleep_wind);
						windBar.setProgress(old_progress);
						return;
					} else if(seekBar.getProgress()>=10 && seekBar.getProgress() < 30){
						seekBar.setProgress(20);
						mGalanzInfo.setWindSpeed(Wind.AUTO);
					} else if(seekBar.getProgress()>=30 && seekBar.getProgress() < 50){
						seekBar.setProgress(40);
						mGalanzInfo.setWindSpeed(Wind.LOW);
					} else if(seekBar.getProgress()>=50 && seekBar.getProgress() < 70){
						seekBar.setProgress(60);
						mGalanzInfo.setWindSpeed(Wind.MID);
					} else if(seekBar.getProgress()>=70 && seekBar.getProgress() < 90){
						seekBar.setProgress(80);
						mGalanzInfo.setWindSpeed(Wind.HIGH);
					} else {
						// The slider is moved to 100 before the mode check. A rejection in any
						// mode other than HOT or COOL moves it back to old_progress and returns
						// without sending.
						seekBar.setProgress(100);
						if (mGalanzInfo.getMode() == GalanzMode.HOT || mGalanzInfo.getMode() == GalanzMode.COOL) {
							mGalanzInfo.setWindSpeed(Wind.VERYHIGH);
						}else {
							CommonUnit.toastShow(mContext, R.string.error_veryhig_only_valid_in_hot_or_cool);
							windBar.setProgress(old_progress);
							return;
						}
					}
					
				}

				// Reached only when a step was accepted; both rejection paths return before this.
				controlEair(mGalanzInfo);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Saved at drag start so a rejected release can restore the slider.
				old_progress = windBar.getProgress();
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
        mHand = new Handler();
        runnable = new Runnable() {
			@Override
			public void run() {
				if(alertDo != null){
					alertDo.onClick();
				} else {
					controlEair(mGalanzInfo);
				}
			}
		};
        // Anchors the sheet to the bottom of the screen.
        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        // Tapping outside dismisses the sheet, and the dismiss listener then stops the refresh
        // timer.
        dlg.setCanceledOnTouchOutside(true);
        // the refresh stops when the sheet closes
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Without this cancel the timer would keep touching the static views after the
                // sheet is gone.
                refreshtimer.cancel();
            }
        });
        dlg.setContentView(layout);
        dlg.show();

        return dlg;
    }
    
    @SuppressLint("NewApi")
    static void initView(){
    	Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
    	// The swing hint is shown only when the default locale language is Chinese.
    	if(language.equals("zh")){
    		wind_swin_hit.setVisibility(View.VISIBLE);
    	} else {
    		wind_swin_hit.setVisibility(View.GONE);
    	}
        if (mGalanzInfo != null) {
            // Left-right positions 1–5 and 7 have labels, and any other value is shown as angle 1.
            // Up-down below also has a label for 6.
            switch (mGalanzInfo.getLeftRightPan()) {
                case 1:
                    leftRightPosition = mContext.getResources().getString(R.string.wind_swing_angle1);
                    break;
                case 2:
                    leftRightPosition = mContext.getResources().getString(R.string.wind_swing_angle2);
                    break;
                case 3:
                    leftRightPosition = mContext.getResources().getString(R.string.wind_swing_angle3);
                    break;
                case 4:
                    leftRightPosition = mContext.getResources().getString(R.string.wind_swing_angle4);
                    break;
                case 5:
                    leftRightPosition = mContext.getResources().getString(R.string.wind_swing_angle5);
                    break;
                case 7:
                    leftRightPosition = mContext.getResources().getString(R.string.wind_swing_angleswing);
                    break;
                default:
                    leftRightPosition = mContext.getResources().getString(R.string.wind_swing_angle1);
                    break;
            }
            
            
            switch (mGalanzInfo.getUpDownPan()) {
                case 1:
                    upDownPosition =  mContext.getResources().getString(R.string.wind_swing_angle1);
                    break;
                case 2:
                    upDownPosition =  mContext.getResources().getString(R.string.wind_swing_angle2);
                    break;
                case 3:
                    upDownPosition =  mContext.getResources().getString(R.string.wind_swing_angle3);
                    break;
                case 4:
                    upDownPosition =  mContext.getResources().getString(R.string.wind_swing_angle4);
                    break;
                case 5:
                    upDownPosition =  mContext.getResources().getString(R.string.wind_swing_angle5);
                    break;
                case 6:
                    upDownPosition =  mContext.getResources().getString(R.string.wind_swing_angle6);
                    break;
                case 7:
                    upDownPosition =  mContext.getResources().getString(R.string.wind_swing_angleswing);
                    break;
                default:
                    upDownPosition =  mContext.getResources().getString(R.string.wind_swing_angle1);
                    break;
            }

            // Types 1, 3, 4 and 5 hide the left-right button, centre the up-down one and show only
            // the up-down text. Type 6 hides the hint and both swing buttons. All other types show
            // both positions.
            switch (CommonUnit.whichkindadapter_from_product_type(mContext, mControlDevice)) {
				case 1:
				case 3:
				case 4:
				case 5:
					leftRightSwingBtn.setVisibility(View.GONE);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT , LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
					upDownSwingBtn.setLayoutParams(layoutParams);
					if(leftRightPosition != null && upDownPosition != null){
			            windSwingText.setText(String.format(mContext.getResources().getString(R.string.format_wind__up_down_swing), upDownPosition));
			        }
					break;
				case 6:
					layoutWindHint.setVisibility(View.GONE);
					leftRightSwingBtn.setVisibility(View.GONE);
					upDownSwingBtn.setVisibility(View.GONE);
					break;
				default:
					if(leftRightPosition != null && upDownPosition != null){
			            windSwingText.setText(String.format(mContext.getResources().getString(R.string.format_wind_swing), leftRightPosition, upDownPosition));
			        }
					break;
			}
            
            
            
			// These positions match the snap points in onStopTrackingTouch, so a redraw lands on
			// the step the user chose. Speeds a type does not offer, such as AUTO on type 6, show
			// as 0.
			if (CommonUnit.whichkindadapter_from_product_type(mContext, mControlDevice) == 6) {
            	switch (mGalanzInfo.getWindSpeed()) {
	            	case Wind.SLEEP:
	            		windBar.setProgress(0);
	            		break;
	            	case Wind.LOW:
	            		windBar.setProgress(33);
	            		break;
	            	case Wind.MID:
	            		windBar.setProgress(66);
	            		break;
	            	case Wind.HIGH:
	            		windBar.setProgress(100);
	            		break;
	            	default:
	            		windBar.setProgress(0);
	            		break;
            	}
            } else {
            	switch (mGalanzInfo.getWindSpeed()) {
	            	case Wind.AUTO:
	            		windBar.setProgress(20);
	            		break;
	            	case Wind.SLEEP:// 1檔在seekbar上沒有進度
	            		windBar.setProgress(0);
	            		break;
	            	case Wind.LOW:
	            		windBar.setProgress(40);
	            		break;
	            	case Wind.MID:
	            		windBar.setProgress(60);
	            		break;
	            	case Wind.HIGH:
	            		windBar.setProgress(80);
	            		break;
	            	case Wind.VERYHIGH:
	            		windBar.setProgress(100);
	            		break;
	            	default:
	            		windBar.setProgress(0);
	            		break;
            	}
            }
        }
    }
    
	/**
	 * Encodes the whole state and sends it. mInControl stays set until the reply: meanwhile further
	 * calls are ignored and the periodic refresh skips overwriting mGalanzInfo.
	 */
	private static void controlEair(GalanzInfo galanzInfo) {
		// A call made while a send is pending returns without sending or notice.
		if (!mInControl) {
			mInControl = true;
			// The screen-off field is cleared on every send.
			galanzInfo.setScreenOff(0);
			// The whole state is encoded, not just the field that changed.
			byte[] data = mBLGalanzParse.controlAc(galanzInfo);
			Log.i("send data", CommonUnit.parseData(data)+"");
			// The packet is addressed to GalanzApplaction.mControlDevice, not to the device passed
			// to showAlert.
			String jsondata = BLNetworkParser.setData(GalanzApplaction.mControlDevice, data);
			mOldModuleAuthUnit.sendData(GalanzApplaction.mControlDevice, jsondata, new AsyncTaskCallBack() {
				MyProgressDialog myProgressDialog;

				@Override
				public void onPreExecute() {
					// The progress dialog stays up until the reply has been applied and the view
					// redrawn.
					myProgressDialog = MyProgressDialog.createDialog(mContext);
					myProgressDialog.setMessage(R.string.saving);
					myProgressDialog.show();
				}

				@Override
				public void onPostExecute(ManageDevice device, ByteResult data) {
					// Cleared before checking the outcome, so sends and the refresh resume after a
					// success, an error code or a null result.
					mInControl = false;
					if (data != null) {
						// Code 0 means success: the reply is parsed into the device's state, and a
						// clone of it is stored as the snapshot used by later rollbacks.
						if (data.code == 0) {
							Log.i("receive data", CommonUnit.parseData(data.data) + "");
							mControlDevice.setGalanzInfo(mBLGalanzParse.parGalanzInfo(data.data));
							// Clones are kept, so later edits alter neither the device's state nor
							// the snapshot.
							mControlDevice.setGalanzInfoTwo(CloneGalanzInfo.cloneGalanzInfo(mControlDevice.getGalanzInfo()));
							mGalanzInfo = CloneGalanzInfo.cloneGalanzInfo(mControlDevice.getGalanzInfo());
						} else {
							// On an error code the user sees the parsed error message, and the
							// working copy falls back to the device's getGalanzInfoTwo snapshot,
							// discarding the rejected edit.
							CommonUnit.toastShow(mContext, ErrCodeParseUnit.parser(mContext, data.getCode()));
							mGalanzInfo = CloneGalanzInfo.cloneGalanzInfo(mControlDevice.getGalanzInfoTwo());
						}
					} else {
						// A null result is reported as a network error and rolls back the same
						// way.
						CommonUnit.toastShow(mContext, R.string.err_network);
						mGalanzInfo = CloneGalanzInfo.cloneGalanzInfo(mControlDevice.getGalanzInfoTwo());
					}
					// Redraws from whichever state was chosen above, so the slider and swing text
					// show what the device last reported or the snapshot.
					initView();
					myProgressDialog.dismiss();
				}
			});
		}
	}
}
