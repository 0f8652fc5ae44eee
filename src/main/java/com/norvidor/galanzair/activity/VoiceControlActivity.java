/*
 * Runs a spoken dialogue that controls one appliance, a washing machine when control_type is 0 or
 * a microwave when it is 3, with air-conditioner helpers kept for type 1. A tap on the microphone
 * starts the speech recognizer, and the final text is matched by substring against word lists
 * loaded from resources. The matching handler edits a clone of the latest reported status and
 * passes it to controlEair, which sends it and parses the device's reply back into the status
 * fields. Between commands, a timer thread polls the device, and the shared mInControl flag keeps
 * polling and sending apart. Every exchange is added to the list view and the reply is spoken by
 * the synthesizer.
 */
package com.norvidor.galanzair.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvidor.blgalanzparse.data.GalanzInfo;
import com.norvidor.blgalanzparse.data.GalanzMicroWaveOven;
import com.norvidor.blgalanzparse.data.GalanzWashingMachine;
import com.norvidor.galanzair.GalanzApplaction;
import com.norvidor.galanzair.R;
import com.norvidor.galanzair.adapter.VoiceControlMsgViewAdapter;
import com.norvidor.galanzair.common.CommonUnit;
import com.norvidor.galanzair.common.JsonParser;
import com.norvidor.galanzair.common.SettingUnit;
import com.norvidor.galanzair.common.Settings;
import com.norvidor.galanzair.data.AsyncTaskCallBack;
import com.norvidor.galanzair.data.VoiceControlMsgEntity;
import com.norvidor.galanzair.db.data.ManageDevice;
import com.norvidor.galanzair.net.BLNetworkParser;
import com.norvidor.galanzair.net.ErrCodeParseUnit;
import com.norvidor.galanzair.net.data.ByteResult;
import com.norvidor.galanzair.view.MyProgressDialog;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.LexiconListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.ui.RecognizerDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Expects the intent extra control_type_value, plus the serialized status extra for its type, and
 * a device already chosen in GalanzApplaction.mControlDevice, whose MAC also selects the speech
 * language.
 */
public class VoiceControlActivity extends TitleActivity {
	private ImageView mVoiceControlInput;
	/**
	 * True from the moment controlEair starts a send until its callback returns; the polling loop
	 * reads it on the timer thread, so it is volatile.
	 */
	private volatile boolean mInControl;
	/**
	 * Set in onResume and cleared in onPause; it is the loop condition of getgalanzinfo, so
	 * clearing it stops polling after the current sleep.
	 */
	private volatile boolean mInRefreshIng;
	/**
	 * Created on resume and cancelled and nulled on pause; a cancelled java.util.Timer cannot
	 * schedule again, so each resume needs a new one.
	 */
	private Timer refreshinfoTimer;
	// The timer thread that runs the status loop, interrupted by onPause.
	private volatile Thread mRefreshThread;
	private Timer mProgressTimer;
	private ListView lt_controlmsg;
	/**
	 * Backing list of the chat adapter; every user line and reply is appended here, then the
	 * adapter is notified and the list scrolls to the last row.
	 */
	private List<VoiceControlMsgEntity> mControlMsgArrays = new ArrayList<VoiceControlMsgEntity>();
	private VoiceControlMsgViewAdapter mAdapter;
	private SynthesizerListener mtslistener;
	private SettingUnit msettingunit;
	private SpeechSynthesizer mTts;
	/**
	 * Collects the partial texts of one utterance until the recognizer marks the last result, then
	 * it is emptied.
	 */
	private StringBuffer soundResult = new StringBuffer();
	// 语音听写
	private SpeechRecognizer mIat;
	// 语音听写UI
	private RecognizerDialog mIatDialog;
	private LexiconListener lexiconListener;
	/**
	 * Recognizer accents, indexed by the language index stored for the device; it is read with the
	 * same index as the voice-name array below, so the two arrays must stay parallel.
	 */
	private String[] language_list_xfun_setting;
	private String[] language_list_speak_xfun_setting;
	/**
	 * Water temperatures indexed by the temper code; reportstatus reads it by code and
	 * contain_temper_command returns the index of a match.
	 */
	private String[] temper_array;
	/**
	 * Spoken forms of the same temperatures, read at the same index as temper_array, so both
	 * arrays need the same length.
	 */
	private String[] temper_array_text;
	/**
	 * Program names read at procedure_choose - 1; procedure codes therefore start at 1.
	 */
	private String[] procedure_info_list;
	/**
	 * Match words for programs; a match at index i yields program i + 1.
	 */
	private String[] procedure_match_list;
	/**
	 * Per menu, at index menu - 1, the parameter that must be given: -1 none, 1 portions, 2
	 * weight, 4 time, 12 fire power and time.
	 */
	private int[] auto_menu_weight_or_copies;
	/**
	 * Menu match words, each entry holding "/"-separated synonyms; a match at index i is menu i +
	 * 1.
	 */
	private String[] aotu_menu_set;
	/**
	 * Hint text per menu at menu - 1, spoken when a parameter is missing; for weight menus it is
	 * split on commas and each part is compared exactly with values such as "200g".
	 */
	private String[] aotu_menu_weight_copied_set;
	/**
	 * Weight words, each entry possibly "/"-separated; a match at index i gives weight code i + 2,
	 * which stands for 50 × code grams.
	 */
	private String[] aotu_menu_weight_array;
	private String[] aotu_menu_hint;
	/**
	 * Fire power words; the matched index is the fire level and is doubled when sent.
	 */
	private String[] firepower_array;
	private String[] firepower__show_array;
	/**
	 * Spoken numbers read at indexes 0 to 99 (index 2 excepted) by contain_time_command, so it
	 * needs at least 100 entries.
	 */
	private String[] time_array;
	private Animation mBigInAnim;
	private View voice_input_view;
	/**
	 * Set when the running washer's status is announced, so that a bare "是" in the next sentence
	 * stops it; most other replies clear it.
	 */
	private boolean yes_validate = false;
	/**
	 * Latest washer status, first from the intent and then from polling and command replies; it is
	 * never edited directly.
	 */
	private GalanzWashingMachine washingmachineinfo;
	/**
	 * Clone of the washer status that a command edits and sends.
	 */
	private GalanzWashingMachine conwashingmachineinfo;
	/**
	 * Latest microwave status, from the intent and then from polling and replies.
	 */
	private GalanzMicroWaveOven microwaveOveninfo;
	/**
	 * Clone of the microwave status that a command edits and sends; it stays set after a send,
	 * which the idle cancel path relies on.
	 */
	private GalanzMicroWaveOven conmicrowaveOveninfo;
	// microwave param values
	private int microwavemenu = -1;
	/**
	 * Minutes and seconds split from a spoken time in seconds, e.g. 200 s gives 3 and 20.
	 */
	private int working_time_minute = 0;
	private int working_time_second = 0;
	/**
	 * 1 once a valid time has been stored for the current menu, otherwise -1.
	 */
	private int inputtime = -1;
	/**
	 * Fire level index from firepower_array, or -1 when none has been given.
	 */
	private int inputfire = -1;
	/**
	 * Which of the two fields below is sent as the weight: 1 for copies, 2 for weight, -1 for
	 * neither.
	 */
	private int copies_or_weight = -1;
	/**
	 * Intelligent mode value for menus 8 to 11, or -1 when none applies.
	 */
	private int intelligent = -1;
	private int light_combination = -1;
	private int Micro_wave_steam = -1;
	private int Light_wave = -1;
	/**
	 * Portion code 209, 210 or 211 for one, two or three portions.
	 */
	private int copies;
	/**
	 * Weight code from contain_weight_command, 2 upwards.
	 */
	private int weight;

	/**
	 * First half of the two-step start: set by a start word and required before "确定" switches the
	 * oven on.
	 */
	private boolean alread_say_start = false;
	private GalanzInfo airinfo;
	private GalanzInfo conairinfo;
	/**
	 * Device type from the intent, 0 when the extra is absent; it selects every per-device switch
	 * in this class.
	 */
	private int control_type;
	private TextView tv_poweroff_hint;

	/**
	 * Only reports a failed recognizer initialization; on success nothing is shown.
	 */
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			Log.d("tag", "SpeechRecognizer init() code = " + code);
			if (code != ErrorCode.SUCCESS) {
				Toast.makeText(VoiceControlActivity.this,
						"初始化失败，错误码：" + code, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findView must run before init, because init attaches the adapter to the list view, and
		// init loads the word arrays and device status that initialspeak reads.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_control_layout);
		findView();
		init();
		setListener();
		initialspeak();
	}

	/**
	 * Opening prompt, chosen by device type. The washing machine reports its state when on and
	 * shows a power-off hint otherwise. The microwave gives separate hints for power 0 or 3, 4, 2
	 * and all other values. A running washing machine sets yes_validate so that a plain 是 can stop it.
	 */
	private void initialspeak() {
		switch (control_type) {
		case 0:
			// Power comes from the application's stored washer status, while the running bit comes
			// from the intent copy in washingmachineinfo.
			boolean alreadpoweron = getpowerstatus();
			int alreadystart = getstart_or_stop(washingmachineinfo);
			if (alreadpoweron) {
				if (alreadystart == 1) {
					responseandspeak(reportstatus(GalanzApplaction.mControlDevice
							.getGalanzwashingmachine())
							+ getResources().getString(
									R.string.power_start_hint));
					yes_validate = true;
				} else {
					responseandspeak(reportstatus(GalanzApplaction.mControlDevice
							.getGalanzwashingmachine())
							+ getResources().getString(
									R.string.power_stop_hint_new));
				}
			} else {
				// A powered-off washer gets the hint as plain text only, without speech, and with
				// color value 0.
				show_command(
						getResources().getString(R.string.poweroff_hint),
						0);
			}
			break;
		
		case 3:
			// Reads the status passed in the intent, because polling has not replaced it yet at
			// this point.
			int power = microwaveOveninfo.getPower();
			if (power == 0 || power == 3) {
				responseandspeak(getResources().getString(
						R.string.microwave_poweron_hint));
			} else if (power == 4) {
				responseandspeak(getResources().getString(
						R.string.microwave_appointing_hint));
			} else if (power == 2) {
				responseandspeak(getResources().getString(
						R.string.microwave_suspend_hint));
			} else {
				responseandspeak(getResources().getString(
						R.string.microwave_running_hint));
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the power-off hint only for the washer type.
		initview();
		mInRefreshIng = true;
		if (refreshinfoTimer == null) {
			refreshinfoTimer = new Timer();
		}
		// java.util.Timer runs this task with a 3 s fixed delay, starting immediately. Each run
		// enters getgalanzinfo's loop and stays there until onPause clears the flag and
		// interrupts the timer's thread.
		refreshinfoTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mRefreshThread = Thread.currentThread();
				getgalanzinfo();
			}
		}, 0, 3000);
	}

