/*
 * Talks to the microwave's voice-control screen through a temporary file of utterances, then
 * checks both the replies in the conversation list and the state the oven holds. hearFromFile
 * creates the file before each test, and stopHearing removes it and clears the property after, so
 * no words carry over between tests. Each test opens the voice screen from the control screen,
 * then alternates say(), which appends words and taps the microphone, with answer(), which waits
 * for the reply.
 */
package com.norvidor.galanzair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.norvidor.blgalanzparse.data.GalanzMicroWaveOven;
import com.norvidor.galanzair.activity.MicaowaveStateActivity;
import com.norvidor.galanzair.activity.MicrowaveControlActivity;
import com.norvidor.galanzair.activity.VoiceControlActivity;
import com.norvidor.galanzair.data.VoiceControlMsgEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class MicrowaveVoiceTest extends MicrowaveTestCase {

	private File mUtterances;
	private VoiceControlActivity mVoice;

	@Before
	public void hearFromFile() throws Exception {
		mUtterances = File.createTempFile("utterances", ".txt");
		// The property names the file that say() writes each utterance into; say() then expects
		// the screen to show exactly those words.
		System.setProperty("iflytek.utterances", mUtterances.getPath());
	}

	@After
	public void stopHearing() {
		System.clearProperty("iflytek.utterances");
		mUtterances.delete();
	}

	private void openVoiceControl() throws Exception {
		MicrowaveControlActivity control = openMicrowave();
		click(control.findViewById(R.id.iv_voice_control));
		mVoice = next(VoiceControlActivity.class);
		assertEquals(mVoice.getString(R.string.microwave_poweron_hint), answer());
	}

	private VoiceControlMsgEntity last() {
		ListView list = (ListView) mVoice.findViewById(R.id.lt_msg);
		// This is the newest conversation entry, which may be either the words said or the reply.
		return (VoiceControlMsgEntity) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
	}

	/** Taps the microphone and says the words; returns once the conversation shows them. */
	private void say(String words) throws Exception {
		// Each utterance ends with a newline, one per line, and earlier lines stay in the file.
		Files.write(mUtterances.toPath(), (words + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		ListView list = (ListView) mVoice.findViewById(R.id.lt_msg);
		// The entry at the old count must be the words just said, as checked below; any reply
		// comes after it.
		int before = list.getAdapter().getCount();
		click(mVoice.findViewById(R.id.iv_voice_input));
		waitFor(() -> list.getAdapter().getCount() > before);
		assertEquals(words, ((VoiceControlMsgEntity) list.getAdapter().getItem(before)).getText());
	}

	/** The screen's answer to the last words. */
	private String answer() throws Exception {
		// An entry with message type false is taken as the screen's reply, so this waits past the
		// words just said.
		waitFor(() -> !last().getMsgType());
		return last().getText();
	}

	@Test
	public void spokenMenusWithWeightOrPortionsStartAfterConfirmAndCancel() throws Exception {
		openVoiceControl();
		say("你好");
		// A greeting (你好, hello) is answered with the menu list in blue, which includes fast cook
		// in English and Chinese.
		assertTrue(answer().startsWith("菜单:"));
		assertTrue(last().getText().contains("Fast cook 快速烹饪"));
		assertEquals(mVoice.getResources().getColor(R.color.voice_control_text_blue), last().getTextColor());

		say("牛奶两份");
		assertEquals(mVoice.getString(R.string.microwave_please_start), answer());
		// Auto heat at 450 g (自动加热450克) gets the invalid-weight reply, while 400 g written in
		// Chinese numerals is accepted and later sent as 8.
		say("自动加热450克");
		assertTrue(answer().startsWith(mVoice.getString(R.string.microwave_choose_weight_invalid)));
		say("自动加热四百克");
		assertEquals(mVoice.getString(R.string.microwave_please_start), answer());
		// Start (启动) only asks for confirmation. The oven already holds the settings, but power
		// stays 0 until 确定 confirms.
		say("启动");
		assertEquals(mVoice.getString(R.string.microwave_confirm_start), answer());
		GalanzMicroWaveOven held = appliance();
		assertEquals(12, held.getMode());
		assertEquals(400 / 50, held.getWeight());
		assertEquals(0, held.getPower());

		say("确定");
		// Confirming starts the state screen; the test only waits for that start and keeps
		// speaking to the voice screen.
		waitForStart(MicaowaveStateActivity.class);
		assertEquals(1, appliance().getPower());
		say("取消");
		assertEquals(mVoice.getString(R.string.microwave_power_cancel_execute_ok), answer());
		assertEquals(3, appliance().getPower());
	}

	@Test
	public void spokenFastCookStartsWithItsTimeThenPausesGoesOnAndCancels() throws Exception {
		openVoiceControl();
		say("快速烹饪1分30秒");
		assertEquals(mVoice.getString(R.string.microwave_please_start), answer());
		say("启动");
		assertEquals(mVoice.getString(R.string.microwave_confirm_start), answer());
		GalanzMicroWaveOven held = appliance();
		assertEquals(1, held.getMode());
		assertEquals(1, held.getSetting_working_minute());
		assertEquals(30, held.getSetting_working_second());
		assertEquals(0, held.getPower());

		say("确定");
		MicaowaveStateActivity state = next(MicaowaveStateActivity.class);
		// The 1 min 30 s reach the state screen as 90 seconds in the settime extra.
		assertEquals(90, state.getIntent().getIntExtra("settime", 0));
		assertEquals("01:30", text(state, R.id.tv_left_time));
		assertEquals(1, appliance().getPower());
		click(state.findViewById(R.id.btn_return));
		back();

		// Pause (暂停) gives power 2, go on (继续) starts the state screen again with the same 90 s
		// and power 1, and cancel (取消) gives power 3.
		say("暂停");
		assertEquals(mVoice.getString(R.string.microwave_power_stop_execute_ok), answer());
		assertEquals(2, appliance().getPower());
		say("继续");
		Intent goesOn = waitForStart(MicaowaveStateActivity.class);
		assertEquals(90, goesOn.getIntExtra("settime", 0));
		assertEquals(1, appliance().getPower());
		say("取消");
		assertEquals(mVoice.getString(R.string.microwave_power_cancel_execute_ok), answer());
		assertEquals(3, appliance().getPower());

		// cancelled, it takes a new menu; with an appointment waiting, only a cancel
		say("牛奶两份");
		assertEquals(mVoice.getString(R.string.microwave_please_start), answer());
		// The oven is set to power 4, the value these tests see while an appointment waits. The
		// sleep gives the screen's polling real time to see it, after which a greeting gets only
		// the appointment hint.
		applianceChanges(oven -> oven.setPower(4));
		Thread.sleep(4000);
		say("你好");
		assertEquals(mVoice.getString(R.string.microwave_appointing_hint), answer());
	}
}
