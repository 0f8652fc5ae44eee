/*
 * Drives the washer's control screen from the device list and, after each action, checks both the
 * screen and the state the appliance holds, read back with a query frame. Tests open the screen
 * through openWasher, which registers the model before tapping the washer's row; openWasherOn also
 * switches the washer on. The controllers mWasher and mVoice live in fields so that back() and the
 * @After teardown can move them through their lifecycle, since the tests build each screen
 * themselves. Voice tests feed words through a file named by a system property.
 */
package com.norvidor.galanzair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechRecognizer;
import com.norvidor.blgalanzparse.data.GalanzWashingMachine;
import com.norvidor.galanzair.activity.DeviceActivity;
import com.norvidor.galanzair.activity.FunctionSetActivity;
import com.norvidor.galanzair.activity.SettingActivity;
import com.norvidor.galanzair.activity.VoiceControlActivity;
import com.norvidor.galanzair.activity.WashingMachieControlActivity;
import com.norvidor.galanzair.common.SettingUnit;
import com.norvidor.galanzair.data.VoiceControlMsgEntity;
import com.norvidor.galanzair.db.data.ManageDevice;
import com.norvidor.galanzair.view.NumberSeekBar;
import com.norvidor.galanzair.view.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The washer's screens, driven from the device list against the simulated washer. */
@RunWith(RobolectricTestRunner.class)
public class WashingMachineTest extends AppTestCase {

	/**
	 * The washer's MAC in the network file; the measured-state test finds its entry by it.
	 */
	private static final String MAC = "b4:43:0d:10:00:03";

	/**
	 * Set by tapWasher; it stays null when a test never opened the washer, which closeWasher
	 * checks.
	 */
	private ActivityController<WashingMachieControlActivity> mWasher;
	/**
	 * Set only by the voice tests.
	 */
	private ActivityController<VoiceControlActivity> mVoice;