	private void initview() {
		// The hint is made invisible rather than gone for other types, so it still takes up its
		// space in the layout.
		if (control_type == 0) {
			tv_poweroff_hint.setVisibility(View.VISIBLE);
		} else {
			tv_poweroff_hint.setVisibility(View.INVISIBLE);
		}
	}

	private void init() {
		// Resource arrays are loaded before setxfparam and setxfspeakparam, which index the
		// language arrays.
		setBackVisible();
		setTitle(R.string.voice_control);
		msettingunit = new SettingUnit(this);
		lexiconListener = new LexiconListener() {
			@Override
			public void onLexiconUpdated(String lexiconId, SpeechError error) {
				if (error != null) {
					Log.d("LexiconListener_tag",
							"LexiconListenr failed" + error.toString());
				} else {
					Log.d("LexiconListener_tag",
							getString(R.string.text_upload_success));
				}
			}
		};
		language_list_xfun_setting = getResources().getStringArray(
				R.array.language_list_xfun_setting);
		language_list_speak_xfun_setting = getResources().getStringArray(
				R.array.language_list_speak_xfun_setting);
		// voice control speak
		temper_array = getResources().getStringArray(R.array.temper_array);
		temper_array_text = getResources().getStringArray(
				R.array.temper__text_array);
		procedure_info_list = getResources().getStringArray(
				R.array.procedure_info_list);
		procedure_match_list = getResources().getStringArray(
				R.array.procedure__match_list);
		auto_menu_weight_or_copies = getResources().getIntArray(
				R.array.auto_menu_weight_or_copies);
		aotu_menu_set = getResources().getStringArray(R.array.aotu_menu_set);
		aotu_menu_weight_copied_set = getResources().getStringArray(
				R.array.aotu_menu_weight_copied_set);
		aotu_menu_weight_array = getResources().getStringArray(
				R.array.aotu_menu_weight_array);
		aotu_menu_hint = getResources().getStringArray(R.array.aotu_menu_hint);
		firepower_array = getResources().getStringArray(R.array.firepower_array);
		firepower__show_array = getResources().getStringArray(R.array.firepower__show_array);
		time_array = getResources().getStringArray(R.array.time_array);
		mAdapter = new VoiceControlMsgViewAdapter(this, mControlMsgArrays);
		lt_controlmsg.setAdapter(mAdapter);
		// Must be read before setxfparam, getInitialGalanzInfo and getgalanzinfo, which all switch
		// on it.
		control_type = getIntent().getIntExtra("control_type_value", 0);
		setxfparam();
		setxfspeakparam();
		getInitialGalanzInfo();
		getgalanzinfo();

		loadanim();
		// Only the start of speech is handled; the other synthesizer callbacks are empty.
		mtslistener = new SynthesizerListener() {

			@Override
			public void onSpeakBegin() {
				// Redraws the list once the reply is being spoken.
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onSpeakPaused() {
			}

			@Override
			public void onSpeakResumed() {
			}

			@Override
			public void onBufferProgress(int percent, int beginPos, int endPos,
					String info) {
			}

			@Override
			public void onSpeakProgress(int percent, int beginPos, int endPos) {
			}

			@Override
			public void onCompleted(SpeechError error) {
			}

			@Override
			public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

			}
		};
	}

	/**
	 * Seeds the status that the first prompt reads; the washer and microwave come from serialized
	 * intent extras, and the air conditioner from the application's device.
	 */
	private void getInitialGalanzInfo() {
		switch (control_type) {
		case 0:
			washingmachineinfo = (GalanzWashingMachine) getIntent()
					.getSerializableExtra("galanzwashingmachineinfo");
			break;

		case 1:
			airinfo = GalanzApplaction.mControlDevice.getGalanzInfo();
			break;
		
		case 3:
			microwaveOveninfo = (GalanzMicroWaveOven) getIntent()
					.getSerializableExtra("galanzmicrowaveinfo");
			break;
		}
	}

