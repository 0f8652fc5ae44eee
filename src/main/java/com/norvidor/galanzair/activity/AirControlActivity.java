/*
 * Shows an air conditioner's current state and sends control commands to it from buttons, pop-up
 * pickers, a temperature slider and voice input. onCreate loads the phrase arrays and builds the
 * speech listener, then runs loadAnim, setxfparam, findView and setListener. onResume takes the
 * shared device from GalanzApplaction, redraws through initView and starts RefreshAirThread, which
 * polls the unit every 3 seconds until onPause stops it. Every change goes through controlEair: it
 * encodes a GalanzInfo with BLGalanzParse, sends it, and on the reply either stores the parsed
 * state or restores the device's saved copy before redrawing.
 */
package com.norvidor.galanzair.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvidor.blgalanzparse.BLGalanzParse;
import com.norvidor.blgalanzparse.data.GalanzInfo;
import com.norvidor.galanzair.GalanzApplaction;
import com.norvidor.galanzair.R;
import com.norvidor.galanzair.common.CloneGalanzInfo;
import com.norvidor.galanzair.common.CommonUnit;
import com.norvidor.galanzair.common.JsonParser;
import com.norvidor.galanzair.common.SettingUnit;
import com.norvidor.galanzair.data.AsyncTaskCallBack;
import com.norvidor.galanzair.data.GalanzAirConstant.GalanzMode;
import com.norvidor.galanzair.data.GalanzAirConstant.Wind;
import com.norvidor.galanzair.db.data.ManageDevice;
import com.norvidor.galanzair.net.BLNetworkParser;
import com.norvidor.galanzair.net.ErrCodeParseUnit;
import com.norvidor.galanzair.net.OldModuleNetUnit;
import com.norvidor.galanzair.net.data.ByteResult;
import com.norvidor.galanzair.view.BLAlert;
import com.norvidor.galanzair.view.BLModeAlert;
import com.norvidor.galanzair.view.BLMoreAlert;
import com.norvidor.galanzair.view.BLWheelAlert;
import com.norvidor.galanzair.view.BLWindAlert;
import com.norvidor.galanzair.view.MyProgressDialog;
import com.norvidor.galanzair.view.MySoundControlDialog;
import com.norvidor.galanzair.view.OnSingleClickListener;
import com.norvidor.galanzair.view.TemTextView;
import com.norvidor.galanzair.view.TouchProgress;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.LexiconListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.networkbench.agent.impl.NBSAppAgent;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class AirControlActivity extends TitleActivity
{
	/**
	 * Temperature slider; it is shown while touched and fades out through startTimer one second
	 * after release.
	 */
	private TouchProgress	mTemProgress;
	private Button			mOpenButton;
	private Button			mCloseButton;
	private Button			mShowTemButton;
	private Button			mTemRedButton;
	private Button			mWindButton;
	private Button			mModeButton;
	/**
	 * Set-temperature display, written by the voice handler, the slider, the wheel picker and
	 * initView.
	 */
	private TemTextView			mAcSetTemView;
	/**
	 * onResume starts a thread only while this field is null; onPause interrupts the thread and
	 * clears the field.
	 */
	private RefreshAirThread	mRefreshEairThread;

	private BLModeAlert			mModeAlert;
	private Animation			mBigInAnim;
	private Animation			mAlphaInAnim;
	private Animation			mAlphaOutAnim;
	/**
	 * Set while controlEair encodes and queues a send, and reset as soon as sendData returns.
	 */
	private boolean				mInControl		= false;
	private TextView			mOpenTemView;
	private TextView			mOpenAirView;
	private TextView			mAcTemView;
	private TextView			mTVShow;
	private TextView			mTimerTextView;
	private RelativeLayout		mOpenLayout;
	private RelativeLayout		mCloseLayout;
	/**
	 * Loop condition of RefreshAirThread: true from onResume, false from onPause.
	 */
	private boolean				mInRefreshIng;
	/**
	 * Non-null while a fade-out is scheduled; startTimer schedules one only when this is null, and
	 * the fade-out end clears it again.
	 */
	private Timer				mTemProgressAlphaTimer;
	private View				mOpenAnimView;
	private Button				mOpenTimeButton;
	private Button				mTimeButton;

	/**
	 * Copied from GalanzApplaction.mControlDevice in onResume; getGalanzInfo holds the last parsed
	 * state and getGalanzInfoTwo a separate clone that controlEair restores from when a send
	 * fails.
	 */
	private ManageDevice		mControlDevice;

	private SettingUnit	msettingunit;
	private OldModuleNetUnit mOldModuleAuthUnit;

	
    private TextView mAcAirView;

    /**
     * State shown on screen. It is volatile because RefreshAirThread replaces it while UI handlers
     * read and edit it.
     */
    private volatile GalanzInfo mGalanzInfo;
    private BLGalanzParse			mBLGalanzParse;
    /**
     * Working copy made by copydata for the power buttons, so their edits reach mGalanzInfo only
     * through the device's reply.
     */
    private GalanzInfo         mconGalanzInfo;
    private Button mHealth;
	private Button mMouldProof;

    /**
     * temper_array and temper_array_text are parallel: contain_temper_command matches either entry
     * at an index and parses the temper_array entry as the temperature.
     */
    private String[] temper_array;
    private String[] temper_array_text;
    /**
     * Indexed by msettingunit.getLanguageindex() in setxfparam to pick the recognizer accent.
     */
    private String[] language_list_xfun_setting;
    private MySoundControlDialog mySoundControlDialog;
	/**
	 * Month read once in onCreate; the voice power-on phrase uses it to choose a mode.
	 */
	private int monthnow;
	/**
	 * Timer value in ten-minute units: initView shows time/6 hours and time%6*10 minutes, so 75
	 * reads as 12 hours 30 minutes.
	 */
	private int time;
	
	private String[] poweronmatch;
	private String[] poweroffmatch;
	private String[] modecoldmatch;
	private String[] modeheatmatch;
	private String[] modeautomatch;
	private String[] modeblastmatch;
	private String[] modedehumiditymatch;
	private String[] tempermatch;
	
	private String data1 = "";
	private String data2 = "";
	private String data3 = "";
	private Context mContext = this;	
	/**
	 * Set in onCreate when CommonUnit.whichkindadapter_from_product_type returns 6 for the
	 * controlled device. It switches the wheel picker and the room temperature to Fahrenheit.
	 */
	private boolean isFahrenheit;
    private SpeechRecognizer mIat;  
    private RecognizerListener mRecoListener;  
    /**
     * Collects partial recognition text across onResult calls until the last one, and is emptied
     * after a final result is handled.
     */
    private StringBuffer soundResult=new StringBuffer();  
    /**
     * Reset in onBeginOfSpeech and set by any command matched in onResult. It decides whether the
     * result is sent or only shown as a toast.
     */
    private boolean valid_command = false;
    /**
     * Receives the outcome of the hot-word upload started in setxfparam and only logs it.
     */
    private LexiconListener lexiconListener = new LexiconListener() {
		
		@Override
		public void onLexiconUpdated(String lexiconId, SpeechError error) {
			if (error != null) {
				Log.d("LexiconListener_tag",
						"LexiconListenr failed" + error.toString());
			} else {
				Log.d("LexiconListener_tag", getString(R.string.text_upload_success));
			}
		}
	};
	/**
	 * Resources and listeners are prepared before the helper calls at the end. setxfparam needs
	 * msettingunit and language_list_xfun_setting, and setListener needs the views bound by
	 * findView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_control_layout);
		
		NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY").start(this);

		mOldModuleAuthUnit = new OldModuleNetUnit();
        mBLGalanzParse = BLGalanzParse.getInstance();
        mModeAlert = new BLModeAlert(this);
        temper_array = getResources().getStringArray(R.array.air_temper_array);
        temper_array_text = getResources().getStringArray(R.array.air_temper_text_array);
        language_list_xfun_setting = getResources().getStringArray(R.array.language_list_xfun_setting);
        monthnow = CommonUnit.getCurrentMonth();
        Log.e("month_now", "monthnow+ "+String.valueOf(monthnow));
        poweronmatch = getResources().getStringArray(R.array.poweronmatch_array);
        poweroffmatch = getResources().getStringArray(R.array.poweroffmatch_array);
        modecoldmatch = getResources().getStringArray(R.array.modecoldmatch_array);
        modeheatmatch = getResources().getStringArray(R.array.modeheatmatch_array);
        modeautomatch = getResources().getStringArray(R.array.modeautomatch_array);
        modeblastmatch = getResources().getStringArray(R.array.modeblastmatch_array);
        modedehumiditymatch = getResources().getStringArray(R.array.modedehumiditymatch_array);
        // Fahrenheit display depends only on the adapter kind of the device held by
        // GalanzApplaction at creation time.
        if(CommonUnit.whichkindadapter_from_product_type(mContext, GalanzApplaction.mControlDevice) == 6){
			isFahrenheit = true;
		}
        // Voice command handler. Each final result is checked against every command group on one
        // clone of the current state, and the clone is sent once if anything matched.
        mRecoListener = new RecognizerListener() { 
  			
  			@Override
  			public void onVolumeChanged(int volume) {
  			}
  			
  			@Override
  			public void onResult(RecognizerResult results, boolean isLast) {
  				// The JSON result is reduced to plain text and appended, so text always holds the
  				// whole utterance so far in lower case.
  				String text = JsonParser.parseIatResult(results.getResultString());
  				soundResult.append(text);
  				text = soundResult.toString().toLowerCase();
  				// A clone is edited so mGalanzInfo stays unchanged until controlEair's reply
  				// replaces or restores it.
  				GalanzInfo mcongalanzinfo = CloneGalanzInfo.cloneGalanzInfo(mGalanzInfo);
  				// Partial results only accumulate; parsing happens once, on the last one.
  				if(isLast){
  					//解析数据
  					if(mGalanzInfo.getPower()==1){//设备已经打开
  						if(contain_power_off(text)){//判断关机语音
  							powerOffSettings(mcongalanzinfo);
  							valid_command = true;
  						}
  					}
  					else{
  						if(contain_power_on(text)){//判断开机语音
  							powerOnSettings(mcongalanzinfo); 						
  							valid_command = true;
  						}
  					}
  					// This phrase always powers on, then picks a mode from monthnow: May to August
  					// gives COOL, November to February gives HOT, and March, April, September and
  					// October keep the current mode. For example, monthnow 7 sets COOL, and
  					// changeModeSettings then sets wind LOW and 26 degrees.
  					if(text.contains("开空调")){//赠送的判断
  						powerOnSettings(mcongalanzinfo); 
  						if(monthnow <= 8 && monthnow >= 5){//5-8月制冷
  							mcongalanzinfo.setMode(GalanzMode.COOL);
  							changeModeSettings(mcongalanzinfo);
  						}
						else if(monthnow >= 11 || monthnow <= 2){//11-2月制热
							mcongalanzinfo.setMode(GalanzMode.HOT);
							changeModeSettings(mcongalanzinfo);
						}
  						valid_command = true;
  					}
  					// The mode checks run in the order auto, dehumidity, cold, heat, blast. Each
  					// one overwrites the mode and resets the temperature, so when several match,
  					// the last match wins. Temperature commands further down then override the
  					// mode's default temperature.
  					if(contain_mode_auto(text)){//判断模式设置语音
  						mcongalanzinfo.setMode(GalanzMode.AUTO);
  						changeModeSettings(mcongalanzinfo);
  						valid_command = true;
  					}
  					if(contain_mode_dehumidity(text)){//判断模式设置语音
  						mcongalanzinfo.setMode(GalanzMode.DEHUMI);
  						changeModeSettings(mcongalanzinfo);
  						valid_command = true;
  					}
  					if(contain_mode_cold(text)){//判断模式设置语音
  						mcongalanzinfo.setMode(GalanzMode.COOL);
  						changeModeSettings(mcongalanzinfo);
  						valid_command = true;
  					}
  					if(contain_mode_heat(text)){//判断模式设置语音
  						mcongalanzinfo.setMode(GalanzMode.HOT);
  						changeModeSettings(mcongalanzinfo);
  						valid_command = true;
  					}
  					if(contain_mode_blast(text)){//判断模式设置语音
  						mcongalanzinfo.setMode(GalanzMode.FAN);
  						changeModeSettings(mcongalanzinfo);
  						valid_command = true;
  					}
  					// One-degree step up, capped at 31: 30 becomes 31 and 31 stays 31. Phrases
  					// that use the same character for wind speed or the maximum are excluded here
  					// and handled below.
  					if(text.contains("高")){
  						if((!text.contains("高风")) && (!text.contains("高峰"))
  								&& (!text.contains("最高")) 
  								){
	  						if(mcongalanzinfo.getTem() +1 > 31){
	  							mAcSetTemView.setTem(31, 0);
	  							mcongalanzinfo.setTem(31);
	  						}else{
	  							mAcSetTemView.setTem(mcongalanzinfo.getTem()+1,0);
	  							mcongalanzinfo.setTem(mcongalanzinfo.getTem() +1);
	  						}
	  						valid_command = true;
  						}
  					}
  					// One-degree step down with a floor of 16, excluding the low-wind phrases and
  					// the minimum phrase.
  					if(text.contains("低")){
  						if((!text.contains("低峰")) && (!text.contains("低风"))
  								&& (!text.contains("最低")) 
  								&& (!text.contains("地缝")) 
  								){
	  						if(mcongalanzinfo.getTem() -1 < 16){
	  							mAcSetTemView.setTem(16, 0);
	  							mcongalanzinfo.setTem(16);
	  						}else{
	  							mAcSetTemView.setTem(mcongalanzinfo.getTem() - 1,0);
	  							mcongalanzinfo.setTem(mcongalanzinfo.getTem() - 1);
	  						}
	  						valid_command = true;
  						}
  					}
  					// An explicit temperature runs after the step commands and so replaces their
  					// result; -1 means no temperature was found.
  					if(contain_temper_command(text) == -1){//判断温度语音
  						//none
  					}else{
  						//set temp
  						mAcSetTemView.setTem(contain_temper_command(text), 0);
  						mcongalanzinfo.setTem(contain_temper_command(text));
  						valid_command = true;
  					}
  					// Maximum and minimum run after all other temperature checks, so they set 31
  					// or 16 last.
  					if(text.contains("最高")){
  						mAcSetTemView.setTem(31, 0);
  						mcongalanzinfo.setTem(31);
  						valid_command = true;
  					}
  					if(text.contains("最低")){
  						mAcSetTemView.setTem(16, 0);
  						mcongalanzinfo.setTem(16);
  						valid_command = true;
  					}
  					//风速指令
  					if(contain_air_wind_command(text) == -1){//判断风速语音
  						//none
  					}else{
  						int windresult = contain_air_wind_command(text);
  						if(windresult == Wind.VERYHIGH){
  							if((mcongalanzinfo.getMode() != GalanzMode.HOT) && (mcongalanzinfo.getMode() != GalanzMode.COOL)){
  								CommonUnit.toastShow(mContext, R.string.error_veryhig_only_valid_in_hot_or_cool);
  		  						mySoundControlDialog.setBtnSoundBackGround(R.drawable.close_layout_sound);
  		  						MySoundControlDialog.stopSoundAnim();
  	  							return;
  	  						}else{
  	  							valid_command = true;
  	  						}
  						}else{
							valid_command = true;
						}
  						mcongalanzinfo.setWindSpeed(contain_air_wind_command(text));
  					}
  					// Each swing phrase moves the clone one step through its swing cycle.
  					if(text.contains("上下") || text.contains("散下") || text.contains("up and down")){
  						UpdownWindset(mcongalanzinfo);
  						valid_command = true;
  					}
  					if(text.contains("左右") || text.contains("left and right")){
  						LeftrightWindset(mcongalanzinfo);
  						valid_command = true;
  					}
  					// Nothing matched: the recognized text is shown and the dialog is reset for
  					// another try while staying open.
  					if(!valid_command){
  						Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
  						MySoundControlDialog.stopSoundAnim();
  						mySoundControlDialog.setBtnSoundBackGround(R.drawable.air_vioce_inout);
  						MySoundControlDialog.set_say_order_text(R.string.please_say_order);
  						soundResult.delete(0, soundResult.length());//清空
  					}
  					else{
  						//正确发射命令
  						MySoundControlDialog.stopSoundAnim();
  						MySoundControlDialog.set_say_order_text(R.string.please_say_order);
  						mySoundControlDialog.dismiss();
  						CommonUnit.toastShow(mContext, text);
  						soundResult.delete(0, soundResult.length());//清空
  						// silent is false here, so controlEair shows a progress dialog until the
  						// reply arrives.
  						controlEair(mcongalanzinfo , false);
  					}
  				}
  			}

  			// 左右摆风依次切换：1 -> 2 -> 3 -> 4 -> 5 -> 7，其余回到 1
  			private void LeftrightWindset(GalanzInfo mcongalanzinfo) {
  				if(mcongalanzinfo.getLeftRightPan() == 1){
  					mcongalanzinfo.setLeftRightPan(2);
  				}else if(mcongalanzinfo.getLeftRightPan() == 2){
  					mcongalanzinfo.setLeftRightPan(3);
  				}else if(mcongalanzinfo.getLeftRightPan() == 3){
  					mcongalanzinfo.setLeftRightPan(4);
  				}else if(mcongalanzinfo.getLeftRightPan() == 4){
  					mcongalanzinfo.setLeftRightPan(5);
  				}else if(mcongalanzinfo.getLeftRightPan() == 5){
  					mcongalanzinfo.setLeftRightPan(7);
  				}else{
  					mcongalanzinfo.setLeftRightPan(1);
  				}
  			}

  			// 上下摆风依次切换：1 -> 2 -> 3 -> 4 -> 5 -> 7，其余回到 1
  			private void UpdownWindset(GalanzInfo mcongalanzinfo) {
  				if(mcongalanzinfo.getUpDownPan() == 1){
  					mcongalanzinfo.setUpDownPan(2);
  				}else if(mcongalanzinfo.getUpDownPan() == 2){
  					mcongalanzinfo.setUpDownPan(3);
  				}else if(mcongalanzinfo.getUpDownPan() == 3){
  					mcongalanzinfo.setUpDownPan(4);
  				}else if(mcongalanzinfo.getUpDownPan() == 4){
  					mcongalanzinfo.setUpDownPan(5);
  				}else if(mcongalanzinfo.getUpDownPan() == 5){
  					mcongalanzinfo.setUpDownPan(7);
  				}else{
  					mcongalanzinfo.setUpDownPan(1);
  				}
  			}

  			// 切换模式时的默认风速与温度
  			private void changeModeSettings(GalanzInfo mcongalanzinfo) {
  				switch(mcongalanzinfo.getMode()){
  				case GalanzMode.FAN:
  					mcongalanzinfo.setElectricalHeat(0);
  					mcongalanzinfo.setMode(GalanzMode.FAN);
  					mcongalanzinfo.setLightWave(0);
  					mcongalanzinfo.setWindSpeed(Wind.LOW);
  					mcongalanzinfo.setTem(24);
  					break;
  				case GalanzMode.HOT:
  					mcongalanzinfo.setLightWave(0);
  					mcongalanzinfo.setMode(GalanzMode.HOT);
  					mcongalanzinfo.setLightWave(0);
  					mcongalanzinfo.setWindSpeed(Wind.LOW);
  					mcongalanzinfo.setTem(20);
  					break;
  				case GalanzMode.COOL:
  					mcongalanzinfo.setElectricalHeat(0);
  					mcongalanzinfo.setMode(GalanzMode.COOL);
  					mcongalanzinfo.setWindSpeed(Wind.LOW);
  					mcongalanzinfo.setTem(26);
  					break;
  				case GalanzMode.AUTO:
  					mcongalanzinfo.setElectricalHeat(0);
  					mcongalanzinfo.setMode(GalanzMode.AUTO);
  					mcongalanzinfo.setTem(24);
  					mcongalanzinfo.setLightWave(0);
  					mcongalanzinfo.setWindSpeed(Wind.LOW);
  					break;
  				case GalanzMode.DEHUMI:
  					mcongalanzinfo.setElectricalHeat(0);
  					mcongalanzinfo.setMode(GalanzMode.DEHUMI);
  					mcongalanzinfo.setWindSpeed(Wind.LOW);
  					mcongalanzinfo.setLightWave(0);
  					mcongalanzinfo.setTem(24);
  					break;
  				default:
  					break;
  				}
  			}

  			// Powers on with both timers disabled and zeroed, sleep off and wind LOW.
  			private void powerOnSettings(GalanzInfo mcongalanzinfo) {
  				mcongalanzinfo.setPower(1);
  				mcongalanzinfo.setTimerOnEnable(0);
  				mcongalanzinfo.setTimerOffEnable(0);
  				mcongalanzinfo.setTimerOnTime(0);
  				mcongalanzinfo.setTimerOffTime(0);
  				mcongalanzinfo.setSleep(0);
  				mcongalanzinfo.setWindSpeed(Wind.LOW);
  			}

  			// Powers off with both timers and sleep cleared. A SLEEP wind speed is replaced by LOW
  			// and sleep mode is cleared.
  			private void powerOffSettings(GalanzInfo mcongalanzinfo) {
  				mcongalanzinfo.setPower(0);
  				mcongalanzinfo.setTimerOnEnable(0);
  				mcongalanzinfo.setTimerOffEnable(0);
  				mcongalanzinfo.setTimerOnTime(0);
  				mcongalanzinfo.setTimerOffTime(0);
  				mcongalanzinfo.setSleep(0);
  				mcongalanzinfo.setLightWave(0);
  				if(mcongalanzinfo.getWindSpeed() == Wind.SLEEP){
  					mcongalanzinfo.setWindSpeed(Wind.LOW);
  					mcongalanzinfo.setSleepMode(0);
  				}
  			}

  			// Error code 10118 gets the no-speech message and every other code gets the network
  			// message. The dialog is reset so the user can tap again.
  			@Override
  			public void onError(SpeechError error) {
  				Log.e("EchoJ---> ", error.getPlainDescription(true));
  				if(error.getErrorCode() == 10118){
  					Toast.makeText(mContext, R.string._speech_no_word_err, Toast.LENGTH_SHORT).show();
  				}
  				else{
  					Toast.makeText(mContext, R.string._speech_net_err, Toast.LENGTH_SHORT).show();
  				}
  				mySoundControlDialog.setBtnSoundBackGround(R.drawable.air_vioce_inout);
 				MySoundControlDialog.stopSoundAnim();
  				MySoundControlDialog.set_say_order_text(R.string.please_say_order);
  				
  			}
  			
  			@Override
  			public void onEndOfSpeech() {
  				Toast.makeText(mContext, R.string.end_talking, Toast.LENGTH_SHORT).show();
  				mySoundControlDialog.setBtnSoundBackGround(R.drawable.air_vioce_inout);
  				MySoundControlDialog.stopSoundAnim();
  				MySoundControlDialog.startRecognizeAnim();
  				MySoundControlDialog.set_say_order_text(R.string.recognizing);
  			}
  			
  			@Override
  			public void onBeginOfSpeech() {
  				MySoundControlDialog.startSoundAnim();
  				Toast.makeText(mContext, R.string.begin_talking, Toast.LENGTH_SHORT).show();
  				valid_command = false;
  				
  			}
  			@Override
  			public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
  			}
  		};
        msettingunit = new SettingUnit(this);
		
		if (GalanzApplaction.mControlDevice != null)
		{
			setTitle(GalanzApplaction.mControlDevice.getDeviceName());
		}
		setBackVisible();
		// The voice button is offered only when the default locale language is Chinese or English,
		// matching the two languages setxfparam configures.
		if(Locale.getDefault().getLanguage().equals("zh") || Locale.getDefault().getLanguage().equals("en")){
			setRightButtonBackAndClickListener(R.drawable.voice_control_mini, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// On Wi-Fi the voice dialog opens at once; on other networks an alert must be
					// confirmed first. In both paths the dialog variant follows the power state:
					// createDialog when on, createOpenAirDialog when off. Nothing opens while
					// mGalanzInfo is null.
					if(CommonUnit.checkNetwork(AirControlActivity.this)){
						if(CommonUnit.isWifiConnect(AirControlActivity.this)){
							//is wifi,
							if(mGalanzInfo != null){
								if (mGalanzInfo.getPower()==1)
								{
									mySoundControlDialog = MySoundControlDialog.createDialog(AirControlActivity.this);
									mySoundControlDialog.setBtnSoundControlListener(new OnSingleClickListener() {
										
										@Override
										public void doOnClick(View v) {
											mySoundControlDialog.setBtnSoundBackGround(R.drawable.air_vioce_inout);
											// Listening starts only on the dialog button, using
											// the recognizer that setxfparam created in onCreate.
											mIat.startListening(mRecoListener);
										}
									});
									mySoundControlDialog.show();
								}else if(mGalanzInfo.getPower() == 0){
									//电源关机模式
                                    mySoundControlDialog = MySoundControlDialog.createOpenAirDialog(AirControlActivity.this);
									mySoundControlDialog.setBtnSoundControlListener(new OnSingleClickListener() {
										
										@Override
										public void doOnClick(View v) {
											mySoundControlDialog.setBtnSoundBackGround(R.drawable.air_vioce_inout);
											mIat.startListening(mRecoListener);
											
										}
									});
									mySoundControlDialog.show();
								}
							}
						}
						else{
							//非wifi

                            String message = getResources().getString(R.string.enter_voice_control_hint);
							BLAlert.showAlert(AirControlActivity.this,"温馨提示",message,true,new BLAlert.OnAlertSelectdId(){

								@Override
								public void onClick(int whichButton)
								{
									switch(whichButton)
									{
									case BLAlert.BUTTON_CONFIRM:
										if(mGalanzInfo != null){
											if (mGalanzInfo.getPower()==1)
											{
												mySoundControlDialog = MySoundControlDialog.createDialog(AirControlActivity.this);
												mySoundControlDialog.setBtnSoundControlListener(new OnSingleClickListener() {
													
													@Override
													public void doOnClick(View v) {
														mySoundControlDialog.setBtnSoundBackGround(R.drawable.air_vioce_inout);
														mIat.startListening(mRecoListener);
													}
												});
												mySoundControlDialog.show();
											}else if(mGalanzInfo.getPower() == 0){
												//电源关机模式
                                                mySoundControlDialog = MySoundControlDialog.createOpenAirDialog(AirControlActivity.this);
												mySoundControlDialog.setBtnSoundControlListener(new OnSingleClickListener() {
													
													@Override
													public void doOnClick(View v) {
														mySoundControlDialog.setBtnSoundBackGround(R.drawable.air_vioce_inout);
														mIat.startListening(mRecoListener);
														
													}
												});
												mySoundControlDialog.show();
											}
										}
										break;
									default:
										break;
									}
									
								}
							});
						}
					}
					else{
						CommonUnit.toastShow(AirControlActivity.this, R.string.err_on_network);
					}
				}
			});
		}else{
			setRightInvisible();
		}
		loadAnim();
		setxfparam();
		findView();
		setListener();
	}
	/**
	 * Returns true when any phrase from poweronmatch is a substring of the lower-cased text; an
	 * empty array gives false. The other contain_ methods follow the same pattern with their own
	 * arrays.
	 */
	protected boolean contain_power_on(String text) {
		String currenttext = text.toLowerCase();
		for(int i = 0;i < poweronmatch.length;i++){
			if(currenttext.contains(poweronmatch[i])){
				return true;
			}
		}
		return false;
	}
	protected boolean contain_power_off(String text) {
		String currenttext = text.toLowerCase();
		for(int i = 0;i < poweroffmatch.length;i++){
			if(currenttext.contains(poweroffmatch[i])){
				return true;
			}
		}
		return false;
	}
	/**
	 * Besides the resource phrases, this returns true for a single character present without the
	 * two-character phrase checked alongside it.
	 */
	protected boolean contain_mode_cold(String text) {
		String currenttext = text.toLowerCase();
		for(int i = 0;i < modecoldmatch.length;i++){
			if(currenttext.contains(modecoldmatch[i])){
				return true;
			}
		}
		if(currenttext.contains("热")&&!currenttext.contains("制热")){
			return true;
		}
		return false;
	}
	/**
	 * Same extra single-character check as contain_mode_cold, using a different character and
	 * phrase.
	 */
	protected boolean contain_mode_heat(String text) {
		String currenttext =text.toLowerCase();
		for(int i = 0;i < modeheatmatch.length;i++){
			if(currenttext.contains(modeheatmatch[i])){
				return true;
			}
		}
		if(currenttext.contains("冷")&&!currenttext.contains("制冷")){
			return true;
		}
		return false;
	}
	protected boolean contain_mode_dehumidity(String text) {
		String currenttext = text.toLowerCase();
		for(int i = 0;i < modedehumiditymatch.length;i++){
			if(currenttext.contains(modedehumiditymatch[i])){
				return true;
			}
		}
		return false;
	}
	protected boolean contain_mode_auto(String text) {
		String currenttext = text.toLowerCase();
		for(int i = 0;i < modeautomatch.length;i++){
			if(currenttext.contains(modeautomatch[i])){
				return true;
			}
		}
		return false;
	}
	protected boolean contain_mode_blast(String text) {
		String currenttext = text.toLowerCase();
		for(int i = 0;i < modeblastmatch.length;i++){
			if(currenttext.contains(modeblastmatch[i])){
				return true;
			}
		}
		return false;
	}
	/**
	 * Every index is scanned and the last match wins. For example, if entries 3 and 5 both match,
	 * entry 5's number is returned; -1 means no match. Integer.valueOf requires each temper_array
	 * entry to be numeric, and temper_array_text must be at least as long as temper_array.
	 */
	private int contain_temper_command(String commandtext) {
		String currenttext = commandtext.toLowerCase();
		int result = -1;
		for(int i =0;i < temper_array.length;i++){
			if(currenttext.contains(temper_array[i]) 
					|| (currenttext.contains(temper_array_text[i]))){
				result = Integer.valueOf(temper_array[i]);
			}
		}
		return result;
	}
	/**
	 * The groups are tested in the fixed order auto, low, mid, high, turbo, and the first hit is
	 * returned. A text containing both the middle-speed character and the turbo word therefore
	 * yields MID; -1 means no wind command.
	 */
	private int contain_air_wind_command(String commandtext) {
		String currenttext = commandtext.toLowerCase();
		if(currenttext.contains("自动") || currenttext.contains("auto wind")){
			return Wind.AUTO;
		}
		if(currenttext.contains("低风") || currenttext.contains("低峰")
				 || currenttext.contains("地缝") || currenttext.contains("low wind")){
			return Wind.LOW;
		}
		if(currenttext.contains("中") || currenttext.contains("mid wind")){
			return Wind.MID;
		}
		if(currenttext.contains("高风") || currenttext.contains("高峰")
				|| currenttext.contains("high wind")){
			return Wind.HIGH;
		}
		if(currenttext.contains("强力") || currenttext.contains("turbo")){
			return Wind.VERYHIGH;
		}
		return -1;
	}
	/**
	 * Must run before setListener and before the first initView, since both use these fields
	 * without null checks on the views.
	 */
	private void findView()
	{
		mOpenLayout = (RelativeLayout) findViewById(R.id.open_layout);
		mCloseLayout = (RelativeLayout) findViewById(R.id.close_layout);
		mTemProgress = (TouchProgress) findViewById(R.id.tem_progress);
		mOpenButton = (Button) findViewById(R.id.btn_open);
		mCloseButton = (Button) findViewById(R.id.btn_close);
		mShowTemButton = (Button) findViewById(R.id.btn_show_tem);
		mTemRedButton = (Button) findViewById(R.id.btn_tem_red);
		mWindButton = (Button) findViewById(R.id.btn_weed);
		mModeButton = (Button) findViewById(R.id.btn_mode);
		mOpenTimeButton = (Button) findViewById(R.id.btn_open_time);
		mTimeButton = (Button) findViewById(R.id.btn_time);
		mOpenTemView = (TextView) findViewById(R.id.view_tem);
		mOpenAirView = (TextView) findViewById(R.id.view_air);
		mAcTemView = (TextView) findViewById(R.id.view_ac_tem);
        mAcAirView = (TextView) findViewById(R.id.view_ac_air);
        mAcSetTemView = (TemTextView) findViewById(R.id.ac_tem);
		mOpenAnimView = findViewById(R.id.open_view);
		mTVShow = (TextView) findViewById(R.id.tv_show_byte);

		mTimerTextView = (TextView) findViewById(R.id.timer_view);
		
	}

	/**
	 * The open animation hides its view when it ends. Fading in shows the slider and schedules the
	 * fade-out; fading out hides the slider and clears the timer field so a new fade can be
	 * scheduled.
	 */
	private void loadAnim()
	{
		mBigInAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_enter);
		mAlphaInAnim = AnimationUtils.loadAnimation(this, R.anim.alpha_in_anim);
		mAlphaOutAnim = AnimationUtils.loadAnimation(this, R.anim.alpha_out_anim);
		mBigInAnim.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				mOpenAnimView.setVisibility(View.INVISIBLE);
			}
		});
		mAlphaInAnim.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{
				mTemProgress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				startTimer();
			}
		});
		mAlphaOutAnim.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{
				mTemProgress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				mTemProgress.setVisibility(View.GONE);
				mTemProgressAlphaTimer = null;
			}
		});
	}
	

	/**
	 * Reports recognizer creation; any nonzero code is shown as a toast.
	 */
	private InitListener	mInitListener	= new InitListener()
											{

												@Override
												public void onInit(int code) {
													Log.d("tag", "SpeechRecognizer init() code = " + code);
													if (code != 0) {
													Toast.makeText(AirControlActivity.this, "初始化失败，错误码：" + code,
													Toast.LENGTH_SHORT).show();
													}
												}
											};
	/**
	 * Creates the recognizer and sets its parameters before the hot-word upload. The language
	 * comes from the default locale and the accent from the saved language index. The hot-word
	 * text read through CommonUnit.readFile under the name userwords is uploaded as lexicon
	 * userword; a nonzero return is only logged.
	 */
	private void setxfparam() {
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);   
        // 设置听写参数
        mIat.setParameter("params", null);
        // 设置听写引擎
        mIat.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");
        
        if(Locale.getDefault().getLanguage().equals("zh")){
        	mIat.setParameter("language", "zh_cn");
        }else{
        	mIat.setParameter("language", "en_us");
        }
	    mIat.setParameter("accent", language_list_xfun_setting[msettingunit.getLanguageindex()]);
	    // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
	    mIat.setParameter("vad_bos", "4000"); 
	    // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
	    mIat.setParameter("vad_eos", "1000");  
	    
	    // 讯飞热词上传
	    String contents = CommonUnit.readFile(AirControlActivity.this, "userwords", "utf-8");
		// 指定引擎类型
		mIat.setParameter("engine_type", "cloud");
		mIat.setParameter("text_encoding", "utf-8");
		int ret = mIat.updateLexicon("userword", contents, lexiconListener);
		if (ret != 0)
			Log.e("_broadlink_updateLexicon","updateLexicon_failed " + "上传热词失败，错误码" + ret);
		mIat.setParameter("asr_dwa", "0");
	}
	private void setListener()
	{
		// Both timer buttons open SetTimerActivity, telling it which timer to edit through the
		// "timer" extra: "timeron" or "timeroff".
		mOpenTimeButton.setOnClickListener(new OnSingleClickListener()
		{
			@Override
			public void doOnClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("timer", "timeron");
				intent.setClass(AirControlActivity.this, SetTimerActivity.class);		
				startActivity(intent);
			}
		});
		mTimeButton.setOnClickListener(new OnSingleClickListener()
		{
			@Override
			public void doOnClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("timer", "timeroff");
				intent.setClass(AirControlActivity.this, SetTimerActivity.class);		
				startActivity(intent);
			}
		});
		// copydata runs first so the clone reflects the latest polled state. The open animation
		// keeps playing until onPostExecute clears it.
		mOpenButton.setOnClickListener(new OnSingleClickListener()
		{
			@Override
			public void doOnClick(View v)
			{
				copydata();
				mOpenAnimView.startAnimation(mBigInAnim);
				mconGalanzInfo.setPower(1);
				mconGalanzInfo.setTimerOnEnable(0);
				mconGalanzInfo.setTimerOffEnable(0);
				mconGalanzInfo.setTimerOnTime(0);
				mconGalanzInfo.setTimerOffTime(0);
				mconGalanzInfo.setElectricalHeat(0);
				mconGalanzInfo.setSleep(0);
				mconGalanzInfo.setWindSpeed(Wind.LOW);
				controlEair(mconGalanzInfo, true);
			}
		});
		// Power-off also clears light wave and electrical heat, and turns a SLEEP wind speed into
		// LOW with sleep mode cleared.
		mCloseButton.setOnClickListener(new OnSingleClickListener()
		{
			@Override
			public void doOnClick(View v)
			{
				copydata();
				mconGalanzInfo.setPower(0);
				mconGalanzInfo.setTimerOnEnable(0);
				mconGalanzInfo.setTimerOffEnable(0);
				mconGalanzInfo.setTimerOnTime(0);
				mconGalanzInfo.setTimerOffTime(0);
				mconGalanzInfo.setSleep(0);
				//关机清零
				mconGalanzInfo.setLightWave(0);
				mconGalanzInfo.setElectricalHeat(0);
				if(mconGalanzInfo.getWindSpeed() == Wind.SLEEP){
					mconGalanzInfo.setWindSpeed(Wind.LOW);
					mconGalanzInfo.setSleepMode(0);
				}
				controlEair(mconGalanzInfo, true);
			}
		});
		// The temperature can only be set in COOL or HOT mode. The wheel lists 61 to 88 °F (28
		// entries) or 16 to 31 °C (16 entries), and the current value is turned into an index: 26
		// °C gives index 10.
		mShowTemButton.setOnClickListener(new OnSingleClickListener()
		{
			@Override
			public void doOnClick(View v) {
				if (mGalanzInfo.getMode() != GalanzMode.COOL && mGalanzInfo.getMode() != GalanzMode.HOT)
				{
					Toast.makeText(AirControlActivity.this, R.string.error_set_temp, Toast.LENGTH_SHORT).show();
					return;
				}

                String temps[];
                if(isFahrenheit){
                    temps = new String[28];
                    int j = 61;
                    for(int i=0; i<temps.length; i++,j++){
                    	temps[i] = getString(R.string.format_tem_f, j);
                    }
                }else{
                    temps = new String[16];
                    int j = 16;
                    for(int i=0; i<temps.length; i++,j++){
                        temps[i] = getString(R.string.format_tem, j );
                    }
                }
                int curTemp;
            	if(isFahrenheit){
            		curTemp = mGalanzInfo.getFahrenheitTemp() - 61;
            	}else{
            		curTemp = mGalanzInfo.getTem() - 16;
            	}
                BLWheelAlert.showTextAlert(AirControlActivity.this, 0, curTemp, temps, new BLWheelAlert.OnAlertClick()
                {

                    @Override
                    public void onClick(int value)
                    {
                        // In Fahrenheit the Celsius value is derived by rounding: index 16 is 77
                        // °F, giving (77-32)/1.8 = 25, and 78 °F gives 25.56, which rounds to 26.
                        // This path edits mGalanzInfo directly, so a failed send relies on the
                        // rollback in controlEair.
                        if(isFahrenheit){
                        	mAcSetTemView.setTem(value + 61, 0);
                        	mGalanzInfo.setFahrenheitTemp(value + 61);
                        	int tmp = (int) Math.rint(((value + 61)-32) / 1.8f);//round
                        	mGalanzInfo.setTem(tmp);
                        }else{
                        	mAcSetTemView.setTem(value + 16, 0);
                        	mGalanzInfo.setTem(value + 16);
                        }
                        controlEair(mGalanzInfo, true);
                    }
                });
			}
        });
		// Further settings are handed to BLMoreAlert together with the device and the live state.
		mTemRedButton.setOnClickListener(new OnSingleClickListener()
		{
			@Override
			public void doOnClick(View v) {
				Log.e("ERROR_sleepmode5 on morebutton ", String.valueOf(mGalanzInfo.getSleepMode()));
				BLMoreAlert.showAlert(AirControlActivity.this,mControlDevice,mGalanzInfo,null,mTVShow);
			}
		});
		// Only the mode, electrical heat, light wave, wind speed and temperature chosen in the
		// mode picker are copied into the live state before sending.
		mModeButton.setOnClickListener(new OnSingleClickListener()
		{
			@Override
			public void doOnClick(View v) {

				mModeAlert.showAlert(AirControlActivity.this, mGalanzInfo, new BLModeAlert.OnAlertSelectId()
				{

					@Override
					public void onClick(GalanzInfo galanzInfo)
					{
						mGalanzInfo.setMode(galanzInfo.getMode());
						mGalanzInfo.setElectricalHeat(galanzInfo.getElectricalHeat());
						mGalanzInfo.setLightWave(galanzInfo.getLightWave());
						mGalanzInfo.setWindSpeed(galanzInfo.getWindSpeed());
	                    mGalanzInfo.setTem(galanzInfo.getTem());
	                    controlEair(mGalanzInfo, true);
					}
				});
			}
		});
		// Wind speed is handled entirely by BLWindAlert with the device and the live state.
		mWindButton.setOnClickListener(new OnSingleClickListener()
		{
			@Override
			public void doOnClick(View v)
			{
				BLWindAlert.showAlert(AirControlActivity.this,mControlDevice,mGalanzInfo,null,mTVShow);
			}
		});
		

		// Slider values are clamped to 1 to 16 and shown as value + 15, that is 16 to 31 °C: 0
		// becomes 1 and shows 16, and 20 becomes 16 and shows 31. Touching cancels any pending
		// fade.
		mTemProgress.setOnTouchProgressListener(new TouchProgress.OnTouchProgressListener()
		{
			@Override
			public void onTouch(int value)
			{
				if (mTemProgress.getVisibility() == View.GONE)
				{
					mTemProgress.setVisibility(View.VISIBLE);
				}
				if (mTemProgressAlphaTimer != null)
				{
					mTemProgressAlphaTimer.cancel();
					mTemProgressAlphaTimer = null;
				}
				if(value == 0){
					value = 1;
				}else if(value > 16){
					value = 16;
				}
				mAcSetTemView.setTem(value + 15, 0);
			}

			// Release restarts the fade timer and sends the clamped temperature silently.
			@Override
			public void onTouchEnd(int value)
			{
				startTimer();
				if(value == 0){
					value = 1;
				}else if(value > 16){
					value = 16;
				}
				mGalanzInfo.setTem(value + 15);
				controlEair(mGalanzInfo, true);
			}
		});
	}

	/**
	 * Replaces the working copy with a fresh clone of the live state.
	 */
	protected void copydata() {
		mconGalanzInfo = CloneGalanzInfo.cloneGalanzInfo(mGalanzInfo);
	}

	/**
	 * One-shot timer that starts the fade-out after 1000 ms, posted to the UI thread because
	 * TimerTask runs on its own thread. It does nothing if a fade is already pending.
	 */
	private void startTimer()
	{
		if (mTemProgressAlphaTimer == null)
		{
			mTemProgressAlphaTimer = new Timer();
			mTemProgressAlphaTimer.schedule(new TimerTask()
			{

				@Override
				public void run()
				{
					runOnUiThread(new Runnable()
					{

						@Override
						public void run()
						{
							mTemProgress.startAnimation(mAlphaOutAnim);
						}
					});
				}
			}, 1000);
		}
	}
	/**
	 * Screen-off is forced to 0 before encoding. The result is then wrapped by
	 * BLNetworkParser.setData and sent asynchronously. When silent is false, a progress dialog
	 * covers the wait.
	 */
	private void controlEair(final GalanzInfo galanzInfo, final boolean silent)
	{
		if (!mInControl)
		{
			mInControl = true;
			galanzInfo.setScreenOff(0);
	        final byte[] data = mBLGalanzParse.controlAc(galanzInfo);
	        Log.i("send data", CommonUnit.parseData(data)+"");
	        String jsondata = BLNetworkParser.setData(GalanzApplaction.mControlDevice, data);
            mOldModuleAuthUnit.sendData(GalanzApplaction.mControlDevice, jsondata, new AsyncTaskCallBack()
            {
            	private MyProgressDialog myProgressDialog;
                @Override
                public void onPreExecute()
                {
                	if(!silent && AirControlActivity.this != null)
					{
                		myProgressDialog = MyProgressDialog.createDialog(AirControlActivity.this);
        				myProgressDialog.setMessage(R.string.saving);
        				myProgressDialog.show();    					
					}
                }

                // Code 0 parses the returned bytes into the device and stores a separate clone as
                // the new rollback copy. Any other code or a null result shows an error and
                // restores mGalanzInfo from that saved copy. Either way the open animation is
                // cleared and the screen redrawn.
                @Override
                public void onPostExecute(ManageDevice manageDevice, ByteResult resultData)
                {
                    if (resultData != null)
                    {
                        if (resultData.code == 0)
                        {
                            mControlDevice.setGalanzInfo(mBLGalanzParse.parGalanzInfo(resultData.data));
                            mControlDevice.setGalanzInfoTwo(CloneGalanzInfo.cloneGalanzInfo(mControlDevice.getGalanzInfo()));
                            mGalanzInfo = mControlDevice.getGalanzInfo();
                        } else
                        {
                            CommonUnit.toastShow(AirControlActivity.this, ErrCodeParseUnit.parser(AirControlActivity.this,resultData.getCode()));
                            mGalanzInfo = CloneGalanzInfo.cloneGalanzInfo(mControlDevice.getGalanzInfoTwo());
                        }
                    } else
                    {
                    	CommonUnit.toastShow(AirControlActivity.this,R.string.err_network);
                        mGalanzInfo = CloneGalanzInfo.cloneGalanzInfo(mControlDevice.getGalanzInfoTwo());
                    }
                    mOpenAnimView.clearAnimation();
                    if(!silent && AirControlActivity.this != null)
                    {
                    	myProgressDialog.dismiss();
                    }
                    initView();
                }
            });
            mInControl = false;
		}
	}

	/**
	 * If the shared device has no parsed state yet, mGalanzInfo keeps its previous value and
	 * initView skips the state-dependent parts guarded by null checks.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		Log.i(">>>>>>>>>>>>>>>>>>>>>>>onResume", "");
		try
		{
			mControlDevice = GalanzApplaction.mControlDevice;
			if (mControlDevice != null && mControlDevice.getGalanzInfo() != null)
			{
				mGalanzInfo = mControlDevice.getGalanzInfo();
			} 
			initView();
			mInRefreshIng = true;
			if (mRefreshEairThread == null)
			{
				mRefreshEairThread = new RefreshAirThread();
				mRefreshEairThread.start();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Stops polling. Clearing mInRefreshIng ends the loop and interrupt cuts short a pending
	 * sleep.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		mInRefreshIng = false;
		if (mRefreshEairThread != null)
		{
			mRefreshEairThread.interrupt();
			mRefreshEairThread = null;
		}

	}

	/**
	 * Redraws everything from mGalanzInfo. Exceptions are only logged, so a partly drawn screen is
	 * possible.
	 */
	private void initView()
	{
		try
		{
			if (mGalanzInfo != null)
			{

				mAcSetTemView.setTem(mGalanzInfo.getTem(), 0);
				// Room temperature is converted for display only: 25 °C gives 32 + 45 = 77 °F.
				if(isFahrenheit){
					int tmp = (int) Math.rint(32.0+(mGalanzInfo.getRoomTem()*1.8));//四舍五入
					mOpenTemView.setText(getString(R.string.format_tem_f, tmp));
					mAcTemView.setText(getString(R.string.format_tem_f, tmp));
				}else{
					mOpenTemView.setText(getString(R.string.format_tem, mGalanzInfo.getRoomTem()));
					mAcTemView.setText(getString(R.string.format_tem, mGalanzInfo.getRoomTem()));
				}
			}
			
			// The mode button text is shrunk for locales other than Chinese and English, and for
			// the dehumidify label in English.
			if(!Locale.getDefault().getLanguage().equals("zh") &&
					!Locale.getDefault().getLanguage().equals("en")){
				mModeButton.setTextSize(CommonUnit.dip2px(mContext, 7.0F));
			}
			if(Locale.getDefault().getLanguage().equals("en")){
				if (mGalanzInfo.getMode() == GalanzMode.DEHUMI){
					mModeButton.setTextSize(CommonUnit.dip2px(mContext, 7.0F));
				}
			}
			if(mGalanzInfo != null){
				if(mGalanzInfo.getMode() == GalanzMode.HOT){
					mOpenLayout.setBackgroundResource(R.drawable.mode_heat_bg);
				}else{
					mOpenLayout.setBackgroundResource(R.drawable.air_bg);
				}
				if (mGalanzInfo.getPower() == 1)
				{
					mOpenLayout.setVisibility(View.VISIBLE);
					mCloseLayout.setVisibility(View.GONE);
				} else
				{
					mOpenLayout.setVisibility(View.GONE);
					mCloseLayout.setVisibility(View.VISIBLE);
				}
				
				
                switch (mGalanzInfo.getMode())
				{
					case GalanzMode.HOT:
						mModeButton.setText(R.string.mode_hot);
						break;
					case GalanzMode.COOL:
						mModeButton.setText(R.string.mode_cool);
						break;
					case GalanzMode.AUTO:
						mModeButton.setText(R.string.mode_auto);
						break;
					case GalanzMode.DEHUMI:
						mModeButton.setText(R.string.mode_arefaction);
						break;
					case GalanzMode.FAN:
						mModeButton.setText(R.string.mode_blast);
						break;
					default:
						mModeButton.setText(R.string.mode);
						break;
				}
                
              
				
				 // The on-timer takes precedence over the off-timer. A zero time leaves the
				 // previous text in place, and the text is cleared only when neither timer is
				 // enabled.
				 if(mGalanzInfo.getTimerOnEnable()==1)
						{
							time = mGalanzInfo.getTimerOnTime();
							  if(time > 0){
								  if(Locale.getDefault().getLanguage().equals("zh")){
									  mTimerTextView.setText(getString(R.string.format_time_hour_min, time/6,time%6*10,getString(R.string.timer_on)));
								  }else{
									  mTimerTextView.setText(getString(R.string.format_time_hour_min, time/6,time%6*10,getString(R.string.timer_on)));
								  }
								  
							  }
						}
						else if(mGalanzInfo.getTimerOffEnable()==1){
							time = mGalanzInfo.getTimerOffTime();
				              if(time > 0){
				            	  if(Locale.getDefault().getLanguage().equals("zh")){
				            		  mTimerTextView.setText(getString(R.string.format_time_hour_min, time/6,time%6*10,getString(R.string.timer_off)));
				            	  }else{
				            		  mTimerTextView.setText(getString(R.string.format_time_hour_min, time/6,time%6*10,getString(R.string.timer_off)));
				            	  }
				              }
						}
						else{
							mTimerTextView.setText("");
						}
			}
		} catch (Exception e)
		{
			Log.i("error", e.getMessage(), e);
		}

	}

	
	private void toTimerActivity(Class cls)
	{
		Intent intent = new Intent();
		intent.setClass(this, cls);
		startActivity(intent);
	}

	/**
	 * Polls the unit with one query frame built once. After each 3000 ms sleep it sends a blocking
	 * request on this thread and, on code 0, stores the parsed state and a separately parsed
	 * rollback copy. The redraw is posted to the UI thread. If the sleep is interrupted, the
	 * request that follows still runs before the loop condition is checked again.
	 */
	class RefreshAirThread extends Thread
	{
		@Override
		public void run()
		{
			super.run();
			byte[] querAcinfoData = mBLGalanzParse.queryAcInfo();
			while (mInRefreshIng)
			{
				try
				{
					sleep(3000);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				try
				{
					String msgresult = GalanzApplaction.mBlNetwork.requestDispatch(BLNetworkParser.setData(mControlDevice, querAcinfoData));
					ByteResult sendDataResultInfo = BLNetworkParser.transResult(msgresult, ByteResult.class);
				    if (sendDataResultInfo != null &&
							sendDataResultInfo.code==0){
						byte[] resultdata = sendDataResultInfo.data;
						Log.i("_broadlink", "refresh: " + CommonUnit.parseData(resultdata));
						mControlDevice.setGalanzInfo(mBLGalanzParse.parGalanzInfo(resultdata));
						mControlDevice.setGalanzInfoTwo(CloneGalanzInfo.cloneGalanzInfo(mBLGalanzParse.parGalanzInfo(resultdata)));
						mGalanzInfo = mControlDevice.getGalanzInfo();
						Log.e("ERROR_sleepmode4 on refresh threaed ", String.valueOf(mGalanzInfo.getSleepMode()));
						runOnUiThread(new Runnable()
						{
							
							@Override
							public void run()
							{
								initView();
							}
						});
					}
				} catch (Exception e)
				{
					Log.i("error", e.getMessage(), e);
				}

			}
		}
	}
	
}