	/** Taps the washer's row in the list and starts the screen it opens. */
	private WashingMachieControlActivity tapWasher(DeviceActivity list) throws Exception {
		ListView rows = (ListView) list.findViewById(R.id.device_list_view);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (((ManageDevice) rows.getAdapter().getItem(i)).getDeviceMac().equals(MAC)) {
				// Clicks each row whose device has the washer's MAC; the list then records the
				// screen it starts.
				rows.performItemClick(rows.getChildAt(i), i, i);
			}
		}
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(WashingMachieControlActivity.class.getName(), intent.getComponent().getClassName());
		// The started intent is only recorded, so the test builds the washer screen from it and
		// takes it up to resumed and visible.
		mWasher = Robolectric.buildActivity(WashingMachieControlActivity.class, intent).setup();
		return mWasher.get();
	}

	private WashingMachieControlActivity openWasher() throws Exception {
		DeviceActivity list = launchWithDevices();
		// The model is registered before the row is tapped; tapWasher then asserts that the row
		// opens the washer's control screen.
		registerModel(MAC, 1);
		return tapWasher(list);
	}

	/** Opens the washer and switches it on from the closed panel. */
	private WashingMachieControlActivity openWasherOn() throws Exception {
		WashingMachieControlActivity washer = openWasher();
		// Here the washer starts switched off: the closed panel shows until btn_open powers it.
		assertEquals(View.VISIBLE, washer.findViewById(R.id.washingmachine_close_layout).getVisibility());
		click(washer.findViewById(R.id.btn_open));
		waitFor(() -> washer.findViewById(R.id.washingmachine_open_layout).getVisibility() == View.VISIBLE);
		return washer;
	}

	/** The washer's state as the simulated appliance holds it. */
	private GalanzWashingMachine appliance() {
		// Sends a query frame to the control device and parses the reply, so assertions see the
		// appliance's own state rather than the screen's. A query changes no state.
		return GalanzApplaction.mBLGalanzParse.parGalanzzWashingMachine(
				send(GalanzApplaction.mControlDevice, GalanzApplaction.mBLGalanzParse.queryWashingMachine()));
	}

	private static int drawableId(Drawable drawable) {
		// Robolectric's shadow keeps the resource id a drawable was made from, so icons are
		// compared by id.
		return shadowOf(drawable).getCreatedFromResId();
	}

	private static int imageId(View view) {
		return drawableId(((ImageView) view).getDrawable());
	}

	/** Turns the latest wheel dialog to the item and confirms it. */
	private void chooseOnWheel(int index) {
		Dialog wheel = ShadowDialog.getLatestDialog();
		((WheelView) wheel.findViewById(R.id.wheel_hour)).setCurrentItem(index);
		click(wheel.findViewById(R.id.time_set_confirm));
	}

	/** Confirms the latest alert after checking its message. */
	private void confirmAlert(String message) {
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals(message, ((TextView) alert.findViewById(R.id.dialog_msg)).getText().toString());
		click(alert.findViewById(R.id.dialog_yes));
	}

	/** The washer screen comes back to the front when the screen it opened has finished. */
	private void back(Activity child) throws Exception {
		waitFor(() -> child.isFinishing());
		// Robolectric does not bring the washer screen back when its child finishes, so pause and
		// resume replay that return for it.
		mWasher.pause().resume();
	}

	/** The row of the voice screen's conversation at the index (the last one when -1). */
	private VoiceControlMsgEntity row(int index) {
		ListView list = (ListView) mVoice.get().findViewById(R.id.lt_msg);
		// With 4 rows, -1 reads index 3.
		return (VoiceControlMsgEntity) list.getAdapter().getItem(index < 0 ? list.getAdapter().getCount() - 1 : index);
	}

	/** Taps the microphone, says the words and returns the voice screen's first answer to them. */
	private String say(File said, String words) throws Exception {
		// Appends the words as a new line of the file the test named in the iflytek.utterances
		// property.
		Files.write(said.toPath(), (words + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		ListView list = (ListView) mVoice.get().findViewById(R.id.lt_msg);
		int before = list.getAdapter().getCount();
		click(mVoice.get().findViewById(R.id.iv_voice_input));
		// Waits until the words' row and at least one answer have been added and the last row's
		// getMsgType is false. With 2 rows before, the words land at index 2 and the first answer
		// at 3.
		waitFor(() -> list.getAdapter().getCount() > before + 1 && !row(-1).getMsgType());
		assertEquals(words, row(before).getText());
		return row(before + 1).getText();
	}

	@After
	public void closeWasher() {
		// The voice screen is destroyed before the washer screen that opened it, so neither
		// outlives the test.
		if (mVoice != null) {
			mVoice.pause().stop().destroy();
		}
		if (mWasher != null) {
			mWasher.pause().stop().destroy();
		}
	}

	@Test
	public void powerOnShowsTheStateAndPowerOffCloses() throws Exception {
		WashingMachieControlActivity washer = openWasherOn();
		// Powering on leaves machine_status 0. The Cotton programme's defaults show, with
		// washing_and_rinse 0x20 as its 2 rinses.
		assertEquals(0, appliance().getMachine_status());
		assertEquals("当前程序：Cotton", text(washer, R.id.tv_current_procedure));
		assertEquals("30℃", text(washer, R.id.tv_temper));
		assertEquals("2次", text(washer, R.id.tv_rinse_times));
		assertEquals("1000 rpm", text(washer, R.id.tv_rotate_speed));
		assertEquals("剩余1小时 35分钟 洗好", text(washer, R.id.tv_appointment_hour_time));
		assertEquals(0x20, appliance().getWashing_and_rinse());

		// Powering off clears the power bit, so the network stops the washer and puts 8 in the low
		// nibble of machine_status.
		click(washer.findViewById(R.id.power_button));
		waitFor(() -> washer.findViewById(R.id.washingmachine_close_layout).getVisibility() == View.VISIBLE);
		assertEquals(8, appliance().getMachine_status());
	}

	@Test
	public void startLockUnlockAndPause() throws Exception {
		WashingMachieControlActivity washer = openWasherOn();
		View kidlock = washer.findViewById(R.id.iv_kid_lock);
		click(washer.findViewById(R.id.ib_start_stop));
		// Start sets bit 1 of door_status, the start-or-pause bit.
		waitFor(() -> (appliance().getDoor_status() & 0x02) != 0);
		waitFor(() -> imageId(washer.findViewById(R.id.ib_start_stop)) == R.drawable.stop);
		// While the washer runs the child lock shows and the programme choice hides; pausing
		// brings the choice back.
		assertEquals(View.VISIBLE, kidlock.getVisibility());
		assertEquals(View.INVISIBLE, washer.findViewById(R.id.tv_procedure_choose).getVisibility());

		click(kidlock);
		// Each lock change asks for confirmation first, and bit 3 of door_status follows it.
		confirmAlert(washer.getString(R.string.kid_lock_hint));
		waitFor(() -> (appliance().getDoor_status() & 0x08) != 0);
		waitFor(() -> drawableId(((TextView) kidlock).getCompoundDrawables()[1]) == R.drawable.kid_lock_on);
		click(kidlock);
		confirmAlert(washer.getString(R.string.kid_unlock_hint));
		waitFor(() -> (appliance().getDoor_status() & 0x08) == 0);

		click(washer.findViewById(R.id.ib_start_stop));
		waitFor(() -> (appliance().getDoor_status() & 0x02) == 0);
		waitFor(() -> imageId(washer.findViewById(R.id.ib_start_stop)) == R.drawable.start);
		assertEquals(View.VISIBLE, washer.findViewById(R.id.tv_procedure_choose).getVisibility());
	}

	@Test
	public void programmeAndAppointment() throws Exception {
		WashingMachieControlActivity washer = openWasherOn();
		click(washer.findViewById(R.id.tv_procedure_choose));
		// Item 12 is Baby care, procedure_choose 13, which also sets temper 4, rotate speed 2 and
		// washing_and_rinse 0x30; these show as 60℃, 3 rinses and 600 rpm.
		chooseOnWheel(12);
		waitFor(() -> appliance().getProcedure_choose() == 13);
		GalanzWashingMachine state = appliance();
		assertEquals(4, state.getTemper());
		assertEquals(2, state.getRotate_speed());
		assertEquals(0x30, state.getWashing_and_rinse());
		waitFor(() -> text(washer, R.id.tv_current_procedure).equals("当前程序：Baby care"));
		assertEquals("60℃", text(washer, R.id.tv_temper));
		assertEquals("3次", text(washer, R.id.tv_rinse_times));
		assertEquals("600 rpm", text(washer, R.id.tv_rotate_speed));

		click(washer.findViewById(R.id.tv_appointment_choose));
		chooseOnWheel(5);
		// Item 5 of the appointment wheel delays the start by 5 hours.
		waitFor(() -> appliance().getAppointment_time() == 5);
		waitFor(() -> text(washer, R.id.tv_appointment_hour_time).equals("预约5小时后启动"));
	}

	@Test
	public void muteAndFunctions() throws Exception {
		WashingMachieControlActivity washer = openWasherOn();
		click(washer.findViewById(R.id.iv_mute));
		// Mute alone gives function 0x20.
		waitFor(() -> appliance().getFunction() == 0x20);
		waitFor(() -> imageId(washer.findViewById(R.id.iv_mute)) == R.drawable.mute_pressed);

		click(washer.findViewById(R.id.tv_function_choose));
		FunctionSetActivity functions = startedActivity(washer, FunctionSetActivity.class);
		// The washer screen goes into the background as it would under the functions screen.
		mWasher.pause();
		ListView rows = (ListView) functions.findViewById(R.id.lv_function);
		assertEquals("Pre-wash", ((TextView) rows.getChildAt(0).findViewById(R.id.device_name)).getText().toString());
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		// getView builds a fresh row from the adapter, so the check reads the current switch state
		// rather than an older child view.
		assertEquals(R.drawable.switch_on, imageId(rows.getAdapter().getView(1, null, rows).findViewById(R.id.iv_state)));
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		assertEquals(R.drawable.switch_off, imageId(rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv_state)));
		assertEquals(R.drawable.switch_on, imageId(rows.getAdapter().getView(2, null, rows).findViewById(R.id.iv_state)));
		click(functions.findViewById(R.id.btn_right));
		back(functions);
		// 0x28 keeps mute's 0x20 beside the functions screen's 0x08, and turning mute off below
		// leaves 0x08. The two controls therefore share one function value without clearing each
		// other's bits.
		assertEquals(0x28, appliance().getFunction());

		click(washer.findViewById(R.id.iv_mute));
		waitFor(() -> appliance().getFunction() == 0x08);
		waitFor(() -> imageId(washer.findViewById(R.id.iv_mute)) == R.drawable.mute);
	}

	@Test
	public void parameterScreenSendsAndRefusesRinseCounts() throws Exception {
		WashingMachieControlActivity washer = openWasherOn();
		click(washer.findViewById(R.id.tv_setting_choose));
		SettingActivity setting = startedActivity(washer, SettingActivity.class);
		mWasher.pause();
		NumberSeekBar rinses = (NumberSeekBar) setting.findViewById(R.id.bar2_rinse_times);
		// Cotton starts at 2 rinses, matching 0x20.
		assertEquals(2, rinses.getProgress());
		rinses.setProgress(1);
		click(setting.findViewById(R.id.btn_right));
		// One rinse is outside this programme's range, so the screen stays open and the appliance
		// keeps its value.
		assertEquals("This programme takes 2 to 5 rinses", ShadowToast.getTextOfLatestToast());
		assertFalse(setting.isFinishing());
		assertEquals(0x20, appliance().getWashing_and_rinse());

		((NumberSeekBar) setting.findViewById(R.id.bar0_temper)).setProgress(3);
		((NumberSeekBar) setting.findViewById(R.id.bar1_rinse_time)).setProgress(1);
		rinses.setProgress(3);
		((NumberSeekBar) setting.findViewById(R.id.bar3_rotate_speed)).setProgress(2);
		click(setting.findViewById(R.id.btn_right));
		back(setting);
		GalanzWashingMachine state = appliance();
		assertEquals(3, state.getTemper());
		// Temperature 3, rinse time 1, 3 rinses and rotate speed 2 arrive as temper 3,
		// washing_and_rinse 0x31 and rotate speed 2. Once resumed, the screen shows 40℃, 3 rinses
		// and 600 rpm.
		assertEquals(0x31, state.getWashing_and_rinse());
		assertEquals(2, state.getRotate_speed());
		assertEquals("40℃", text(washer, R.id.tv_temper));
		assertEquals("3次", text(washer, R.id.tv_rinse_times));
		assertEquals("600 rpm", text(washer, R.id.tv_rotate_speed));

		click(washer.findViewById(R.id.tv_procedure_choose));
		chooseOnWheel(6);
		// Item 6 is Spin only, procedure_choose 7, and it already brings washing_and_rinse to
		// 0x00. Its rinse count is refused, so the value stays 0.
		waitFor(() -> appliance().getProcedure_choose() == 7);
		waitFor(() -> text(washer, R.id.tv_current_procedure).equals("当前程序：Spin only"));
		click(washer.findViewById(R.id.tv_setting_choose));
		setting = startedActivity(washer, SettingActivity.class);
		((NumberSeekBar) setting.findViewById(R.id.bar2_rinse_times)).setProgress(1);
		click(setting.findViewById(R.id.btn_right));
		assertEquals(washer.getString(R.string.rinse_times_can_only_be_0), ShadowToast.getTextOfLatestToast());
		assertEquals(0x00, appliance().getWashing_and_rinse());
	}

	@Test
	public void measuredStateErrorAndWashDone() throws Exception {
		String before = System.getProperty("blnetwork.file");
		File file = File.createTempFile("network", ".json");
		// Copies the current network file and replaces the washer's starting state. door_status 15
		// sets power, start, door lock and child lock together.
		JSONObject network = new JSONObject(new String(Files.readAllBytes(new File(before).toPath()), StandardCharsets.UTF_8));
		JSONArray devices = network.getJSONArray("devices");
		for (int i = 0; i < devices.length(); i++) {
			if (devices.getJSONObject(i).getString("mac").equals(MAC)) {
				devices.getJSONObject(i).put("state", new JSONObject("{\"door_status\": 15, \"machine_status\": 7, \"error_code\": 5,"
						+ " \"procedure_choose\": 2, \"temper\": 3, \"rotate_speed\": 3, \"washing_and_rinse\": 48}"));
			}
		}
		Files.write(file.toPath(), network.toString().getBytes(StandardCharsets.UTF_8));
		// The network reads the file named here when it is built. The finally block restores the
		// property and deletes the copy, so later tests get the usual file.
		System.setProperty("blnetwork.file", file.getPath());
		try {
			WashingMachieControlActivity washer = openWasher();
			// Already powered in this starting state, the washer opens on the open panel without
			// btn_open.
			assertEquals(View.VISIBLE, washer.findViewById(R.id.washingmachine_open_layout).getVisibility());
			// error_code 5 shows as E05 with a motor-fault alert, and machine_status 7 shows END
			// with the wash-done alert and one notification.
			assertEquals("故障E05", text(washer, R.id.iv_warn_info));
			assertEquals(View.VISIBLE, washer.findViewById(R.id.iv_warn_info).getVisibility());
			assertEquals("END", text(washer, R.id.tv_appointment_hour_time));
			assertEquals("当前程序：Synthetics", text(washer, R.id.tv_current_procedure));
			assertEquals(R.drawable.door_lock_on, drawableId(((TextView) washer.findViewById(R.id.iv_door_lock)).getCompoundDrawables()[1]));
			assertEquals(R.drawable.kid_lock_on, drawableId(((TextView) washer.findViewById(R.id.iv_kid_lock)).getCompoundDrawables()[1]));
			assertEquals(1, shadowOf((NotificationManager) washer.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
			List<String> alerts = new ArrayList<String>();
			// Only dialogs still showing count, in the order they were shown.
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog.isShowing()) {
					alerts.add(((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString());
				}
			}
			assertEquals(Arrays.asList("请注意！电机故障!", washer.getString(R.string.wash_done_hint)), alerts);
		} finally {
			System.setProperty("blnetwork.file", before);
			file.delete();
		}
	}

	@Test
	public void voiceLanguageReachesTheRecognizerAndVoiceSwitchesOn() throws Exception {
		WashingMachieControlActivity washer = openWasher();
		click(washer.findViewById(R.id.tv_choose_languange));
		// A dialog's window needs the activity: Android refuses one on the application.
		assertSame(washer, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
		chooseOnWheel(1);
		// The language is stored for this washer's MAC, while the app-wide index stays 0.
		assertEquals(1, new SettingUnit(app()).getLanguageindex(MAC));
		assertEquals(0, new SettingUnit(app()).getLanguageindex());

		mWasher.pause().stop().destroy();
		// The washer screen is reopened from the list, and the stored index 1 reaches the
		// recognizer as the cantonese accent.
		returnToLauncher();
		WashingMachieControlActivity again = tapWasher((DeviceActivity) mLauncher.get());
		assertEquals("cantonese", SpeechRecognizer.getRecognizer().getParameter(SpeechConstant.ACCENT));

		File said = File.createTempFile("utterances", ".txt");
		Files.write(said.toPath(), "open\n".getBytes(StandardCharsets.UTF_8));
		System.setProperty("iflytek.utterances", said.getPath());
		try {
			// The recognizer hears "open" from the file, which switches the washer on and leaves
			// the voice button enabled.
			click(again.findViewById(R.id.btn_sound_control_open));
			waitFor(() -> again.findViewById(R.id.washingmachine_open_layout).getVisibility() == View.VISIBLE);
			assertEquals(0, appliance().getMachine_status());
			assertTrue(again.findViewById(R.id.btn_sound_control_open).isEnabled());

			// the voice screen opened from this washer hears with its accent too
			click(again.findViewById(R.id.btn_right));
			confirmAlert(again.getString(R.string.enter_voice_control_hint));
			mWasher.pause();
			// The voice screen is built from the intent the washer screen recorded, since
			// Robolectric starts nothing itself.
			mVoice = Robolectric.buildActivity(VoiceControlActivity.class, shadowOf(again).getNextStartedActivity()).setup();
			assertEquals("cantonese", SpeechRecognizer.getRecognizer().getParameter(SpeechConstant.ACCENT));
		} finally {
			System.clearProperty("iflytek.utterances");
			said.delete();
		}
	}

	@Test
	public void voiceSwitchesOnSetsAProgrammeStartsTellsTheTimeAndSwitchesOff() throws Exception {
		WashingMachieControlActivity washer = openWasher();
		File said = File.createTempFile("utterances", ".txt");
		System.setProperty("iflytek.utterances", said.getPath());
		try {
			click(washer.findViewById(R.id.btn_right));
			confirmAlert(washer.getString(R.string.enter_voice_control_hint));
			Intent intent = shadowOf(washer).getNextStartedActivity();
			assertEquals(VoiceControlActivity.class.getName(), intent.getComponent().getClassName());
			// The washer passes 0 as control_type_value. With the washer off, the voice screen
			// opens on the power-off hint.
			assertEquals(0, intent.getIntExtra("control_type_value", -1));
			mWasher.pause();
			mVoice = Robolectric.buildActivity(VoiceControlActivity.class, intent).setup();
			assertEquals(washer.getString(R.string.poweroff_hint), row(-1).getText());

			// Switching on by voice powers the washer without starting it: bit 0 of door_status is
			// set and bit 1 clear.
			assertEquals(washer.getString(R.string.power_on_execute_ok_hint), say(said, "开机"));
			assertTrue(row(-1).getText().startsWith("程序:\n    Cotton、Synthetics、"));
			assertEquals(0, appliance().getMachine_status());
			assertEquals(0x01, appliance().getDoor_status() & 0x03);

			// Words that match no command get the unsupported-command answer.
			assertEquals(washer.getString(R.string.stop_unsupported_command_err), say(said, "唱首歌"));
			// The words name the Baby care programme at forty degrees. The answer reports the
			// paused state and the time left, and the appliance gets procedure_choose 13 with
			// temper 3.
			assertEquals("主人！您的机器目前正在  Baby care  程序 暂停状态，水温为40度,洗衣完成预计需要1小时35分。"
					+ washer.getString(R.string.already_set_ok_new) + "\n", say(said, "婴儿程序四十度"));
			GalanzWashingMachine state = appliance();
			assertEquals(13, state.getProcedure_choose());
			assertEquals(3, state.getTemper());
			assertEquals(2, state.getRotate_speed());
			assertEquals(0x30, state.getWashing_and_rinse());

			// Start sets both low bits of door_status.
			assertEquals(washer.getString(R.string.power_start_set_ok), say(said, "启动"));
			assertEquals(0x03, appliance().getDoor_status() & 0x03);
			assertEquals("主人！还剩1小时35分洗完。", say(said, "还剩多少时间"));

			// Switching off puts 8 in machine_status and clears the start bit along with power.
			assertEquals(washer.getString(R.string.power_off_set_ok), say(said, "关机"));
			assertEquals(8, appliance().getMachine_status());
			assertEquals(0, appliance().getDoor_status() & 0x03);
		} finally {
			System.clearProperty("iflytek.utterances");
			said.delete();
		}
	}

	@Test
	public void pollGoesOnAfterAControlAnsweredAfterAPollsTurn() throws Exception {
		WashingMachieControlActivity washer = openWasherOn();
		// Moves the main looper one second on, so the mute click goes out while the screen's poll
		// is under way.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// performClick returns true only when a click listener ran.
		assertTrue(washer.findViewById(R.id.iv_mute).performClick());
		// the answer reaches the screen only after the poll's next turn
		Thread.sleep(4000);
		waitFor(() -> imageId(washer.findViewById(R.id.iv_mute)) == R.drawable.mute_pressed);

		// another phone chooses a programme: the screen's poll brings it
		GalanzWashingMachine state = appliance();
		// Changes the programme directly on the network, so only the screen's poll can bring the
		// change to the screen.
		state.setProcedure_choose(2);
		send(GalanzApplaction.mControlDevice, GalanzApplaction.mBLGalanzParse.setGalanzWashingMachineInfo(state));
		waitFor(() -> text(washer, R.id.tv_current_procedure).equals("当前程序：Synthetics"));
	}
}
