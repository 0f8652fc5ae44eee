/*
 * Drives one washing machine from a phone screen: it shows the machine's last known state and
 * sends commands that change it. A background thread asks the device for its state every three
 * seconds and redraws the screen on the UI thread. Each control copies the last received state
 * into a separate outgoing object, changes one field or bit, encodes it to bytes and sends it, and
 * the device's reply becomes the new displayed state. A single in-control flag lets only one send
 * run at a time and makes polling pause during it. A speech recognizer can also switch the machine
 * on, and finished washes and error codes raise one-time alerts.
 */
package com.norvidor.galanzair.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvidor.blgalanzparse.BLGalanzParse;
import com.norvidor.blgalanzparse.data.GalanzWashingMachine;
import com.norvidor.galanzair.GalanzApplaction;
import com.norvidor.galanzair.R;
import com.norvidor.galanzair.common.CommonUnit;
import com.norvidor.galanzair.common.JsonParser;
import com.norvidor.galanzair.common.SettingUnit;
import com.norvidor.galanzair.data.AsyncTaskCallBack;
import com.norvidor.galanzair.data.OnSingleWheelConfirm;
import com.norvidor.galanzair.db.data.ManageDevice;
import com.norvidor.galanzair.net.BLNetworkParser;
import com.norvidor.galanzair.net.ErrCodeParseUnit;
import com.norvidor.galanzair.net.OldModuleNetUnit;
import com.norvidor.galanzair.net.data.ByteResult;
import com.norvidor.galanzair.view.BLAlert;
import com.norvidor.galanzair.view.BLAlert.OnAlertSelectdId;
import com.norvidor.galanzair.view.BLModeAlert;
import com.norvidor.galanzair.view.BLWheelAlert;
import com.norvidor.galanzair.view.MyProgressDialog;
import com.norvidor.galanzair.view.SunrainDoubleWheelAlert;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.ui.RecognizerDialog;

import java.util.Timer;

public class WashingMachieControlActivity extends TitleActivity{

	private ImageButton ib_start_stop;
	private TextView tv_product_type;
	private TextView tv_appointment_hour_time;
	private TextView tv_temper;
	private TextView tv_rinse_times;
	private TextView tv_rotate_speed;
	private TextView tv_current_procedure;
	
	private TextView iv_warn_info;

	private TextView tv_appointment_choose;
	private TextView tv_procedure_choose;
	private TextView tv_function_choose;
	private TextView tv_setting_choose;

	private BLGalanzParse mBLGalanzParse;
	/**
	 * Last state received from the device, either from a poll or from the reply to a control;
	 * initView reads only this object.
	 */
	private GalanzWashingMachine mGalanzInfo;
	/**
	 * Outgoing state that is encoded and sent by controlEair; it is kept separate so an edit never
	 * changes what the screen shows until the device replies.
	 */
	private GalanzWashingMachine mControlGalanzInfo;
	private OldModuleNetUnit mOldModuleAuthUnit;

	private RefreshAirThread mRefreshEairThread;
	private ManageDevice mControlDevice;

	/**
	 * Written on the UI thread in onResume and onPause and read by the polling thread, hence
	 * volatile.
	 */
	private volatile boolean mInRefreshIng;
	/**
	 * True from the start of a send until its reply is handled; it stops a second send and makes
	 * the poll loop skip its query.
	 */
	private volatile boolean mInControl = false;

	private Timer mProgressTimer;
	private TextView doorlock;
	private TextView kidlock;

	private String[] procedure_list;
	private String[] tempertext_array;
	private String[] rinsetime_array;
	private String[] rinsetimes_array;
	private String[] rotate_speed_array;
	private BLModeAlert mModeAlert;
	/**
	 * Target kid-lock value chosen when the kid-lock button is pressed, held here until the
	 * confirm dialog's callback applies it.
	 */
	private int kidlockvalue;
	private RelativeLayout washingmachine_close_layout;
	private RelativeLayout washingmachine_open_layout;
	private Button btn_open;
	private ImageView power_button;
	private ImageView iv_mute;
	private TextView tv_choose_languange;
	private ImageView iv_power_off;
	private TextView left_time_hint;
	private SettingUnit msettingunit;
	private String[] language_list;
	private String[] language_list_xfun_setting;
	private Animation mBigInAnim;
	private View mOpenAnimView;
	private int time;
	
	private boolean washdonehint=true;//洗完衣服提醒
	/**
	 * Set false after the first error alert and never set back, so each activity instance shows
	 * the error popup at most once.
	 */
	private boolean errorhint=true;
	/**
	 * Full error text from the last initView, reused by the warning label's click handler.
	 */
	private String error_msg;
	private Button btn_sound_control_open;
	private Timer mTemProgressAlphaTimer;
	private TextView mTimerTextView;
	