	/**
	 * Builds the status query for the current device type once, then repeats it in the loop below;
	 * type 1 only refreshes airinfo from the application, because the reply switch has no case for
	 * it.
	 */
	private void getgalanzinfo() {
		byte[] queryDeviceData = null;
		switch (control_type) {
		case 0:
			queryDeviceData = GalanzApplaction.mBLGalanzParse
					.queryWashingMachine();
			break;

		case 1:
			queryDeviceData = GalanzApplaction.mBLGalanzParse.queryAcInfo();
			airinfo = GalanzApplaction.mControlDevice.getGalanzInfo();
			break;
		
		case 3:
			queryDeviceData = GalanzApplaction.mBLGalanzParse
					.queryMicroWareOvenInfo();
			break;
		}

		// Runs only while the screen is resumed, and skips the query while a command is in flight.
		// When init calls this from onCreate, the refresh flag is still false, so that call only
		// builds the query bytes and returns. Inside a timer task the loop holds the timer's
		// single thread until onPause clears the flag and interrupts that thread.
		while (mInRefreshIng && !Thread.currentThread().isInterrupted()) {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				return;
			}
			if (mInControl) {
				continue;
			}
			String msgresult = GalanzApplaction.mBlNetwork
					.requestDispatch(BLNetworkParser.setData(
							GalanzApplaction.mControlDevice, queryDeviceData));
			ByteResult sendDataResultInfo = BLNetworkParser.transResult(
					msgresult, ByteResult.class);
			// Only a reply with code 0 replaces the status; a null or failed result is dropped and
			// the next attempt comes after another 3 s sleep.
			if (sendDataResultInfo != null && sendDataResultInfo.code == 0) {
				switch (control_type) {
				case 0:
					// The washer status is also stored on the application's device object, while
					// the microwave status is kept only in this activity.
					GalanzApplaction.mControlDevice.setGalanzwashingmachine(
							GalanzApplaction.mBLGalanzParse
									.parGalanzzWashingMachine(sendDataResultInfo.data));
					washingmachineinfo = GalanzApplaction.mControlDevice
							.getGalanzwashingmachine();
					break;
				
				case 3:
					microwaveOveninfo = GalanzApplaction.mBLGalanzParse
							.parMicroWareOvenInfo(sendDataResultInfo.data);
					break;
				}
			}

		}

	}

	/**
	 * Loads the enter animation that startanimation plays on the listening indicator; its listener
	 * does nothing.
	 */
	private void loadanim() {
		mBigInAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_enter);
		mBigInAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
	}

	private void setxfspeakparam() {
		mTts = SpeechSynthesizer.createSynthesizer(this, null);
		// The voice name comes from the language index saved for this device's MAC, the same index
		// used for the recognizer's accent.
		mTts.setParameter("voice_name",
				language_list_speak_xfun_setting[msettingunit
						.getLanguageindex(GalanzApplaction.mControlDevice.getDeviceMac())]);
		mTts.setParameter("sample_rate", "16000");
		mTts.setParameter("speed", "50");
		mTts.setParameter("volume", "50");
		mTts.setParameter("engine_type", "cloud");
	}

	private void setxfparam() {
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		// Setting "params" to null clears any parameters left from earlier use before the ones
		// below are applied.
		mIat.setParameter("params", null);
		// 设置听写引擎
		mIat.setParameter("engine_type", "cloud");
		// 设置返回结果格式
		mIat.setParameter("result_type", "json");
		// 设置语言
		mIat.setParameter("language", "zh_cn");
		mIat.setParameter("accent",
				language_list_xfun_setting[msettingunit.getLanguageindex(GalanzApplaction.mControlDevice.getDeviceMac())]);
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos", "4000");
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter("vad_eos", "1000");
		// The "userwords" file is uploaded as lexicon "userword" to help recognition of these
		// words; a failure is only logged and dictation still works without it.
		String contents = CommonUnit.readFile(this, "userwords", "utf-8");
		mIat.setParameter("text_encoding", "utf-8");
		int ret = mIat.updateLexicon("userword", contents, lexiconListener);
		if (ret != ErrorCode.SUCCESS) {
			Log.e("_broadlink_updateLexicon", "updateLexicon"
					+ "_failed 上传热词失败，错误码" + ret);
		}
		// 设置音频保存路径
		mIat.setParameter("asr_audio_path", Settings.BASE_PATH
				+ "/iflytek/wavaudio.pcm");
		// Dictation is returned as whole results, which onResult appends in soundResult until the
		// last one.
		mIat.setParameter("asr_dwa", "0");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the flag and interrupting the timer's thread end the status loop at once.
		mInRefreshIng = false;
		if (refreshinfoTimer != null) {
			// purge drops cancelled tasks and cancel stops the timer; nulling it makes onResume
			// build a new timer.
			refreshinfoTimer.purge();
			refreshinfoTimer.cancel();
			refreshinfoTimer = null;
		}
		if (mRefreshThread != null) {
			mRefreshThread.interrupt();
			mRefreshThread = null;
		}

	}

	private void findView() {
		lt_controlmsg = (ListView) findViewById(R.id.lt_msg);
		mVoiceControlInput = (ImageView) findViewById(R.id.iv_voice_input);
		voice_input_view = findViewById(R.id.voice_input_view);
		tv_poweroff_hint=(TextView) findViewById(R.id.tv_poweroff_hint);
	}

	/**
	 * Applies a program's default settings to conwashingmachineinfo, which must already be cloned.
	 * It keeps only bit 0x20 of the function byte, clears the appointment and the low nibble of
	 * washing_and_rinse, then sets temperature, spin speed and the rinse byte per program. Because
	 * the low nibble was just cleared, each shift below is by 4: programs 1 and 3 to 6 and 9 to 12
	 * and 14 give 0x02 << 4 = 0x20, programs 2 and 13 give 0x30, program 8 gives 0x10 and program
	 * 7 gives 0x00. Values outside 1 to 14 keep only the clearing.
	 */
	public void setprocuduredefault(int value) {
		// Keeps only bit 0x20: e.g. a function byte of 0x25 becomes 0x20.
		conwashingmachineinfo.setFunction(conwashingmachineinfo.getFunction() & 0x20);
		conwashingmachineinfo.setAppointment_time(0x00);
		conwashingmachineinfo.setWashing_and_rinse(conwashingmachineinfo
				.getWashing_and_rinse() & 0xf0);
		switch (value) {
		case 1:
			conwashingmachineinfo.setTemper(2);
			conwashingmachineinfo.setRotate_speed(4);
			int wash_rouse_number_value1 = conwashingmachineinfo
					.getWashing_and_rinse() & 0x0f;
			conwashingmachineinfo
					.setWashing_and_rinse(0x02 << (wash_rouse_number_value1 + 4));
			break;
		case 2:
			conwashingmachineinfo.setTemper(3);
			conwashingmachineinfo.setRotate_speed(3);
			int wash_rouse_number_value2 = conwashingmachineinfo
					.getWashing_and_rinse() & 0x0f;
			conwashingmachineinfo
					.setWashing_and_rinse(0x03 << (wash_rouse_number_value2 + 4));
			break;
		case 3:
			conwashingmachineinfo.setTemper(5);
			conwashingmachineinfo.setRotate_speed(4);
			int wash_rouse_number_value3 = conwashingmachineinfo
					.getWashing_and_rinse() & 0x0f;
			conwashingmachineinfo
					.setWashing_and_rinse(0x02 << (wash_rouse_number_value3 + 4));
			break;
		case 4:
			conwashingmachineinfo.setTemper(3);
			conwashingmachineinfo.setRotate_speed(4);
			int wash_rouse_number_value4 = conwashingmachineinfo
					.getWashing_and_rinse() & 0x0f;
			conwashingmachineinfo
					.setWashing_and_rinse(0x02 << (wash_rouse_number_value4 + 4));
			break;
		case 5:
			conwashingmachineinfo.setTemper(4);
			conwashingmachineinfo.setRotate_speed(4);
			int wash_rouse_number_value5 = conwashingmachineinfo
					.getWashing_and_rinse() & 0x0f;
			conwashingmachineinfo
					.setWashing_and_rinse(0x02 << (wash_rouse_number_value5 + 4));
			break;
		case 6:
			conwashingmachineinfo.setTemper(4);
			conwashingmachineinfo.setRotate_speed(4);
			int wash_rouse_number_value6 = conwashingmachineinfo
					.getWashing_and_rinse() & 0x0f;
			conwashingmachineinfo
					.setWashing_and_rinse(0x02 << (wash_rouse_number_value6 + 4));
			break;
		case 7:
			conwashingmachineinfo.setTemper(0);
			conwashingmachineinfo.setRotate_speed(4);
			int wash_rouse_number_value7 = conwashingmachineinfo
					.getWashing_and_rinse() & 0x0f;
			conwashingmachineinfo
					.setWashing_and_rinse(0x00 << (wash_rouse_number_value7 + 4));
			break;
		case 8:
			conwashingmachineinfo.setTemper(0);
			conwashingmachineinfo.setRotate_speed(4);
			int wash_rouse_number_value8 = conwashingmachineinfo
					.getWashing_and_rinse() & 0x0f;
			conwashingmachineinfo
					.setWashing_and_rinse(0x01 << (wash_rouse_number_value8 + 4));
			break;
		case 9:
			conwashingmachineinfo.setTemper(3);
			conwashingmachineinfo.setRotate_speed(2);
			int wash_rouse_number_value9 = conwashingmachineinfo
					.getWashing_and_rinse() & 0x0f;
			conwashingmachineinfo
					.setWashing_and_rinse(0x02 << (wash_rouse_number_value9 + 4));
			break;
		case 10:
			conwashingmachineinfo.setTemper(0);
			conwashingmachineinfo.setRotate_speed(3);
			int wash_rouse_number_value10 = conwashingmachineinfo
					.getWashing_and_rinse() & 0x0f;
			conwashingmachineinfo
					.setWashing_and_rinse(0x02 << (wash_rouse_number_value10 + 4));
			break;
		case 11:
			conwashingmachineinfo.setTemper(3);
			conwashingmachineinfo.setRotate_speed(3);
			int wash_rouse_number_value11 = conwashingmachineinfo
					.getWashing_and_rinse() & 0x0f;
			conwashingmachineinfo
					.setWashing_and_rinse(0x02 << (wash_rouse_number_value11 + 4));
			break;
		case 12:
			conwashingmachineinfo.setTemper(1);
			conwashingmachineinfo.setRotate_speed(1);
			int wash_rouse_number_value12 = conwashingmachineinfo
					.getWashing_and_rinse() & 0x0f;
			conwashingmachineinfo
					.setWashing_and_rinse(0x02 << (wash_rouse_number_value12 + 4));
			break;
		case 13:
			conwashingmachineinfo.setTemper(4);
			conwashingmachineinfo.setRotate_speed(2);
			int wash_rouse_number_value13 = conwashingmachineinfo
					.getWashing_and_rinse() & 0x0f;
			conwashingmachineinfo
					.setWashing_and_rinse(0x03 << (wash_rouse_number_value13 + 4));
			break;
		case 14:
			conwashingmachineinfo.setTemper(3);
			conwashingmachineinfo.setRotate_speed(3);
			int wash_rouse_number_value14 = conwashingmachineinfo
					.getWashing_and_rinse() & 0x0f;
			conwashingmachineinfo
					.setWashing_and_rinse(0x02 << (wash_rouse_number_value14 + 4));
			break;
		}

	}

	private void setListener() {
		// Each tap starts one recognition session; the handlers below control the button, the
		// animation and the dispatch of the final text.
		mVoiceControlInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a connected network no recognition starts and only the network hint is
				// spoken.
				if (!IsHaveInternet(VoiceControlActivity.this)) {
					responseandspeak(getResources().getString(
							R.string.check_network));
				} else {
					try {
						// Any reply still being spoken is stopped before listening starts.
						mTts.stopSpeaking();
						mIat.startListening(new RecognizerListener() {
							@Override
							public void onVolumeChanged(int volume) {
							}

							@Override
							public void onBeginOfSpeech() {
								startanimation();
								// The button is disabled for the length of the session and enabled
								// again only in onResult on the last result, or in onError.
								mVoiceControlInput
										.setImageResource(R.drawable.voice_control_inputint);
								mVoiceControlInput.setEnabled(false);
							}

							@Override
							public void onEndOfSpeech() {
							}

							@Override
							public void onResult(RecognizerResult results,
									boolean isLast) {
								// The animation stops on the first result, partial or final.
								stopanimation();
								String text = JsonParser
										.parseIatResult(results
												.getResultString());
								soundResult.append(text);
								// The whole text so far is lowercased, so a spoken "4S" reaches
								// contain_procedure_command as "4s".
								text = soundResult.toString().toLowerCase();
								if (isLast) {
									mVoiceControlInput
											.setImageResource(R.drawable.close_layout_sound);
									// 接收用户的语音输入命令
									receiveAnddo(text);
									// Types other than 0 and 3 only have the text echoed into the
									// log.
									if (control_type == 0) {
										controlWashingMachinebyVoiceInput(text);
									} else if (control_type == 3) {
										controlMircowavebyVoiceInput(text);
									}
									mVoiceControlInput.setEnabled(true);
									// The buffer is emptied once a final result has been
									// handled, and on an error.
									soundResult.delete(0, 
											soundResult.length());

								}
							}

							@Override
							public void onError(SpeechError error) {
								Log.e("EchoJ---> ",
										error.getPlainDescription(true));
								// Words heard before the error are dropped, not put before the next
								// utterance.
								soundResult.delete(0, soundResult.length());
								mVoiceControlInput.setEnabled(true);
								stopanimation();
								mVoiceControlInput
										.setImageResource(R.drawable.close_layout_sound);
								voice_input_view.setVisibility(View.INVISIBLE);
								// Error code 10118 gets the no-word message; every other code gets
								// the network error text with the code appended.
								if (error.getErrorCode() == 10118) {
									Toast.makeText(VoiceControlActivity.this,
											R.string._speech_no_word_err,
											Toast.LENGTH_SHORT).show();
									responseandspeak(getResources().getString(
											R.string._speech_no_word_err));
								} else {
									Toast.makeText(VoiceControlActivity.this,
											R.string._speech_net_err,
											Toast.LENGTH_SHORT).show();
									responseandspeak(getResources().getString(
											R.string._speech_net_err)
											+ error.getErrorCode());
								}
							}

							@Override
							public void onEvent(int eventType, int arg1,
									int arg2, Bundle obj) {
							}

							private void stopanimation() {
								voice_input_view.clearAnimation();
								voice_input_view.setVisibility(View.INVISIBLE);
							}

							private void startanimation() {
								voice_input_view.setVisibility(View.VISIBLE);
								voice_input_view.startAnimation(mBigInAnim);
							}
						});

					} catch (Exception e) {
					}
				}
			}

		});
	}

	/**
	 * Returns false for any control_type other than 0 or 3, since neither case sets the value.
	 */
	private boolean getpowerstatus() {
		boolean return_value = false;
		switch (control_type) {
		case 0:
			// The washing machine counts as off only when the low nibble of machine_status is 8,
			// so 0x18 reads as off. The microwave returns true for power 0, the state the handler
			// below labels as switched on, and for 3, where a cancel leaves it.
			if ((GalanzApplaction.mControlDevice.getGalanzwashingmachine()
					.getMachine_status() & 0x0f) == 8) {
				return_value = false;
			} else {
				return_value = true;
			}
			break;
		
		case 3:
			if (microwaveOveninfo.getPower() == 0 || microwaveOveninfo.getPower() == 3) {
				return_value = true;
			} else {
				return_value = false;
			}
			break;
		}
		return return_value;
	}

	/**
	 * Returns bit 1 of door_status: 1 while the washer runs, 0 while it is paused; e.g. 0x03 gives
	 * (0x03 >> 1) & 1 = 1. Bit 0 is the power bit used by poweronset and poweroffset.
	 */
	private int getstart_or_stop(GalanzWashingMachine washingstatus) {
		return ((washingstatus.getDoor_status() >> 1) & 0x01);
	}

	/**
	 * True only when an active network exists and reports connected; any exception while asking
	 * yields false.
	 */
	public static boolean IsHaveInternet(final Context context) {
		boolean retJud = false;
		try {
			ConnectivityManager manger = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo info = manger.getActiveNetworkInfo();
			retJud =
					(null != info && info.isConnected()) ? true
							: false;
		} catch (Exception e) {
		}
		return retJud;
	}

	// 根据接收的语音输入识别命中并且想微波炉进行控制
	private void controlMircowavebyVoiceInput(String text) {
		// Voice state machine for the oven, keyed by reported power: 0 or 3 accepts a menu,
		// parameters, start or cancel; 1 accepts pause or cancel; 4 accepts only cancel; 2 accepts
		// continue or cancel. A reply that needs no device command is spoken and the method
		// returns; otherwise control reaches controlEair at the end with the edited clone. Any
		// other power value matches no branch and goes straight to that send with no reply text.
		int powerstatus = microwaveOveninfo.getPower();
		String response_show_message = null;
		if (powerstatus == 0 || powerstatus == 3) { //状态为开机
			// determine if contain auto-menu baby command word
			if (contain_automenu_baby_command(text) != -1
					&& (contain_copied_command(text) != -1
							|| contain_weight_command(text) != -1
							|| contain_firepower_command(text) != -1 || contain_time_command(text) != 0)) {
				microwavemenu = contain_automenu_baby_command(text);
				// Choosing a menu resets the parameter flags, so settings given for an earlier
				// menu never carry over.
				initialparams();

				// Menus 3 to 6 carry fixed steam or light-wave settings that are written to the
				// clone at start.
				switch (microwavemenu) {
				case 3:
					Micro_wave_steam = 90;
					break;
				case 4:
					Light_wave = 5;
					break;
				case 5:
					Light_wave = 0;
					light_combination = 1;
					break;
				case 6:
					Light_wave = 0;
					light_combination = 2;
					break;
				default:
					break;
				}

				// determine if has been directed menu can execute
				if (auto_menu_weight_or_copies[microwavemenu - 1] == -1) { // no
																			// need
																			// to
																			// set
					switch (microwavemenu) {
					// Menus 8 to 11 need no parameter but fix an intelligent mode; 20 to 22 fix
					// one portion (209) and 23 fixes weight code 2.
					case 8:
						intelligent = 3;
						break;
					case 9:
						intelligent = 1;
						break;
					case 10:
						intelligent = 2;
						break;
					case 11:
						intelligent = 0;
						break;
					case 20:
						copies_or_weight = 1;
						copies = 209;
						break;
					case 21:
						copies_or_weight = 1;
						copies = 209;
						break;
					case 22:
						copies_or_weight = 1;
						copies = 209;
						break;
					case 23:
						copies_or_weight = 2;
						weight = 0x02;
						break;
					default:
						break;
					}
					responseandspeak(getResources().getString(
							R.string.microwave_please_start));
					return;
				} else if (auto_menu_weight_or_copies[microwavemenu - 1] == 1) { // this
																					// menu
																					// need
																					// set
																					// copies
					int contain_copied_command_value = contain_copied_command(text);
					if (contain_copied_command_value != -1) { // already set
																// copies
																// please start
						copies = contain_copied_command_value;
						copies_or_weight = 1;
						responseandspeak(getResources().getString(
								R.string.microwave_please_start));
						return;
					} else { // not already set copies
						String hint = aotu_menu_weight_copied_set[microwavemenu - 1];
						responseandspeak(getResources().getString(
								R.string.microwave_choose_valid_copies)
								+ "\n" + hint);
						return;
					}
				} else if (auto_menu_weight_or_copies[microwavemenu - 1] == 2) { // this
																					// menu
																					// need
																					// set
																					// weight
					if (contain_weight_command(text) != -1) { // already set
																// weight please
																// start
						if (microwavemenu - 1 < aotu_menu_weight_copied_set.length) {
							String hints = aotu_menu_weight_copied_set[microwavemenu - 1];
							String[] weights = hints.split(",");
							if (!check_copies_or_weight_valid(weights,
									50 * contain_weight_command(text))) {
								responseandspeak(getResources().getString(
										R.string.microwave_choose_weight_invalid)+hints);
								return;
							}
							weight = contain_weight_command(text);
							copies_or_weight = 2;
							responseandspeak(getResources().getString(
									R.string.microwave_please_start));
							return;
						}
					} else { // not set weight
						String hint = aotu_menu_weight_copied_set[microwavemenu - 1];
						responseandspeak(getResources().getString(
								R.string.microwave_choose_valid_weight)
								+ "\n" + hint);
						return;
					}
				} else if (auto_menu_weight_or_copies[microwavemenu - 1] == 4) { // this
																					// menu
																					// need
																					// set
																					// time
																					// param
					if (contain_time_command(text) != 0) { // contain time can
															// start
						// please start
						int resulttime = contain_time_command(text);
						boolean valid_time = check_time_valide_according_to_menu(
								resulttime, microwavemenu);
						if (valid_time) {
							inputtime = 1;
							working_time_minute = contain_time_command(text) / 60;
							working_time_second = contain_time_command(text) % 60;
							responseandspeak(getResources().getString(
									R.string.microwave_please_start));
							return;
						} else {
							inputtime = -1;
							String hint = aotu_menu_weight_copied_set[microwavemenu - 1];
							responseandspeak(getResources().getString(
									R.string.microwave_choose_valid_time)
									+ "\n" + hint);
							return;
						}
					} else { // not already set time
						inputtime = -1;
						String hint = aotu_menu_weight_copied_set[microwavemenu - 1];
						responseandspeak(getResources().getString(
								R.string.microwave_choose_valid_time)
								+ "\n" + hint);
						return;
					}
				} else if (auto_menu_weight_or_copies[microwavemenu - 1] == 12) { // this
																					// menu
																					// need
																					// set
																					// fire
																					// and
																					// time
					if (contain_time_command(text) != 0) { // time valid
						int valuet = contain_time_command(text);
						if (valuet != 0 && check_time_valide_according_to_menu(
								valuet, microwavemenu)) {
							inputtime = 1;
							working_time_minute = contain_time_command(text) / 60;
							working_time_second = contain_time_command(text) % 60;
						}
					}
					if (contain_firepower_command(text) != -1) {
						inputfire = contain_firepower_command(text);
					}
					// Whichever of fire and time is still missing is asked for, with the fire
					// words listed when fire is needed.
					if (inputtime == -1 && inputfire == -1) {
						String hint = aotu_menu_weight_copied_set[microwavemenu - 1];
						responseandspeak(getResources().getString(
								R.string.microwave_choose_valid_fire_time)
								+ "\n"
								+ hint
								+ "\n"
								+ compose_firepower_hint());
						return;
					} else if (inputtime == -1) {
						String hint = aotu_menu_weight_copied_set[microwavemenu - 1];
						responseandspeak(getResources().getString(
								R.string.microwave_choose_valid_time)
								+ "\n" + hint);
						return;
					} else if (inputfire == -1) {
						responseandspeak(getResources().getString(
								R.string.microwave_choose_valid_fire)
								+ "\n" + compose_firepower_hint());
						return;
					} else {
						responseandspeak(getResources().getString(
								R.string.microwave_please_start));
						return;
					}

				}
			} else {
				// determine if contain auto-menu baby command word
				if (contain_automenu_baby_command(text) != -1) {
					microwavemenu = contain_automenu_baby_command(text);
					initialparams();

					switch (microwavemenu) {
					case 3:
						Micro_wave_steam = 90;
						break;
					case 4:
						Light_wave = 5;
						break;
					case 5:
						Light_wave = 0;
						light_combination = 1;
						break;
					case 6:
						Light_wave = 0;
						light_combination = 2;
						break;
					default:
						break;
					}

					// determine if has been directed menu can execute
					if (auto_menu_weight_or_copies[microwavemenu - 1] == -1) { // no
																				// need
																				// to
																				// set
																				// param
						switch (microwavemenu) {
						case 8:
							intelligent = 3;
							break;
						case 9:
							intelligent = 1;
							break;
						case 10:
							intelligent = 2;
							break;
						case 11:
							intelligent = 0;
							break;
						case 20:
							copies_or_weight = 1;
							copies = 209;
							break;
						case 21:
							copies_or_weight = 1;
							copies = 209;
							break;
						case 22:
							copies_or_weight = 1;
							copies = 209;
							break;
						case 23:
							copies_or_weight = 2;
							weight = 0x02;
							break;
						default:
							break;
						}
						responseandspeak(getResources().getString(
								R.string.microwave_please_start));
						return;
					} else { // need to set param
								// get hint text
						String hint = aotu_menu_weight_copied_set[microwavemenu - 1];
						responseandspeak(getResources().getString(
								R.string.microwave_choose_weight_validparam_hint)
								+ "\n" + hint);
						return;

					}
				} else {
							// determine if .where command is copies command word
					if (contain_copied_command(text) != -1) {
						if (microwavemenu == -1) {
							responseandspeak(getResources().getString(
									R.string.microwave_choose_menu_hint_first));
							return;
						}
						if (auto_menu_weight_or_copies[microwavemenu - 1] == -1) {
							responseandspeak(getResources().getString(
									R.string.microwave_no_need_set_just_start));
							return;
						} else if (auto_menu_weight_or_copies[microwavemenu - 1] == 1) {
							copies = contain_copied_command(text);
							copies_or_weight = 1;
							responseandspeak(getResources().getString(
									R.string.microwave_please_start));
							return;
						} else {
							String hint = aotu_menu_weight_copied_set[microwavemenu - 1];
							responseandspeak(getResources().getString(
									R.string.microwave_choose_weight_validparam_hint)
									+ "\n" + hint);
							return;
						}
					} else if (contain_weight_command(text) != -1) { // determine
																		// if
																		// command
																		// is
																		// weight
																		// command
																		// word
						if (microwavemenu == -1) {
							responseandspeak(getResources().getString(
									R.string.microwave_choose_menu_hint_first));
							return;
						}
						if (auto_menu_weight_or_copies[microwavemenu - 1] == -1) {
							responseandspeak(getResources().getString(
									R.string.microwave_no_need_set_just_start));
							return;
						} else if (auto_menu_weight_or_copies[microwavemenu - 1] == 2) {
							String hints = aotu_menu_weight_copied_set[microwavemenu - 1];
							String[] weights = hints.split(",");
							if (!check_copies_or_weight_valid(weights,
									50 * contain_weight_command(text))) {
								responseandspeak(getResources().getString(
										R.string.microwave_choose_weight_invalid)+hints);
								return;
							}
							weight = contain_weight_command(text);
							copies_or_weight = 2;
							responseandspeak(getResources().getString(
									R.string.microwave_please_start));
							return;
						} else {
							String hint = aotu_menu_weight_copied_set[microwavemenu - 1];
							responseandspeak(getResources().getString(
									R.string.microwave_choose_weight_validparam_hint)
									+ "\n" + hint);
							return;
						}
					} else { // determine if command is time command
						// Time on its own is only accepted for menus whose entry is 4 or 12; for
						// 12 the fire level is asked next if still missing.
						if (contain_time_command(text) != 0) { // time valid
							if (microwavemenu == -1) {
								responseandspeak(getResources().getString(
										R.string.microwave_choose_menu_hint_first));
								return;
							}
							if (auto_menu_weight_or_copies[microwavemenu - 1] == -1) {
								responseandspeak(getResources().getString(
										R.string.microwave_no_need_set_just_start));
								return;
							} else if (auto_menu_weight_or_copies[microwavemenu - 1] != 4
									&& auto_menu_weight_or_copies[microwavemenu - 1] != 12) {
								String hint = aotu_menu_weight_copied_set[microwavemenu - 1];
								responseandspeak(getResources().getString(
										R.string.microwave_choose_weight_validparam_hint)
										+ "\n" + hint);
								return;
							}
							int resulttime = contain_time_command(text);
							boolean valid_time = check_time_valide_according_to_menu(
									resulttime, microwavemenu);
							if (valid_time) {
								inputtime = 1;
								working_time_minute = contain_time_command(text) / 60;
								working_time_second = contain_time_command(text) % 60;
								if (auto_menu_weight_or_copies[microwavemenu - 1] == 12
										&& inputfire == -1) {
									responseandspeak(getResources().getString(
											R.string.microwave_choose_valid_fire)
											+ "\n"
											+ compose_firepower_hint());
									return;
								} else {
									responseandspeak(getResources().getString(
											R.string.microwave_please_start));
									return;
								}
							} else {
								String hint = aotu_menu_weight_copied_set[microwavemenu - 1];
								responseandspeak(getResources().getString(
										R.string.microwave_choose_valid_time)
										+ "\n" + hint);
								return;
							}
						} else { // determine if command is firepower command
							// Fire on its own is only accepted for menus whose entry is 12, and
							// then the time is asked for if still unset.
							if (contain_firepower_command(text) != -1) {
								if (microwavemenu == -1) {
									responseandspeak(getResources().getString(
											R.string.microwave_choose_menu_hint_first));
									return;
								}
								if (auto_menu_weight_or_copies[microwavemenu - 1] == -1) {
									responseandspeak(getResources().getString(
											R.string.microwave_no_need_set_just_start));
									return;
								} else if (auto_menu_weight_or_copies[microwavemenu - 1] == 12) {
									inputfire = contain_firepower_command(text);
									if (inputtime != -1) {
										responseandspeak(getResources().getString(
												R.string.microwave_please_start));
										return;
									} else {
										String hint = aotu_menu_weight_copied_set[microwavemenu - 1];
										responseandspeak(getResources().getString(
												R.string.microwave_choose_valid_time)
												+ "\n" + hint);
										return;
									}
								} else {
									String hint = aotu_menu_weight_copied_set[microwavemenu - 1];
									responseandspeak(getResources().getString(
											R.string.microwave_choose_weight_validparam_hint)
											+ "\n" + hint);
									return;
								}
							} else {
								// determine where command is start command
								if (text.contains("启动") || text.contains("开")
										|| text.contains("确定")) {
									try {
										// A kid lock of 1 or a reported mode of 25 blocks the
										// start and only speaks the matching exit prompt.
										if (microwaveOveninfo.getKid_lock() == 1) {
											responseandspeak(getResources()
													.getString(
															R.string.microwave_exit_kidlock));
											return;
										} else {
											if (microwaveOveninfo.getMode() == 25) {
												responseandspeak(getResources()
														.getString(
																R.string.microwave_exit_energy_saving));
												return;
											}
											// A fresh clone of the latest status is taken, and the
											// stored menu and parameters are written over it.
											copy_microwave_data();
											conmicrowaveOveninfo
													.setMode(microwavemenu);
											if (intelligent != -1) {
												conmicrowaveOveninfo
														.setIntellegent(intelligent);
											}
											if (light_combination != -1) {
												conmicrowaveOveninfo
														.setCombination(light_combination);
											}
											if (Light_wave != -1) {
												conmicrowaveOveninfo
														.setLight_wave(Light_wave);
											}
											if (Micro_wave_steam != -1) {
												conmicrowaveOveninfo
														.setMicro_wave_steam(Micro_wave_steam);
											}
											if (copies_or_weight == 1) { // copies value 209 - 211
												conmicrowaveOveninfo
														.setWeight(copies);
											} else if (copies_or_weight == 2) {
												conmicrowaveOveninfo
														.setWeight(weight);
											}
											// The fire level goes into the same steam field,
											// doubled: level 3 is sent as 6. Being applied later,
											// it overrides menu 3's preset of 90.
											if (inputfire != -1) { // user set
																	// fire
																	// command
												conmicrowaveOveninfo
														.setMicro_wave_steam(2 * inputfire);
											}
											if (inputtime != -1) { // user set
																	// working
																	// time
																	// command
												conmicrowaveOveninfo
														.setSetting_working_minute(working_time_minute);
												conmicrowaveOveninfo
														.setSetting_working_second(working_time_second);
											}
											// determine if has been config
											// valid
											// param to start microwave machine
											if (microwavemenu >= 1
													&& microwavemenu <= auto_menu_weight_or_copies.length) {

												// Each menu's required parameter from the table must
												// be present before the clock fields are filled in.
												// Only menus 1 up to the table length reach this
												// check.
												if (auto_menu_weight_or_copies[microwavemenu - 1] == 1
														&& (copies_or_weight != 1)) {
													responseandspeak(getResources()
															.getString(
																	R.string.microwave_choose_valid_copies));
													return;
												} else if (auto_menu_weight_or_copies[microwavemenu - 1] == 2
														&& copies_or_weight != 2) {
													responseandspeak(getResources()
															.getString(
																	R.string.microwave_choose_valid_weight));
													return;
												} else if (auto_menu_weight_or_copies[microwavemenu - 1] == 4
														&& inputtime == -1) {
													responseandspeak(getResources()
															.getString(
																	R.string.microwave_choose_valid_time));
													return;
												} else if (auto_menu_weight_or_copies[microwavemenu - 1] == 12
														&& (inputfire == -1 || inputtime == -1)) {
													responseandspeak(getResources()
															.getString(
																	R.string.microwave_choose_valid_fire)
															+ "或者时间");
													return;
												} else {
													// The clock fields carry the phone's current hour
													// and minute, with zone 0.
													int[] timenow = CommonUnit
															.getCurrentHourMinute();
													conmicrowaveOveninfo
															.setTime_now_hour(timenow[0]);
													conmicrowaveOveninfo
															.setTime_now_minute(timenow[1]);
													conmicrowaveOveninfo
															.setTime_zone(0);
												}

											} else {
												// Reached with no menu chosen yet or a menu beyond the table.
												responseandspeak(getResources()
														.getString(
																R.string.microwave_choose_menu_hint_first));
												return;
											}
											// First step: a start word only arms alread_say_start;
											// the clone is still sent with power unchanged and the
											// confirm prompt is spoken. A sentence holding both
											// "开" and "确定" takes this step.
											if (text.contains("启动")
													|| text.contains("开")) {
												alread_say_start = true;
												response_show_message = getResources()
														.getString(
																R.string.microwave_confirm_start);

											} else if (text.contains("确定")) {
												// "确定" without a prior start word is refused; with
												// one, power and appointment power are set to 1 on
												// the clone.
												if (!alread_say_start) {
													alread_say_start = false;
													responseandspeak(getResources()
															.getString(
																	R.string.microwave_start_first));
													return;
												} else {
													alread_say_start = false;
													conmicrowaveOveninfo
															.setPower(1);
													conmicrowaveOveninfo
															.setAppointment_power(1);
													response_show_message = getResources()
															.getString(
																	R.string.microwave_power_on_execute_ok);
												}
											}

										}
									} catch (Exception e) {

									}
								} else if (text.contains("取消")) {
									// Cancel in the idle state sets power 3 on the clone from the
									// last command, not on a fresh clone, and needs both a chosen
									// menu and an existing clone.
									if (microwavemenu == -1) {
										responseandspeak(getResources().getString(
												R.string.microwave_choose_menu_hint_first));
										return;
									}
									if (conmicrowaveOveninfo == null) {
										responseandspeak(getResources().getString(
												R.string.microwave_cancel_already));
										return;
									}
									conmicrowaveOveninfo.setPower(3);
									response_show_message = getResources().getString(
											R.string.microwave_power_cancel_execute_ok);
									alread_say_start = false;
								} else {
									// Anything unrecognized shows the menu list in blue, without
									// speech.
									show_command(
											comprise_microwave_command(),
											getResources()
													.getColor(
															R.color.voice_control_text_blue));
									return;
								}
							}
						}
					}
				}
			}
		} else if (powerstatus == 1) { //状态为工作中
			// microwave is working status
			// contain stop please execute else then show just toast working
			if (text.contains("暂停")) {
				Microwave_power_stop_set();
				response_show_message = getResources().getString(
						R.string.microwave_power_stop_execute_ok);
			} else if (text.contains("取消")) { // generate cancel command and
												// send to micolwave
				Microwave_power_cancel_set();
				response_show_message = getResources().getString(
						R.string.microwave_power_cancel_execute_ok);
			} else {
				responseandspeak(getResources().getString(
						R.string.microwave_running_hint));
				return;
			}
		} else if (powerstatus == 4) { //状态为预约中
			// microwave is appointing status
			// just contain cancel command can be effect else
			if (!text.contains("取消")) {
				responseandspeak(getResources().getString(
						R.string.microwave_appointing_hint));
				return;
			} else {
				Microwave_power_cancel_set();
				response_show_message = getResources().getString(
						R.string.already_power_off);
			}
		} else if (powerstatus == 2) { //状态为暂停中
			// microwave is suspend
			// contain continue command power on .else cancel power off .else
			// remain microwave suspend
			if (text.contains("继续")) {
				Microwave_power_on_set();
				response_show_message = getResources().getString(
						R.string.microwave_power_on_execute_ok);
			} else if (text.contains("取消")) {
				Microwave_power_cancel_set();
				response_show_message = getResources().getString(
						R.string.microwave_power_cancel_execute_ok);
			} else {
				responseandspeak(getResources().getString(
						R.string.microwave_suspend_hint));
				return;
			}
		}
		// Reached by each path that did not return; the clone is sent, and the reply text is
		// spoken only after the device answers.
		controlEair(conmicrowaveOveninfo, false, response_show_message, null);
	}

	/**
	 * Clears the parameter flags and the pending start, but not microwavemenu, copies, weight or
	 * the minute and second fields; those are only used when their flags are set.
	 */
	private void initialparams() {
		inputtime = -1;
		inputfire = -1;
		copies_or_weight = -1;
		intelligent = -1;
		light_combination = -1;
		alread_say_start = false;
		Micro_wave_steam = -1;
		Light_wave = -1;
	}

	/**
	 * Joins the display names of all fire levels, each followed by a space, for the spoken hint.
	 */
	private StringBuffer compose_firepower_hint() {
		StringBuffer firemss = new StringBuffer();
		for (int i = 0; i < firepower__show_array.length; i++) {
			firemss.append(firepower__show_array[i] + " ");
		}
		return firemss;
	}

	/**
	 * Checks a time given in seconds. Despite the local names, hour holds minutes and minute holds
	 * the leftover seconds. For menu 1 the total must be 1 to 600 s with 0 or 30 leftover seconds:
	 * 90 s passes, 100 s fails. Other menus accept any positive total with at most 99 minutes,
	 * e.g. 5999 s; the seconds part is always at most 59 by the modulo.
	 */
	private boolean check_time_valide_according_to_menu(int resulttime,
			int menu) {
		boolean bresult = false;
		int hour = resulttime / 60;
		int minute = resulttime % 60;
		if (menu == 1) {
			if (resulttime > 0 && resulttime <= 10 * 60) {
				if (minute % 30 == 0) {
					bresult = true;
				}
			}
		} else {
			if (resulttime > 0 && hour <= 99 && minute <= 59) {
				bresult = true;
			}
		}
		return bresult;
	}

	/**
	 * True when any list entry equals the value followed by "g"; an empty list gives false. The
	 * comparison is exact, so an entry with spaces around its comma never matches.
	 */
	private boolean check_copies_or_weight_valid(String[] valid_weight_array,
			int weight_value) {
		boolean result = false;
		if (valid_weight_array.length > 0) {
			for (int i = 0; i < valid_weight_array.length; i++) {
				if ((weight_value + "g")
						.equals(valid_weight_array[i])) {
					result = true;
				}
			}
		} else {
			result = false;
		}
		return result;
	}

	/*
	 * voice control microwave according to voice
	 */
	private int contain_time_command(String commandtext) {
		int minute = 0;
		int second = 0;
		for (int i = 0; i < 100; i++) {
			if (i == 2) {
				if ((commandtext.contains(i + "分"))
						|| commandtext.contains("两分")
						|| commandtext.contains("二分")) {
					minute = i;
				}
			} else {
				if (commandtext.contains(i + "分")
						|| commandtext.contains(time_array[i] + "分")) {
					minute = i;
				}
			}
		}
		for (int j = 0; j < 100; j++) {
			if (j == 2) {
				if ((commandtext.contains(j + "秒"))
						|| commandtext.contains("两秒")
						|| commandtext.contains("二秒")) {
					second = j;
				}
			} else {
				if (commandtext.contains(j + "秒")
						|| commandtext.contains(time_array[j] + "秒")) {
					second = j;
				}
			}
		}
		// return result
		if (second > 59) {
			return 0;
		}
		return minute * 60 + second;
	}

	/**
	 * Maps one to three portions to codes 209 to 211; the checks run in that order, so the first
	 * match wins.
	 */
	private int contain_copied_command(String text) {
		int result = -1;
		if (text.contains("1份") || text.contains("一份")) {
			result = 209;
		} else if (text.contains("2份") || text.contains("两份")) {
			result = 210;
		} else if (text.contains("3份") || text.contains("三份")) {
			result = 211;
		}
		return result;
	}

	/**
	 * Returns the weight code i + 2 of the last entry whose word, followed by "克", appears in the
	 * text, or -1; every "/"-separated synonym is tried.
	 */
	private int contain_weight_command(String commandtext) {
		int result = -1;
		for (int i = 0; i < aotu_menu_weight_array.length; i++) {
			String[] weight_mathc_list = aotu_menu_weight_array[i].split("/");
			if (weight_mathc_list.length > 1) {
				for (int j = 0; j < weight_mathc_list.length; j++) {
					if (commandtext.contains(weight_mathc_list[j] + "克")) {
						result = i + 2;
					}
				}
			} else {
				if (commandtext.contains(weight_mathc_list[0] + "克")) {
					result = i + 2;
				}
			}
		}
		return result;
	}

	/**
	 * Returns the index of the last fire entry with a synonym in the text, or -1; no unit is
	 * required, so any occurrence of the word counts.
	 */
	private int contain_firepower_command(String text) {
		int result = -1;
		for (int i = 0; i < firepower_array.length; i++) {
			String[] firepower = firepower_array[i].split("/");
			if (firepower.length > 1) {
				for (int j = 0; j < firepower.length; j++) {
					if (text.contains(firepower[j])) {
						result = i;
					}
				}
			} else {
				if (text.contains(firepower_array[i])) {
					result = i;
				}
			}
		}
		return result;
	}

	/**
	 * Resume: a fresh clone of the latest status with power 1.
	 */
	private void Microwave_power_on_set() {
		// save data
		copy_microwave_data();
		conmicrowaveOveninfo.setPower(1);
	}

	/**
	 * Pause: a fresh clone with power 2.
	 */
	private void Microwave_power_stop_set() {
		// microwave power stop
		// save data
		copy_microwave_data();
		conmicrowaveOveninfo.setPower(2);
	}

	/**
	 * Replaces the command clone with a copy of the latest status; if cloning throws, the previous
	 * clone, possibly null, is left in place with no message.
	 */
	private void copy_microwave_data() {
		try {
			conmicrowaveOveninfo = (GalanzMicroWaveOven) microwaveOveninfo
					.clone();
		} catch (Exception e) {
		}
	}

	/**
	 * Cancel: a fresh clone with power 3.
	 */
	private void Microwave_power_cancel_set() {
		// already copy values made new settings power cancel.exit microwave
		copy_microwave_data();
		conmicrowaveOveninfo.setPower(3);
	}

	// ///////////////////////////////////////air_condication/////////////////////////////////////////////////////////////////////////////
	@SuppressWarnings("unused")
	private int contain_air_wind_command(String text) {
		if (text.contains("睡眠")) {
			return 1;
		} else if (text.contains("自动")) {
			return 0;
		} else if (text.contains("低风")) {
			return 2;
		} else if (text.contains("中风")) {
			return 3;
		} else if (text.contains("高风")) {
			return 5;
		} else if (text.contains("强力")) {
			return 7;
		} else {
			return -1;
		}
	}

	/**
	 * Adds the air-conditioner command list to the log as a reply entry, without speech.
	 */
	private void showairsupproted_command() {
		VoiceControlMsgEntity msgEntity = new VoiceControlMsgEntity();
		msgEntity.setMsgType(false);
		String Command_string = getResources().getString(
				R.string.air_supported_order);
		msgEntity.setText(Command_string);
		mControlMsgArrays.add(msgEntity);
		mAdapter.notifyDataSetChanged();
		lt_controlmsg.setSelection(mControlMsgArrays.size() - 1);
	}

	@SuppressWarnings("unused")
	private void setairtemper(int temper_set) {
		if (airinfo != null) {
			try {
				conairinfo = (GalanzInfo) airinfo.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			conairinfo.setTem(31 - temper_set);
		}
	}

	/**
	 * Clones the air status and sets the wind speed, with screen and sleep mode off; the
	 * temperature is put through the same 31 − x mapping, so a stored 5 becomes 26.
	 */
	private void setairwind(int wind_set) {
		if (airinfo != null) {
			try {
				conairinfo = (GalanzInfo) airinfo.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
		conairinfo.setTem(31 - conairinfo.getTem());
		conairinfo.setWindSpeed(wind_set);
		conairinfo.setScreenOff(0);
		conairinfo.setSleepMode(0);
	}

	/**
	 * Returns the 1-based menu number. An entry with several "/" synonyms returns as soon as one
	 * of them matches, while single-word entries keep scanning, so a later single-word match
	 * replaces an earlier one.
	 */
	private int contain_automenu_baby_command(String commandtext) {
		int result = -1;
		for (int i = 0; i < aotu_menu_set.length; i++) {
			String[] menu_mathc_list = aotu_menu_set[i].split("/");
			if (menu_mathc_list.length > 1) {
				for (int j = 0; j < menu_mathc_list.length; j++) {
					if (commandtext.contains(menu_mathc_list[j])) {
						result = i + 1;
						return result;
					}
				}
			} else {
				if (commandtext.contains(menu_mathc_list[0])) {
					result = i + 1;
				}
			}
		}
		return result;
	}

	@SuppressWarnings("unused")
	private int contain_air_temper_command(String text) {
		int result = -1;
		for (int i = 16; i < 32; i++) {
			if (text.contains(String.valueOf(i))) {
				result = i;
				break;
			}
		}
		return result;
	}

	@SuppressWarnings("unused")
	private void setdisplay(int light) {
		if (airinfo != null) {
			try {
				conairinfo = (GalanzInfo) airinfo.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			conairinfo.setScreenOff(light);
			conairinfo.setTem(31 - conairinfo.getTem());
		}
	}

	@SuppressWarnings("unused")
	private void settmode(int mode) {
		if (airinfo != null) {
			try {
				conairinfo = (GalanzInfo) airinfo.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			switch (mode) {
			case 1:
				conairinfo.setElectricalHeat(0);
				conairinfo.setMode(1);
				conairinfo.setWindSpeed(2);
				conairinfo.setTem(7);
				break;
			case 2:
				conairinfo.setLightWave(0);
				conairinfo.setMode(2);
				conairinfo.setWindSpeed(2);
				conairinfo.setTem(11);
				break;
			case 4:
				conairinfo.setElectricalHeat(0);
				conairinfo.setMode(4);
				conairinfo.setWindSpeed(2);
				conairinfo.setTem(5);
				break;
			case 5:
				conairinfo.setElectricalHeat(0);
				conairinfo.setMode(5);
				conairinfo.setTem(7);
				conairinfo.setWindSpeed(2);
				break;
			case 6:
				conairinfo.setElectricalHeat(0);
				conairinfo.setMode(6);
				conairinfo.setWindSpeed(2);
				conairinfo.setTem(7);
				break;
			}
		}
	}

	@SuppressWarnings("unused")
	private int contain_mode_command(String text) {
		if (text.contains("自动模式")) {
			return 5;
		} else if (text.contains("制冷")) {
			return 4;
		} else if (text.contains("除湿")) {
			return 6;
		} else if (text.contains("送风")) {
			return 1;
		} else if (text.contains("制暖")) {
			return 2;
		} else {
			return -1;
		}
	}

	@SuppressWarnings("unused")
	private void poweraionset() {
		if (airinfo != null) {
			try {
				conairinfo = (GalanzInfo) airinfo.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			conairinfo.setPower(1);
			conairinfo.setTimerOnEnable(0);
			conairinfo.setTimerOffEnable(0);
			conairinfo.setTimerOnTime(0);
			conairinfo.setTimerOffTime(0);
			conairinfo.setSleep(0);
			conairinfo.setWindSpeed(2);
			if (conairinfo.getWindSpeed() == 1) {
				conairinfo.setSleepMode(0);
			}
		}
	}

	@SuppressWarnings("unused")
	private void powerairoffset() {
		if (airinfo != null) {
			try {
				conairinfo = (GalanzInfo) airinfo.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			conairinfo.setPower(0);
			conairinfo.setTimerOnEnable(0);
			conairinfo.setTimerOffEnable(0);
			conairinfo.setTimerOnTime(0);
			conairinfo.setTimerOffTime(0);
			conairinfo.setSleep(0);
			if (conairinfo.getWindSpeed() == 1) {
				conairinfo.setWindSpeed(2);
				conairinfo.setSleepMode(0);
			}
		}
	}

	/**
	 * 洗衣机指令集
	 * 
	 * @param text
	 */
	private void controlWashingMachinebyVoiceInput(String text) {
		// Voice state machine for the washer. When off, it only accepts being switched on. When
		// on, "关" switches it off before any other word is checked. A running washer accepts stop
		// and status queries; a paused one accepts program and temperature settings or a start.
		// Paths that send something leave response_show_message set and fall through to
		// controlEair.
		boolean alreadpoweron = getpowerstatus();
		String response_show_message = null;
		String setting_command = null;
		if (alreadpoweron) {
			// "关" is tested first, so a sentence with both "关" and "开" switches the washer off.
			if (text.contains("关")) {
				yes_validate = false;
				poweroffset();
				response_show_message = getResources().getString(
						R.string.power_off_set_ok);
			} else if (text.contains("大爷")) {
				yes_validate = false;
				responseandspeak(getResources().getString(R.string.no_sir));
				return;
			} else if (text.contains("开")) {
				yes_validate = false;
				responseandspeak(getResources().getString(
						R.string.already_power_on));
				// After saying it is already on, the opening status prompt is repeated.
				initialspeak();
				return;
			} else {
				if (getstart_or_stop(washingmachineinfo) == 1) {
					if (text.contains("启动") || containwash(text)) {
						responseandspeak(getResources().getString(
								R.string.already_power_start));
						yes_validate = false;
						return;
					} else {
						// Any sentence with "停" stops the washer, and a bare "是" does so only
						// right after the status prompt armed yes_validate.
						if (text.contains("停") || (text.contains("是") && yes_validate)) {
							// /send set power stop command below
							yes_validate = false;
							powerstop();
							response_show_message = "命令收到"
									+ reportstatus(conwashingmachineinfo)
									+ "\n"
									+ getResources().getString(
											R.string.power_stop_execute_ok_hint);
						} else {
							if (text.contains("怎么样") || text.contains("如何")
									|| text.contains("查询")
									|| text.contains("剩")
									|| text.contains("多少时间")) {
								yes_validate = false;
								if (washingmachineinfo != null) {
									if (washingmachineinfo.getMachine_status() == 7) {
										responseandspeak(getResources()
												.getString(
														R.string.wash_done_hint));
										return;
									}
									// left_time is in minutes: 95 is read as 1小时35分. When it is 0
									// nothing is spoken, but the method still returns.
									if (washingmachineinfo.getLeft_time() != 0) {

										responseandspeak("主人！还剩"
												+ washingmachineinfo
														.getLeft_time() / 60
												+ "小时"
												+ washingmachineinfo
														.getLeft_time() % 60
												+ "分洗完。");
									}
									return;
								} else {
									responseandspeak(getResources().getString(
											R.string.please_say_again));
									return;
								}
							} else {
								yes_validate = false;
								responseandspeak(getResources().getString(
										R.string.already_power_start_cannot_set));
								return;
							}
						}
					}
				} else {
					// Paused: a start word or a wash phrase starts the washer, and anything else
					// is treated as a setting or a query.
					yes_validate = false;
					// machine_stop
					if (!text.contains("启动") && !containwash(text)) {
						if (text.contains("停")) {
							responseandspeak(getResources().getString(
									R.string.already_power_stop));
							initialspeak();
							return;
						} else {
							if (text.contains("怎么样")) {
								if (washingmachineinfo != null) {
									if (washingmachineinfo.getMachine_status() == 7) {
										responseandspeak(getResources()
												.getString(
														R.string.wash_done_hint));
										return;
									}
									initialspeak();
									return;
								} else {
									responseandspeak(getResources().getString(
											R.string.please_say_again));
									return;
								}
							} else {
								// Temperature and program together; the reply text is a marker
								// that makes controlEair report the new status after the device
								// answers.
								if (contain_temper_command(text) != -1
										&& contain_procedure_command(text) != -1) {
									settemperandprocedure(
											contain_temper_command(text),
											contain_procedure_command(text));
									response_show_message = "show_new_info";
								} else if (contain_temper_command(text) != -1) {
									// /temperset
									settemper(contain_temper_command(text));
									response_show_message = reportstatus(conwashingmachineinfo)
											+ getResources().getString(
													R.string.already_set_ok_new)
											+ "\n";
								} else if (contain_procedure_command(text) != -1) {
									// /procedureset
									setprocedure(contain_procedure_command(text));
									response_show_message = "show_new_info";
								} else if (text.contains("其他")) {
									responseandspeak(getResources().getString(
											R.string.choose_command));
									show_command(
											comprise_setting_command(),
											getResources()
													.getColor(
															R.color.voice_control_text_blue));
									return;
								} else {
									responseandspeak(getResources().getString(
											R.string.stop_unsupported_command_err));
									return;
								}
							}
						}
					} else {
						// powerstart
						powerstart();
						response_show_message = getResources().getString(
								R.string.power_start_set_ok);
					}
				}
			}
		} else {
			// Calling the machine by name while it is off only gets a spoken answer.
			if (containmachine(text)) {
				responseandspeak(getResources()
						.getString(R.string.call_name_response));
				return;
			} else {
				// "开" or "是" switches it on; after the device answers, the list of settings is
				// shown.
				if (text.contains("开") || text.contains("是")) {
					poweronset();
					response_show_message = getResources()
							.getString(R.string.power_on_execute_ok_hint);
					setting_command = comprise_setting_command();
				} else {
					if (text.contains("关")) {
						responseandspeak(getResources().getString(
								R.string.already_power_off));
						return;
					} else {
						responseandspeak(getResources().getString(
								R.string.power_off_cannot_do));

						return;
					}
				}
			}
		}
		controlEair(conwashingmachineinfo, false, response_show_message,
				setting_command);
	}

	/**
	 * Matches any of several characters with the same sound, treated as the machine being called
	 * by name.
	 */
	private boolean containmachine(String text) {
		return text.contains("嘀") || text.contains("弟") || text.contains("滴")
				|| text.contains("迪") || text.contains("低")
				|| text.contains("娣") || text.contains("底");
	}

	/**
	 * Builds the spoken status from a washer record: the program at procedure_choose - 1, running
	 * or paused from bit 1 of door_status, the temperature (code 0 without the "度" unit), and the
	 * remaining time, e.g. left_time 95 read as 1小时35分.
	 */
	private String reportstatus(GalanzWashingMachine mgalanzinfo) {
		if (getstart_or_stop(mgalanzinfo) == 1) {
			if (mgalanzinfo.getTemper() == 0) {
				return "主人！您的机器目前正在  "
						+ procedure_info_list[mgalanzinfo.getProcedure_choose() - 1]
						+ " 程序 洗衣状态，水温为"
						+ temper_array[mgalanzinfo.getTemper()] + ","
						+ "洗衣完成预计需要" + mgalanzinfo.getLeft_time() / 60+"小时"
						+ mgalanzinfo.getLeft_time() % 60 + "分。";
			} else {
				return "主人！您的机器目前正在  "
						+ procedure_info_list[mgalanzinfo.getProcedure_choose() - 1]
						+ " 程序 洗衣状态，水温为"
						+ temper_array[mgalanzinfo.getTemper()] + "度,"
						+ "洗衣完成预计需要" + mgalanzinfo.getLeft_time() / 60+"小时"
						+ mgalanzinfo.getLeft_time() % 60 + "分。";
			}
		} else {
			if (mgalanzinfo.getTemper() == 0) {
				return "主人！您的机器目前正在  "
						+ procedure_info_list[mgalanzinfo.getProcedure_choose() - 1]
						+ "  程序 暂停状态，水温为"
						+ temper_array[mgalanzinfo.getTemper()] + ","
						+ "洗衣完成预计需要" + mgalanzinfo.getLeft_time() / 60+"小时"
						+ mgalanzinfo.getLeft_time() % 60 + "分。";
			} else {
				return "主人！您的机器目前正在  "
						+ procedure_info_list[mgalanzinfo.getProcedure_choose() - 1]
						+ "  程序 暂停状态，水温为"
						+ temper_array[mgalanzinfo.getTemper()] + "度,"
						+ "洗衣完成预计需要" + mgalanzinfo.getLeft_time() / 60+"小时"
						+ mgalanzinfo.getLeft_time() % 60 + "分。";
			}
		}
	}

	@SuppressWarnings("unused")
	private void showsupproted_command() {
		VoiceControlMsgEntity msgEntity = new VoiceControlMsgEntity();
		msgEntity.setMsgType(false);
		String Command_string = getResources().getString(
				R.string.command_power_on_off)
				+ "\n"
				+ getResources().getString(R.string.command_power_start_stop)
				+ "\n";
		for (int i = 0; i < temper_array.length; i++) {
			Command_string = Command_string + "\n" + temper_array[i];
		}
		Command_string = Command_string + "\n";
		for (int i = 0; i < procedure_info_list.length; i++) {
			Command_string = Command_string + "\n" + procedure_info_list[i];
		}
		msgEntity.setText(Command_string);
		mControlMsgArrays.add(msgEntity);
		mAdapter.notifyDataSetChanged();
		lt_controlmsg.setSelection(mControlMsgArrays.size() - 1);
	}

	/**
	 * Adds a reply entry in the given color without speaking it.
	 */
	private void show_command(String message, int color) {
		VoiceControlMsgEntity msgEntity = new VoiceControlMsgEntity();
		msgEntity.setMsgType(false);
		msgEntity.setTextColor(color);
		msgEntity.setText(message);
		mControlMsgArrays.add(msgEntity);
		mAdapter.notifyDataSetChanged();
		lt_controlmsg.setSelection(mControlMsgArrays.size() - 1);
	}

	/**
	 * Builds the list of settings, e.g. "程序:\n    A、B。\n温度:\n    X、Y。", with "、" between items and
	 * "。" after the last.
	 */
	private String comprise_setting_command() {
		String Command_string = "程序:" + "\n    ";
		for (int i = 0; i < procedure_info_list.length; i++) {
			if (i != procedure_info_list.length - 1) {
				Command_string = Command_string
						+ procedure_info_list[i] + "、";
			} else {
				Command_string = Command_string
						+ procedure_info_list[i] + "。";
			}
		}
		Command_string = Command_string + "\n" + "温度:" + "\n    ";
		for (int i = 0; i < temper_array.length; i++) {
			if (i != temper_array.length - 1) {
				Command_string = Command_string
						+ temper_array[i] + "、";
			} else {
				Command_string = Command_string
						+ temper_array[i] + "。";
			}
		}
		return Command_string;
	}

	/**
	 * Builds the menu list from aotu_menu_hint in the same layout as the washer settings list.
	 */
	private String comprise_microwave_command() {
		String Command_string = "菜单:" + "\n    ";
		for (int i = 0; i < aotu_menu_hint.length; i++) {
			if (i != aotu_menu_hint.length - 1) {
				Command_string = Command_string
						+ aotu_menu_hint[i] + "、";
			} else {
				Command_string = Command_string
						+ aotu_menu_hint[i] + "。";
			}
		}
		return Command_string;
	}

	/**
	 * True only when both "洗" and "衣服" appear, in any order.
	 */
	private boolean containwash(String text) {
		if (text.contains("洗") && text.contains("衣服")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns program i + 1 for the last matching index, or -1. Indexes 0, 3, 4 and 11 have extra
	 * match words; "4s" works because the text was lowercased. E.g. "棉麻" gives program 1.
	 */
	private int contain_procedure_command(String commandtext) {
		int result = -1;
		for (int i = 0; i < procedure_match_list.length; i++) {
			if (i == 11) {
				if (commandtext.contains("超轻") || commandtext.contains("丝")
						|| commandtext.contains("超清")) {
					result = i + 1;
				}
			} else if (i == 0) {
				if (commandtext.contains("棉") || commandtext.contains("麻")) {
					result = i + 1;
				}
			} else if (i == 3) {
				if (commandtext.contains("4s") || commandtext.contains("酷")) {
					result = i + 1;
				}
			} else if (i == 4) {
				if (commandtext.contains(procedure_match_list[i])
						|| commandtext.contains("大雾")) {
					result = i + 1;
				}
			} else {
				if (commandtext.contains(procedure_match_list[i])) {
					result = i + 1;
				}
			}
		}
		return result;

	}

	/**
	 * Returns the last matching temperature index, or -1; index 4 also matches "六" or "6", and the
	 * others match their number or their spoken form.
	 */
	private int contain_temper_command(String commandtext) {
		int result = -1;
		for (int i = 0; i < temper_array.length; i++) {
			if (i == 4) {
				if (commandtext.contains(temper_array[i])
						|| commandtext.contains("六")
						|| commandtext.contains("6")) {
					result = i;
				}
			} else {
				if (commandtext.contains(temper_array[i])
						|| commandtext.contains(temper_array_text[i])) {
					result = i;
				}
			}
		}
		return result;
	}

	// ////////////////////////////////////////////washingmachine_set_method/////////////////////////////////////////////////////////////////////////
	private void poweronset() {
		if (washingmachineinfo != null) {// low byte
			try {
				conwashingmachineinfo = (GalanzWashingMachine) washingmachineinfo
						.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			int doorStatus = (conwashingmachineinfo.getDoor_status() & 0xfe) | 0x01;
			conwashingmachineinfo.setDoor_status(doorStatus);
		}
	}

	/**
	 * Start sets bit 1: 0x01 becomes 0x03.
	 */
	private void powerstart() {
		if (washingmachineinfo != null) {// low byte
			try {
				conwashingmachineinfo = (GalanzWashingMachine) washingmachineinfo
						.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			int doorStatus = (conwashingmachineinfo.getDoor_status() & 0xfd) | 0x02;
			conwashingmachineinfo.setDoor_status(doorStatus);
		}
	}

	/**
	 * Stop clears bit 1: 0x03 becomes 0x01.
	 */
	private void powerstop() {
		if (washingmachineinfo != null) {// low byte
			try {
				conwashingmachineinfo = (GalanzWashingMachine) washingmachineinfo
						.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			int doorStatus = (conwashingmachineinfo.getDoor_status() & 0xfd);
			conwashingmachineinfo.setDoor_status(doorStatus);
		}
	}

	/**
	 * The program number is set before its defaults are applied, and the defaults then overwrite
	 * temperature, spin and rinse.
	 */
	private void setprocedure(int value) {
		if (washingmachineinfo != null) {
			try {
				conwashingmachineinfo = (GalanzWashingMachine) washingmachineinfo
						.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			conwashingmachineinfo.setProcedure_choose(value);
			setprocuduredefault(value);
		}
	}

	/**
	 * The spoken temperature is applied after the program defaults, so it overrides the program's
	 * default temperature.
	 */
	private void settemperandprocedure(int contain_temper_value,
			int contain_procedure_value) {
		if (washingmachineinfo != null) {
			try {
				conwashingmachineinfo = (GalanzWashingMachine) washingmachineinfo
						.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			conwashingmachineinfo.setProcedure_choose(contain_procedure_value);
			setprocuduredefault(contain_procedure_value);
			conwashingmachineinfo.setTemper(contain_temper_value);
		}
	}

	private void settemper(int value) {
		if (washingmachineinfo != null) {
			try {
				conwashingmachineinfo = (GalanzWashingMachine) washingmachineinfo
						.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			conwashingmachineinfo.setTemper(value);
		}
	}

	/**
	 * Power off clears bit 0: 0x03 becomes 0x02.
	 */
	private void poweroffset() {
		if (washingmachineinfo != null) {// low byte
			try {
				conwashingmachineinfo = (GalanzWashingMachine) washingmachineinfo
						.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			int doorStatus = (conwashingmachineinfo.getDoor_status() & 0xfe);
			conwashingmachineinfo.setDoor_status(doorStatus);
		}
	}

	@Override
	public void back() {
		// Speech is stopped before the screen closes; a failure to stop is ignored.
		try {
			mTts.stopSpeaking();
		} catch (Exception e) {

		}
		finish();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * Logs the reply as a device entry, scrolls to it and speaks it; onSpeakBegin notifies the
	 * adapter again once playback starts.
	 */
	public void responseandspeak(String speakmsg) {
		VoiceControlMsgEntity speakMsgEntity = new VoiceControlMsgEntity();
		speakMsgEntity.setText(speakmsg);
		speakMsgEntity.setMsgType(false);
		mControlMsgArrays.add(speakMsgEntity);
		mAdapter.notifyDataSetChanged();
		lt_controlmsg.setSelection(mControlMsgArrays.size() - 1);
		mTts.startSpeaking(speakmsg, mtslistener);
	}

	/**
	 * Logs the user's words as a user entry, without speech.
	 */
	public void receiveAnddo(String receivemsg) {
		VoiceControlMsgEntity receiveMsgEntity = new VoiceControlMsgEntity();
		receiveMsgEntity.setText(receivemsg);
		receiveMsgEntity.setMsgType(true);
		mControlMsgArrays.add(receiveMsgEntity);
		mAdapter.notifyDataSetChanged();
		lt_controlmsg.setSelection(mControlMsgArrays.size() - 1);
	}

	private void controlEair(final Object galanzInfo,
			final boolean whether_silent, final String respose_message,
			final String setting_command) {
		// Only one command runs at a time. While a send is pending, a later command is dropped
		// with no reply, and the status loop skips its queries. The flag returns to false as soon
		// as the reply comes back.
		if (!mInControl) {
			mInControl = true;
			byte[] data = null;
			// The command bytes are built by device type; any other type leaves the data null.
			switch (control_type) {
			case 0:
				data = GalanzApplaction.mBLGalanzParse
						.setGalanzWashingMachineInfo((GalanzWashingMachine) galanzInfo);
				break;
			
			case 3:
				data = GalanzApplaction.mBLGalanzParse
						.setGalanzMicroWareOvenInfo((GalanzMicroWaveOven) galanzInfo);
				break;
			}
			Log.i("send data", CommonUnit.parseData(data) + "");
			String jsondata = BLNetworkParser.setData(
					GalanzApplaction.mControlDevice, data);
			// Sent through the old-module unit; the callback below runs before and after the
			// request, with a progress dialog unless whether_silent is true.
			GalanzApplaction.mOldModuleAuthUnit.sendData(
					GalanzApplaction.mControlDevice, jsondata,
					new AsyncTaskCallBack() {
						MyProgressDialog myProgressDialog;

						@Override
						public void onPreExecute() {
							if (!whether_silent && VoiceControlActivity.this != null) {
								myProgressDialog = MyProgressDialog
										.createDialog(VoiceControlActivity.this);
								myProgressDialog.setMessage(R.string.saving);
								myProgressDialog.show();
							}
						}

						@Override
						public void onPostExecute(ManageDevice manageDevice,
								ByteResult resultData) {
							// The flag is cleared first, so a later failure in this callback
							// cannot leave commands and polling blocked.
							mInControl = false;
							try {
								if (!whether_silent) {
									myProgressDialog.dismiss();
								}
								if (resultData != null) {
									if (resultData.code == 0) {
										Log.i("receive data", CommonUnit
												.parseData(resultData.data)
												+ "");
										// A successful reply is parsed into the status in the same
										// way as a polling reply, so the messages below describe
										// the new state.
										switch (control_type) {
										case 0:
											GalanzApplaction.mControlDevice
													.setGalanzwashingmachine(GalanzApplaction.mBLGalanzParse
															.parGalanzzWashingMachine(resultData.data));
											washingmachineinfo = GalanzApplaction.mControlDevice
													.getGalanzwashingmachine();
											break;
										
										case 3:
											microwaveOveninfo = GalanzApplaction.mBLGalanzParse
													.parMicroWareOvenInfo(resultData.data);
											break;
										}
										// show response message
										if (respose_message != null) {
											// The marker string makes the reply report the washer
											// status just parsed, not text prepared before the
											// send.
											if ("show_new_info"
													.equals(respose_message)) {
												String respose_message_show = reportstatus(washingmachineinfo)
														+ getResources()
																.getString(
																		R.string.already_set_ok_new)
														+ "\n";
												responseandspeak(respose_message_show);
											} else {
												if (getResources()
														.getString(
																R.string.microwave_power_on_execute_ok)
														.equals(respose_message)) {
													// When the oven reports power 1 after the power-on
													// reply, the state screen opens with the set time in
													// seconds, e.g. 3 min 20 s gives 200, in place of
													// the spoken reply.
													if (microwaveOveninfo
															.getPower() == 1) {
														Intent intent = new Intent();
														intent.putExtra(
																"settime",
																microwaveOveninfo
																		.getSetting_working_minute()
																		* 60
																		+ microwaveOveninfo
																				.getSetting_working_second());
														intent.setClass(
																VoiceControlActivity.this,
																MicaowaveStateActivity.class);
														startActivity(intent);
													} else {
														responseandspeak(respose_message);
													}
												} else {
													responseandspeak(respose_message);
												}
											}
										}
										// The setting list, used after power-on, is shown after
										// the spoken reply.
										if (setting_command != null) {
											show_command(
													setting_command,
													getResources()
															.getColor(
																	R.color.voice_control_text_blue));
										}
									} else {
										// A non-zero code is shown as a toast and spoken with an
										// apology prefix.
										CommonUnit
												.toastShow(
														VoiceControlActivity.this,
														ErrCodeParseUnit
																.parser(VoiceControlActivity.this,
																		resultData
																				.getCode()));
										responseandspeak("很抱歉"
												+ ErrCodeParseUnit
														.parser(VoiceControlActivity.this,
																resultData
																		.getCode()));
									}
								} else {
									// A null result is treated as a network error.
									CommonUnit
											.toastShow(
													VoiceControlActivity.this,
													R.string.err_network);
									responseandspeak("很抱歉"
											+ getResources().getString(
													R.string.err_network));
								}
							} catch (Exception e) {
							}

						}
					});

		}
	}

}