	private SpeechRecognizer mIat;// 语音识别对象
	private RecognizerDialog mIatDialog;// 语音识别Dialog
	private SpeechSynthesizer mTts;
	/**
	 * Collects partial recognizer results until the last one arrives, and is emptied after each
	 * final result.
	 */
	private StringBuffer soundResult = new StringBuffer();
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The call order matters: findView fills the widget fields that init and setListener use,
		// and init creates the settings unit, the string arrays and the recognizer that setxfparam
		// needs.
		setContentView(R.layout.washingmachine_control_two_layout);
		mOldModuleAuthUnit = new OldModuleNetUnit();
		mBLGalanzParse = BLGalanzParse.getInstance();
		mModeAlert = new BLModeAlert(this);
		findView(); // 获取View对象的引用
		init();// 初始化view
		setxfparam();
		setListener();
	}
	/**
	 * 设置语音库参数
	 */
	private void setxfparam()
	{
		try
		{
			// Every setParameter call sits in one try block, so an exception stops all later
			// parameters from being set and is only logged.
			mIat.setParameter("params", null);
			// 设置听写引擎
			mIat.setParameter("engine_type", "cloud");
			// 设置返回结果格式
			mIat.setParameter("result_type", "json");

			// 设置语言
			// zh_cn 中文
			mIat.setParameter("language", "zh_cn");
			// Runs after the language is set, so the accent read from the per-device settings is
			// applied on top of it.
			setlanguage();
			// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
			mIat.setParameter("vad_bos", "4000");

			// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
			// 自动停止录音
			mIat.setParameter("vad_eos", "1000");

			// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
			mIat.setParameter("asr_ptt", "1");
			// 设置音频保存路径，将录音保存为pcm格式
			mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/iflytek/wavaudio.pcm");

			// 设置听写结果是否结果动态修正，为“1”则在听写过程中动态递增地返回结果，否则只在听写结束之后返回最终结果
			mIat.setParameter("asr_dwa", "0");
		}
		catch (Exception e)
		{
			Log.i("setxfparam_error", e.getMessage(), e);
		}
	}
	/**
	 * 设置语言
	 */
	private void setlanguage() {
		// The accent follows the language index saved for this device. setlanguage runs only from
		// onCreate, so a new choice made on this screen takes effect when the activity is next created.
		mIat.setParameter(SpeechConstant.ACCENT, language_list_xfun_setting[msettingunit.getLanguageindex(GalanzApplaction.mControlDevice.getDeviceMac())]);	
	}

	
	/**
	 * 语音识别初始化
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code)
		{
			Log.d("tag", "SpeechRecognizer init() code = " + code);
			// A non-success code only shows a toast; the recognizer object is kept and used later
			// all the same.
			if (code != ErrorCode.SUCCESS)
			{
				Toast.makeText(WashingMachieControlActivity.this, "初始化失败，错误码：" + code, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	
	/**
	 * Besides the title bar, this loads every string array that initView indexes by raw device
	 * values, so those arrays must exist before the first redraw in onResume.
	 */
	private void init() {
		setBackVisible();
		setTitle(R.string.galanz_washing_machine);
		setdevideview_invisiable();
		settitlebg_color(R.color.washing_machine_blue_title);
		msettingunit=new SettingUnit(this);
		procedure_list=getResources().getStringArray(R.array.procedure_info_list);
		language_list=getResources().getStringArray(R.array.language_list);
		language_list_xfun_setting=getResources().getStringArray(R.array.language_list_xfun_setting);
		tempertext_array=getResources().getStringArray(R.array.temper_array);
		rinsetime_array=getResources().getStringArray(R.array.rinse_time);
		rinsetimes_array=getResources().getStringArray(R.array.rinse_times);
		rotate_speed_array=getResources().getStringArray(R.array.rotate_speed_array);
		mControlGalanzInfo=new GalanzWashingMachine();
		tv_choose_languange.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// The voice-control button asks for confirmation first; on confirm it opens the
		// voice-control screen with type 0 and the last received state.
		setRightButtonBackAndClickListener(R.drawable.voice_control_mini, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String message=getResources().getString(R.string.enter_voice_control_hint);
				BLAlert.showAlert(WashingMachieControlActivity.this, "温馨提示", message, true, new OnAlertSelectdId() {
				
				@Override
				public void onClick(int whichButton) {
					switch (whichButton)
					{
						case BLAlert.BUTTON_CONFIRM:	
							Intent intent = new Intent(WashingMachieControlActivity.this, VoiceControlActivity.class);
                            intent.putExtra("control_type_value",0);
                            intent.putExtra("galanzwashingmachineinfo",mGalanzInfo);
                            startActivity(intent);
							break;
						default:
							break;
					}
				}
			});;
				
			}
		});

		loadAnim();
		 // 初始化识别对象
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		
	}
	/**
	 * The animated view is shown only while the listening animation plays and is hidden again when
	 * the animation ends.
	 */
	private void loadAnim() {
		mBigInAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_enter);
		mBigInAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mOpenAnimView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mOpenAnimView.setVisibility(View.INVISIBLE);
			}
		});
	}
	private void findView() {
		tv_temper=(TextView)findViewById(R.id.tv_temper);
		tv_rinse_times=(TextView)findViewById(R.id.tv_rinse_times);
		tv_rotate_speed=(TextView)findViewById(R.id.tv_rotate_speed);
		tv_current_procedure=(TextView)findViewById(R.id.tv_current_procedure);
		tv_appointment_hour_time=(TextView) findViewById(R.id.tv_appointment_hour_time);
		tv_product_type=(TextView) findViewById(R.id.tv_product_type);
		tv_function_choose=(TextView)findViewById(R.id.tv_function_choose);
		tv_setting_choose=(TextView)findViewById(R.id.tv_setting_choose);
		tv_choose_languange=(TextView)findViewById(R.id.tv_choose_languange);
		ib_start_stop=(ImageButton)findViewById(R.id.ib_start_stop);
		tv_appointment_choose=(TextView)findViewById(R.id.tv_appointment_choose);
		tv_procedure_choose=(TextView)findViewById(R.id.tv_procedure_choose);
		doorlock=(TextView)findViewById(R.id.iv_door_lock);
		kidlock=(TextView)findViewById(R.id.iv_kid_lock);
		iv_power_off=(ImageView)findViewById(R.id.iv_power_off);
		washingmachine_close_layout=(RelativeLayout)findViewById(R.id.washingmachine_close_layout);
		washingmachine_open_layout=(RelativeLayout)findViewById(R.id.washingmachine_open_layout);
		mOpenAnimView = findViewById(R.id.open_view);
		btn_open=(Button)findViewById(R.id.btn_open);
		btn_sound_control_open=(Button)findViewById(R.id.btn_sound_control_open);
		power_button=(ImageView)findViewById(R.id.power_button);
		iv_mute=(ImageView)findViewById(R.id.iv_mute);
		iv_warn_info=(TextView)findViewById(R.id.iv_warn_info);
		
	}	
	/**
	 * mControlGalanzInfo is the outgoing state. It is refreshed from the last device state before
	 * each edit, so one control changes only its own field. Fields not listed here
	 * (machine status, errors, left time) keep whatever the control object held
	 * before. If either object is null, nothing is copied.
	 */
	private void copydata()
	{
		if(mControlGalanzInfo!=null&&mGalanzInfo!=null)
		{
		mControlGalanzInfo.setAppointment_time(mGalanzInfo.getAppointment_time());
		mControlGalanzInfo.setProcedure_choose(mGalanzInfo.getProcedure_choose());
		mControlGalanzInfo.setTemper(mGalanzInfo.getTemper());
		mControlGalanzInfo.setRinse_times(mGalanzInfo.getRinse_times());
		mControlGalanzInfo.setWashing_and_rinse(mGalanzInfo.getWashing_and_rinse());
		mControlGalanzInfo.setRotate_speed(mGalanzInfo.getRotate_speed());
		mControlGalanzInfo.setFunction(mGalanzInfo.getFunction());
		mControlGalanzInfo.setDoor_status(mGalanzInfo.getDoor_status());	
		}
	}
	/**
	 * Gives the full text for an error code; any code without a case, 8 included, falls to the
	 * generic message.
	 */
	private String parse_error_code(int error_code)
	{
		String errmsg=null;
		switch (error_code)
		{
			case 0:
				errmsg="Normal";
				break;
			case 1:
				errmsg="进水超时";
				break;
			case 2:
				errmsg="门锁故障";
				break;
			case 3:
				errmsg="排水超时";
				break;
			case 4:
				errmsg="溢水报警/水位传感器异常";
				break;
			case 5:
				errmsg="电机故障";
				break;
			case 6:
				errmsg="加热管故障";
				break;
			case 7:
				errmsg="加热管传感器故障";
				break;
			case 9:
				errmsg="通讯故障";
				break;
			case 10:
				errmsg="变频驱动故障";
				break;
			case 11:
				errmsg="电压低报警";
				break;
			case 12:
				errmsg="电压高报警";
				break;
			default:
				errmsg="故障";
				break;
		}	
		return errmsg;
	}

	private void setListener() {
		// Power-off sets bit 0 of the door-status byte to 0 and sends; the reply redraws the
		// screen.
		power_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		
				copydata();
				Setpower(0,mControlGalanzInfo);
				controlEair(mControlGalanzInfo,false);
			}
		});
		
		iv_mute.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v)
			{
				copydata();
				int function_before_change=mControlGalanzInfo.getFunction();
				
				// The current mute state is read from bit 5 of the received function value, while
				// the toggled value is built on the outgoing copy, so other function bits are sent
				// unchanged.
				switch (((mGalanzInfo.getFunction()>>5)&0x1))
				{
					case 0:
						mControlGalanzInfo.setFunction(function_before_change|0x20);//打开静音模式
						controlEair(mControlGalanzInfo,false);
						break;
					case 1:
						// 0xdf is every bit except bit 5, so this clears only the mute bit; for
						// example 0x25 becomes 0x05.
						mControlGalanzInfo.setFunction((function_before_change&0xdf));//关闭静音模式
						controlEair(mControlGalanzInfo,false);
						break;
					default:
						break;
				}
				
			}
		});
		tv_current_procedure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
			}
			});
		
		kidlock.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				String message=null;
				// Bit 3 of the door status decides the direction: a locked machine gets the unlock
				// prompt and target 0, an unlocked one gets the lock prompt and target 1.
				switch (getkidlock())
				{
				case 0:
					message=getResources().getString(R.string.kid_lock_hint);
					kidlockvalue=1;
					break;
				case 1:
					message=getResources().getString(R.string.kid_unlock_hint);
					kidlockvalue=0;
					break;
				default:
					break;
				}
				BLAlert.showAlert(WashingMachieControlActivity.this, "温馨提示", message, true, new OnAlertSelectdId() {
							
							@Override
							public void onClick(int whichButton)
							{
								switch (whichButton)
								{
									case BLAlert.BUTTON_CONFIRM:	
										// The copy is made at confirm time rather than at the
										// first click, so a poll that arrives while the dialog is
										// open is not overwritten.
										copydata();
										Setkidlock(kidlockvalue, mControlGalanzInfo);
										controlEair(mControlGalanzInfo,false);
										break;
									default:
										break;
								}
							}
						});						
			}
		});
		
		btn_sound_control_open.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v)
			{
				// Only a final result containing either of the two power-on keywords sends a
				// command; any other final text is shown as a toast. The button stays disabled
				// from the start of speech until a final result or an error.
				mIat.startListening(new RecognizerListener()
				{
					
					@Override
					public void onVolumeChanged(int volume){
							
					}
					
					@Override
					public void onResult(RecognizerResult results, boolean isLast)
					{
						stopanimation();
				
						String text = JsonParser.parseIatResult(results.getResultString());
						soundResult.append(text);
						text=soundResult.toString().toLowerCase();
						if(isLast)
						{
							if(text.contains("开")||text.contains("open"))
							{
								copydata();
								washdonehint=true;
								// Power-on also re-arms the wash-done alert so the next finished
								// wash is announced.
								Setpower(1, mControlGalanzInfo);
								controlEair(mControlGalanzInfo, false);
							}
							else
							{
								Toast.makeText(WashingMachieControlActivity.this, text, Toast.LENGTH_SHORT).show();
								soundResult.delete(0,soundResult.length());
							}
							btn_sound_control_open.setEnabled(true);
							soundResult.delete(0,soundResult.length());
						}
					}
					
					@Override
					public void onEvent(int eventType, int arg1, int arg2, Bundle obj){
					
					}
					@Override
					public void onError(SpeechError error){
						stopanimation();
						btn_sound_control_open.setEnabled(true);
						
					}
					
					@Override
					public void onEndOfSpeech(){
						Log.i("End speech", "End speech");
					}
					
					@Override
					public void onBeginOfSpeech()
					{
						Log.i("Start speech", "Start speech");
						startanimation();
						btn_sound_control_open.setEnabled(false);
					}
				});
			}
		});
			
		tv_appointment_choose.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				// The picker opens at the current appointment value, and the confirmed value is
				// written as the new appointment time.
				new SunrainDoubleWheelAlert(WashingMachieControlActivity.this, mGalanzInfo.getAppointment_time(), 0, new OnSingleWheelConfirm() {
				
					@Override
					public void onConfirm(int val)
					{
						copydata();
						mControlGalanzInfo.setAppointment_time(val);
						controlEair(mControlGalanzInfo,false);
					}

					
				}).show();
			}
		});
		ib_start_stop.setOnClickListener(new OnClickListener() {	
			@Override
		public void onClick(View v)
		{
			try
			{
				copydata();
				// Bit 1 of the door status is read from the received state: 1 sends stop, any
				// other value sends start and re-arms the wash-done alert.
				switch (getstart_or_stop())
				{
					case 1:
						Setstart_or_stop(0, mControlGalanzInfo);
						break;
					default:
						Setstart_or_stop(1, mControlGalanzInfo);
						washdonehint=true;
						break;
				}
				controlEair(mControlGalanzInfo,false);
			}
			catch (Exception e)
			{
				// Any exception while building or sending the command is logged and the screen
				// stays unchanged.
				Log.e("control start_stop error", e.getMessage(), e);
			}

		}
	});
				
		
		tv_function_choose.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v)
			{
				Intent intent=new Intent(WashingMachieControlActivity.this,FunctionSetActivity.class);
				intent.putExtra("function", mGalanzInfo);
				startActivity(intent);
				
			}
		});
		
		tv_setting_choose.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(WashingMachieControlActivity.this,SettingActivity.class);
				intent.putExtra("washingmachine_info", mGalanzInfo);
				startActivity(intent);
			}
		});
		tv_procedure_choose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Procedures are stored from 1 but the wheel and procedure_list are indexed from
				// 0, so the wheel opens at index procedure_choose - 1 and the chosen index is
				// stored plus one.
				BLWheelAlert.showTextAlert(WashingMachieControlActivity.this, 0,
						(mGalanzInfo.getProcedure_choose()-1), procedure_list,
						new BLWheelAlert.OnAlertClick() {
						
						@Override
							public void onClick(
							int value) {
								copydata();
								mControlGalanzInfo.setProcedure_choose(value+1);
								setprocuduredefault(value+1);
								controlEair(mControlGalanzInfo,false);
								}
				
			// Choosing a procedure resets its companion settings: only the mute bit of the
			// function value stays, the appointment goes to 0, and temperature, spin speed and the
			// upper nibble of washing_and_rinse get fixed values per procedure. Procedures without
			// a case keep the received temperature and speed.
			public void setprocuduredefault(int value) {
									
				// Masking with 0x20 keeps only bit 5, so mute survives a procedure change and
				// every other function bit is cleared.
				mControlGalanzInfo.setFunction((mControlGalanzInfo.getFunction()&0x20));
				mControlGalanzInfo.setAppointment_time(0);
			    // Clears the low nibble, so each value_low_num below reads 0 and every shift is by
			    // exactly 4.
			    mControlGalanzInfo.setWashing_and_rinse(mControlGalanzInfo.getWashing_and_rinse()&0xf0);
				switch (value) {
				case 1:
					mControlGalanzInfo.setTemper(2);
				    mControlGalanzInfo.setRotate_speed(4);
					int value_low_num_1=(mControlGalanzInfo.getWashing_and_rinse()&0x0f);
					// With the low nibble at 0 this is 2 << 4 = 0x20; initView later reads (0x20
					// >> 4) & 0xf = 2 as the rinse-times index.
					mControlGalanzInfo.setWashing_and_rinse(2<<(value_low_num_1+4));		
				    break;
				case 2:
					mControlGalanzInfo.setTemper(3);
				    mControlGalanzInfo.setRotate_speed(3);
					int value_low_num_2=(mControlGalanzInfo.getWashing_and_rinse()&0x0f);
					mControlGalanzInfo.setWashing_and_rinse(3<<(value_low_num_2+4));				
					break;
				case 3:
					mControlGalanzInfo.setTemper(5);
					mControlGalanzInfo.setRotate_speed(4);
					int value_low_num_3=(mControlGalanzInfo.getWashing_and_rinse()&0x0f);
					mControlGalanzInfo.setWashing_and_rinse(2<<(value_low_num_3+4));
				break;
				case 4:
					mControlGalanzInfo.setTemper(3);
					mControlGalanzInfo.setRotate_speed(4);
					int value_low_num_4=(mControlGalanzInfo.getWashing_and_rinse()&0x0f);
					mControlGalanzInfo.setWashing_and_rinse(2<<(value_low_num_4+4));
				break;
				case 5:
					mControlGalanzInfo.setTemper(4);
					mControlGalanzInfo.setRotate_speed(4);
					int value_low_num_5=(mControlGalanzInfo.getWashing_and_rinse()&0x0f);
					mControlGalanzInfo.setWashing_and_rinse(2<<(value_low_num_5+4));
					break;
				case 6:
					mControlGalanzInfo.setTemper(4);
					mControlGalanzInfo.setRotate_speed(4);
					int value_low_num_6=(mControlGalanzInfo.getWashing_and_rinse()&0x0f);
					mControlGalanzInfo.setWashing_and_rinse(2<<(value_low_num_6+4));
					break;
				case 7:
					mControlGalanzInfo.setTemper(0);
					mControlGalanzInfo.setRotate_speed(4);
					int value_low_num_7=(mControlGalanzInfo.getWashing_and_rinse()&0x0f);
					// Zero shifted by any amount stays 0, so this procedure sends rinse-times
					// index 0 with an empty low nibble.
					mControlGalanzInfo.setWashing_and_rinse(0<<(value_low_num_7+4));
					break;
				case 8:
					mControlGalanzInfo.setTemper(0);
					mControlGalanzInfo.setRotate_speed(4);
					int value_low_num_8=(mControlGalanzInfo.getWashing_and_rinse()&0x0f);
					// 1 << 4 = 0x10, which initView shows as rinse-times index 1.
					mControlGalanzInfo.setWashing_and_rinse(1<<(value_low_num_8+4));
					break;
				case 9:
					mControlGalanzInfo.setTemper(3);
					mControlGalanzInfo.setRotate_speed(2);
					int value_low_num_9=(mControlGalanzInfo.getWashing_and_rinse()&0x0f);
					mControlGalanzInfo.setWashing_and_rinse(2<<(value_low_num_9+4));
					break;
				case 10:
					mControlGalanzInfo.setTemper(0);
					mControlGalanzInfo.setRotate_speed(3);
					int value_low_num_10=(mControlGalanzInfo.getWashing_and_rinse()&0x0f);
					mControlGalanzInfo.setWashing_and_rinse(2<<(value_low_num_10+4));
					break;
				case 11:
					mControlGalanzInfo.setTemper(3);
					mControlGalanzInfo.setRotate_speed(3);
					int value_low_num_11=(mControlGalanzInfo.getWashing_and_rinse()&0x0f);
					mControlGalanzInfo.setWashing_and_rinse(2<<(value_low_num_11+4));
					break;
				case 12:
					mControlGalanzInfo.setTemper(1);
					mControlGalanzInfo.setRotate_speed(1);
					int value_low_num_12=(mControlGalanzInfo.getWashing_and_rinse()&0x0f);
					mControlGalanzInfo.setWashing_and_rinse(2<<(value_low_num_12+4));
					break;
				case 13:
					mControlGalanzInfo.setTemper(4);
					mControlGalanzInfo.setRotate_speed(2);
					int value_low_num_13=(mControlGalanzInfo.getWashing_and_rinse()&0x0f);
					// 3 << 4 = 0x30, rinse-times index 3.
					mControlGalanzInfo.setWashing_and_rinse(3<<(value_low_num_13+4));
					break;
				case 14:
					mControlGalanzInfo.setTemper(3);
					mControlGalanzInfo.setRotate_speed(3);
					int value_low_num_14=(mControlGalanzInfo.getWashing_and_rinse()&0x0f);
					mControlGalanzInfo.setWashing_and_rinse(2<<(value_low_num_14+4));
					break;
				default:
					break;
				}
					
			}
		}).show();
					
			}
		});
		
		tv_choose_languange.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The language index is saved per device MAC address; the wheel opens at the saved
				// index and a pick only writes the setting.
				BLWheelAlert.showTextAlert(WashingMachieControlActivity.this, 0,
						(msettingunit.getLanguageindex(GalanzApplaction.mControlDevice.getDeviceMac())), language_list, new BLWheelAlert.OnAlertClick() {
						
						@Override
						public void onClick(int value) {	
							msettingunit.setLanguageindex(value, GalanzApplaction.mControlDevice.getDeviceMac());										
						}

					});
					
				}
		});
		
		btn_open.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		
				// Same as voice power-on: sets bit 0 of the door status to 1, re-arms the
				// wash-done alert and sends.
				copydata();
				Setpower(1,mControlGalanzInfo);
				washdonehint=true;
				controlEair(mControlGalanzInfo,false);
			}
		});
		
		iv_warn_info.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Shows the message stored by the last redraw; the label is visible only while the
				// error code is non-zero, so error_msg has been set by then.
				BLAlert.showAlert(WashingMachieControlActivity.this, null, "请注意！"+error_msg+"!", false, new OnAlertSelectdId() {				
					@Override
					public void onClick(int whichButton) {
					}
				});
				
			}
		});
		
     }
		
	/**
	 * A call made while another send is pending is dropped, not queued. Otherwise the outgoing
	 * object is encoded to bytes, wrapped for the network layer and sent asynchronously; every
	 * call here passes false, so a progress dialog is shown while the send runs.
	 */
	private void controlEair(GalanzWashingMachine galanzInfo,final boolean whether_silent) {
		if (!mInControl)
		{
			mInControl = true;
			byte[] data = mBLGalanzParse.setGalanzWashingMachineInfo(galanzInfo);
			Log.i("send data",CommonUnit.parseData(data)+"");
			String jsondata = BLNetworkParser.setData(GalanzApplaction.mControlDevice, data);
			mOldModuleAuthUnit.sendData(GalanzApplaction.mControlDevice, jsondata, new AsyncTaskCallBack() {
				MyProgressDialog myProgressDialog;

				@Override
				public void onPreExecute() {
					if (!whether_silent)
					{
						if (WashingMachieControlActivity.this!=null)
						{
							myProgressDialog = MyProgressDialog.createDialog(WashingMachieControlActivity.this);
					        myProgressDialog.setMessage(R.string.saving);
					        myProgressDialog.show();	
						}
					}
				}

				@Override
				public void onPostExecute(ManageDevice manageDevice, ByteResult resultData) {
					if (!whether_silent)
					{
						if (WashingMachieControlActivity.this!=null)
						{
							myProgressDialog.dismiss();
						}
					}
					// Code 0 means the reply carries the device state, which is parsed, stored on
					// the shared device object and drawn; a non-zero code is turned into a toast,
					// and a null result means a network failure.
					if (resultData != null)
					{
						if (resultData.code == 0)
						{
							Log.i("receive data",CommonUnit.parseData(resultData.data)+"");
							mControlDevice.setGalanzwashingmachine(mBLGalanzParse.parGalanzzWashingMachine(resultData.data));
							mGalanzInfo = mControlDevice.getGalanzwashingmachine();
							initView();
						}
						else
						{
							CommonUnit.toastShow(WashingMachieControlActivity.this,
									ErrCodeParseUnit.parser(WashingMachieControlActivity.this, resultData.getCode()));
						}
					}
					else
					{
						CommonUnit.toastShow(WashingMachieControlActivity.this, R.string.err_network);
					}
					// Cleared on every outcome, which lets polling and the next control go ahead.
					mInControl = false;
				}
			});
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(">>>>>>>>>>>>>>>>>>>>>>>onResume","");
		// The device object is shared through the application class; if it holds no machine state
		// yet, mGalanzInfo keeps its previous value and initView skips everything when that is
		// null.
		mControlDevice=GalanzApplaction.mControlDevice;
		if(mControlDevice.getGalanzwashingmachine()!=null){
		mGalanzInfo=mControlDevice.getGalanzwashingmachine();
		}
		initView();		
		mInRefreshIng = true;
		// A thread is started only when none exists; onPause clears the field, so each resume
		// after a pause starts a fresh one.
		if (mRefreshEairThread == null)
		{
			mRefreshEairThread = new RefreshAirThread();
			mRefreshEairThread.start();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		mInRefreshIng = false;
		if (mRefreshEairThread != null)
		{
			// Interrupting wakes the thread from its sleep, and dropping the reference lets
			// onResume create a new thread.
			mRefreshEairThread.interrupt();
			mRefreshEairThread = null;
		}
	}
	private void startanimation()
	{	
		mOpenAnimView.startAnimation(mBigInAnim);
	}
	private void stopanimation()
	{		
		mOpenAnimView.clearAnimation();	
	}
		
	/**
	 * Redraws every widget from mGalanzInfo. An index outside a string array throws, and the catch
	 * only logs it, leaving the widgets after that point unchanged until the next redraw.
	 */
	private void initView() {
		try
		{
		
			if (mGalanzInfo != null)
			{			
				switch (getdoorlock())
				{
					case 1:						
						Drawable img = getResources().getDrawable(R.drawable.door_lock_on);  
						// Bounds are set by hand because setCompoundDrawables, unlike the
						// intrinsic-bounds variant, draws nothing without them.
						img.setBounds(0, 0, img.getMinimumHeight(), img.getMinimumWidth());  
						doorlock.setCompoundDrawables(null, img, null, null); 
						break;
					default:
						Drawable img1 = getResources().getDrawable(R.drawable.door_lock);  
						img1.setBounds(0, 0, img1.getMinimumHeight(), img1.getMinimumWidth());  
						doorlock.setCompoundDrawables(null, img1, null, null); 
						break;
				}
			
				// Bit 3 of the door status is the kid lock, the same bit that getkidlock reads.
				switch (((mGalanzInfo.getDoor_status()>>3)&0x1))
				{
					case 1:						
						Drawable img = getResources().getDrawable(R.drawable.kid_lock_on);  
						img.setBounds(0, 0, img.getMinimumHeight(), img.getMinimumWidth());  
						kidlock.setCompoundDrawables(null, img, null, null); 
						break;
					default:
						Drawable img1 = getResources().getDrawable(R.drawable.kid_lock);  
						img1.setBounds(0, 0, img1.getMinimumHeight(), img1.getMinimumWidth());  
						kidlock.setCompoundDrawables(null, img1, null, null); 
						break;
				}
				// While running, the procedure and appointment pickers are hidden and the kid lock
				// is shown; when stopped it is the other way round.
				switch (getstart_or_stop())
				{
					case 1:
						ib_start_stop.setImageResource(R.drawable.stop);
						tv_procedure_choose.setVisibility(View.INVISIBLE);
						tv_appointment_choose.setVisibility(View.INVISIBLE);
						kidlock.setVisibility(View.VISIBLE);
						
						break;
					default:
						ib_start_stop.setImageResource(R.drawable.start);
						tv_procedure_choose.setVisibility(View.VISIBLE);
						tv_appointment_choose.setVisibility(View.VISIBLE);
						kidlock.setVisibility(View.INVISIBLE);	
						
						break;
				}
				// The closed layout and the hidden voice button appear only when the low nibble of
				// the machine status is 8; every other value counts as powered on.
				switch (getpower())
				{
					case 1:				
						washingmachine_close_layout.setVisibility(View.GONE);
						setRightVisible();
						washingmachine_open_layout.setVisibility(View.VISIBLE);
						break;
					default:
						washingmachine_close_layout.setVisibility(View.VISIBLE);
						setRightInvisible();
						washingmachine_open_layout.setVisibility(View.GONE);
						break;
				}
				// Index 0 of the temperature array is shown without the degree suffix and every
				// other index with it; the value is used directly as the array index.
				if (mGalanzInfo.getTemper() == 0x0)
				{
					tv_temper.setText(tempertext_array[mGalanzInfo.getTemper()]);
				}
				else
				{
					tv_temper.setText(tempertext_array[mGalanzInfo.getTemper()] + "℃");
				}
				// The rinse-times index is the upper nibble, for example 0x25 gives (0x25 >> 4) &
				// 0xf = 2.
				tv_rinse_times.setText(rinsetimes_array[(mGalanzInfo.getWashing_and_rinse() >> 4) & 0xf] + "次");
				tv_rotate_speed.setText(rotate_speed_array[mGalanzInfo.getRotate_speed()]);
				tv_current_procedure.setText("当前程序：" + procedure_list[mGalanzInfo.getProcedure_choose() - 1]);

				// Status 7 in the low nibble shows END and takes priority over the appointment and
				// the remaining time.
				if (((mGalanzInfo.getMachine_status()) & 0xf) == 7)
				{
					tv_appointment_hour_time.setText("END");
				}
				else if (mGalanzInfo.getAppointment_time() != 0x00)
				{
					tv_appointment_hour_time.setText("预约" + mGalanzInfo.getAppointment_time() + "小时后启动");

				}
				else
				{
					// Left time is in minutes: 95 shows 1 hour and 35 minutes.
					tv_appointment_hour_time.setText("剩余" + mGalanzInfo.getLeft_time() / 60 + "小时" + " "
							+ mGalanzInfo.getLeft_time() % 60 + "分钟" + " 洗好");
				}

				switch (((mGalanzInfo.getFunction()) >> 5) & 0x1)
				{
					case 0:
						iv_mute.setImageResource(R.drawable.mute);
						break;
					case 1:
						iv_mute.setImageResource(R.drawable.mute_pressed);
						break;
					default:
						break;
				}
				// The label shows the short code from getErrorMes and the popup the full text from
				// parse_error_code; the popup appears only while errorhint is still true.
				if (mGalanzInfo.getError_code() != 0)
				{
					iv_warn_info.setVisibility(View.VISIBLE);
					error_msg = parse_error_code(mGalanzInfo.getError_code());
					iv_warn_info.setText("故障" + getErrorMes(mGalanzInfo.getError_code()));
					if (errorhint)
					{
						errorhint = false;
						BLAlert.showAlert(this, null, "请注意！" + error_msg + "!", false, new OnAlertSelectdId() {
							@Override
							public void onClick(int whichButton) {
							}
						});
					}
				}
				else
				{
					iv_warn_info.setVisibility(View.INVISIBLE);
				}

				// The notification and the wash-done dialog fire once per re-arm: washdonehint
				// goes false here and only a power-on or start sets it true again.
				if (((mGalanzInfo.getMachine_status()) & 0xf) == 7 && washdonehint)
				{
					shownotifycation();
					washdonehint = false;
					BLAlert.showAlert(this, "温馨提示", getResources().getString(R.string.wash_done_hint), false, new OnAlertSelectdId() {
						@Override
						public void onClick(int whichButton) {
						}
					});
				}
			}
		}
		catch (Exception e)
		{
			Log.i("error", e.getMessage(), e);
		}
	}
	/**
	 * Short codes shown on the warning label; 11 and 12 share the same code, and 0, 8 and any
	 * unlisted value give a single space.
	 */
	private String getErrorMes(int error_code) {
		String mess;
		switch (error_code)
		{
			case 1:
				mess="E01";
				break;
			case 2:
				mess="E02";
				break;
			case 3:
				mess="E03";
				break;
			case 4:
				mess="E04";
				break;
			case 5:
				mess="E05";
				break;
			case 6:
				mess="E06";
				break;
			case 7:
				mess="E07";
				break;
			case 9:
				mess="E09";
				break;
			case 10:
				mess="E10";
				break;
			case 11:
			case 12:
				mess="AC";
				break;
			default:
				mess=" ";
				break;
		}
		return mess;
	}
	/**
	 * The notification has id 1, so a later one replaces an earlier one. The insistent flag
	 * repeats the sound until it is dismissed, auto-cancel removes it when tapped, and tapping
	 * reopens this activity in a new task.
	 */
	private void shownotifycation() {
		NotificationManager mNotificationManager =(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		Notification mNotification=new Notification(R.drawable.icon, getString(R.string.wahsing_clother_done, 0), System.currentTimeMillis());
		mNotification.flags=Notification.FLAG_AUTO_CANCEL;
		mNotification.defaults|=Notification.DEFAULT_SOUND;
		mNotification.flags|=Notification.FLAG_INSISTENT;
		mNotification.defaults|=Notification.DEFAULT_VIBRATE;
		CharSequence contentTitle="衣服已洗好了！";
		CharSequence contentText=getString(R.string.wahsing_clother_done, 0);
		Intent i = new Intent(this, WashingMachieControlActivity.class); // explicit intent
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent=PendingIntent.getActivity(this, 0, i, 0);
		mNotification.setLatestEventInfo(this, contentTitle, contentText, contentIntent);
		mNotificationManager.notify(1, mNotification);
	
	}

	/**
	 * Bit 0 of the door status holds the power command: with 0x06 and power 1, (0x06 & 0xfe) | 1 =
	 * 0x07.
	 */
	private void Setpower(int power,GalanzWashingMachine galanzinfo) {
		int doorStatus = (galanzinfo.getDoor_status() & 0xfe) | power<<0;
		galanzinfo.setDoor_status(doorStatus);		
	}
	/**
	 * Power state is read from the machine status, not from the door-status bit that Setpower
	 * writes: low nibble 8 is off, anything else is on.
	 */
	private int getpower() {
		int machine_status=mGalanzInfo.getMachine_status();
		if((machine_status&0xf)==8)
		{
			return 0;
		}
		else
		{
			return 1;
		}	
	}
	/**
	 * Bit 1 of the received door status: 1 means running.
	 */
	private int getstart_or_stop() {
		return ((mGalanzInfo.getDoor_status()>>1)&0x01);
	
	}
	/**
	 * 0xfd clears bit 1 before the new value is put in: with 0x0B and 0, (0x0B & 0xfd) = 0x09.
	 */
	private void Setstart_or_stop(int start_or_stop,GalanzWashingMachine galanzinfo) {
		int doorStatus =(galanzinfo.getDoor_status() & 0xfd) | start_or_stop<<1;
		galanzinfo.setDoor_status(doorStatus);
		
	}
	/**
	 * Bit 3 of the received door status.
	 */
	private int getkidlock() {
		return ((mGalanzInfo.getDoor_status()>>3)&0x01);
	}
	/**
	 * 0xf7 clears bit 3 only: with 0x02 and lock 1, (0x02 & 0xf7) | 8 = 0x0A.
	 */
	private void Setkidlock(int lock,GalanzWashingMachine galanzinfo) {
		int doorStatus = (galanzinfo.getDoor_status() & 0xf7) | lock<<3;
		galanzinfo.setDoor_status(doorStatus);
	}
	
	/**
	 * Bit 2 of the received door status; initView shows the locked-door icon when it is 1.
	 */
	private int getdoorlock() {
		return ((mGalanzInfo.getDoor_status()>>2)&0x01);
	}

	private void Setdoorlock(int lock, GalanzWashingMachine galanzinfo) {
		int doorStatus = (galanzinfo.getDoor_status() & 0xfc) | lock << 2;
		galanzinfo.setDoor_status(doorStatus);	
	}

	
	/**
	 * Polls the device with a blocking network call every three seconds, off the UI thread, and
	 * hands each good reply to the UI thread for drawing.
	 */
	class RefreshAirThread extends Thread
	{
		@Override
		public void run()
		{
			super.run();
			// The query bytes do not change, so they are built once and reused on every cycle.
			byte[] queryWashingMachineData = mBLGalanzParse.queryWashingMachine();
			// The loop ends when mInRefreshIng is false or onPause interrupts it; while a control
			// send is in progress the query is skipped. onResume starts a new thread only when
			// mRefreshEairThread is null.
			while (mInRefreshIng && !isInterrupted())
			{
				try
				{
					// onPause interrupts this sleep, which ends the thread.
					Thread.sleep(3000);
				}
				catch (InterruptedException e)
				{
					return;
				}
				if (mInControl)
				{
					continue;
				}
				try
				{
					Log.e("in refresh", "in refresh");
					// The request blocks this thread until the device answers or the network layer
					// gives up, which is why it runs here and not on the UI thread.
					String msgresult = GalanzApplaction.mBlNetwork.requestDispatch(BLNetworkParser.setData(mControlDevice,
							queryWashingMachineData));
					ByteResult sendDataResultInfo = BLNetworkParser.transResult(msgresult, ByteResult.class);
					// A null result or a non-zero code is ignored without a message, and the loop
					// simply tries again on the next cycle.
					if (sendDataResultInfo != null)
					{
						if (sendDataResultInfo.code == 0)
						{
							mControlDevice.setGalanzwashingmachine(mBLGalanzParse
									.parGalanzzWashingMachine(sendDataResultInfo.data));
							// mGalanzInfo is replaced here on the polling thread, and the UI
							// thread reads it in the runnable below.
							mGalanzInfo = mControlDevice.getGalanzwashingmachine();
							runOnUiThread(new Runnable()
							{
								public void run()
								{
									// Keeps the outgoing copy in step with each poll, so a later
									// control starts from the latest device state. On the UI
									// thread, so it never runs in the middle of a control's edit.
									copydata();
									initView();
								}
							});
						}
					}
				}
				catch (Exception e)
				{
					// Any exception from the request or from parsing is logged, and the loop
					// carries on with the next cycle.
					Log.i("error", e.getMessage(), e);
				}
			}
		}
	}
}
