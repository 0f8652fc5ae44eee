/*
 * Drives the air conditioner control screen under Robolectric. Each test opens it from the device
 * list through openAir, acts through its buttons, sheets, wheels and touch bar, and checks both
 * what the screen shows and what the simulated appliance reports through appliance(). Where the
 * network is cut, the tests also read the app's own copy of the state from
 * GalanzApplaction.mControlDevice, so a command that fails to send must leave that copy and the
 * screen unchanged. mAir keeps the opened screen's controller, so tests can pause and resume it
 * and stopScreen can pause it after every test.
 */
package com.norvidor.galanzair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvidor.blgalanzparse.data.GalanzInfo;
import com.norvidor.galanzair.activity.AirControlActivity;
import com.norvidor.galanzair.activity.DeviceActivity;
import com.norvidor.galanzair.activity.SetTimerActivity;
import com.norvidor.galanzair.view.MyProgressDialog;
import com.norvidor.galanzair.view.WheelView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AirConditionerTest extends AppTestCase {

	/**
	 * MAC of the list row that openAir gives a product type, so that tapping the row opens the
	 * control screen.
	 */
	private static final String AC = "b4:43:0d:10:00:01";
	/**
	 * Index equals the digit the image shows, so shownTem turns a drawable back into a digit by
	 * its position; the order must stay d0 to d9.
	 */
	private static final int[] DIGITS = { R.drawable.d0, R.drawable.d1, R.drawable.d2, R.drawable.d3, R.drawable.d4,
			R.drawable.d5, R.drawable.d6, R.drawable.d7, R.drawable.d8, R.drawable.d9 };

	/**
	 * Holds the utterance files written by say; the rule deletes them after each test.
	 */
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	/**
	 * Stays null until openAir runs, so stopScreen pauses only a screen that was opened.
	 */
	private ActivityController<AirControlActivity> mAir;

	/** Taps the air conditioner of the given kind in the list and starts the screen it opens. */
	private AirControlActivity openAir(int kind) throws Exception {
		// The list must already hold its six network devices before registerModel, since
		// registerModel searches GalanzApplaction.allDeviceList and throws when the MAC is
		// missing.
		DeviceActivity list = launchWithDevices();
		registerModel(AC, kind);
		ListView listView = (ListView) list.findViewById(R.id.device_list_view);
		// Row 0 is tapped here, so the test depends on the AC device being first in the list.
		listView.performItemClick(listView.getChildAt(0), 0, 0);
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(AirControlActivity.class.getName(), intent.getComponent().getClassName());
		// The screen is built from the intent the list recorded rather than started by the list
		// itself, which is how Robolectric runs a started activity.
		mAir = Robolectric.buildActivity(AirControlActivity.class, intent).setup();
		return mAir.get();
	}

	/** Closes the sheets (which stops their refresh) and leaves the screen (which stops its poll). */
	@After
	public void stopScreen() {
		// JUnit runs this subclass @After before AppTestCase.resetApp, so the sheets and the poll
		// stop before the app's statics are nulled.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			dialog.dismiss();
		}
		shadowOf(Looper.getMainLooper()).idle();
		if (mAir != null) {
			mAir.pause();
		}
		// Cleared so a later test does not read the utterance file of this one.
		System.clearProperty("iflytek.utterances");
	}

	/** The appliance's own state, read from the simulated network. */
	private GalanzInfo appliance() {
		// Reads the appliance itself: a query frame goes over the network and its answer is
		// parsed. The app's cached copy is never consulted, so the assertions see what the device
		// really holds.
		return GalanzApplaction.mBLGalanzParse.parGalanzInfo(send(GalanzApplaction.mBLGalanzParse.queryAcInfo()));
	}

	private byte[] send(byte[] frame) {
		return send(GalanzApplaction.mControlDevice, frame);
	}

	private void turnOn(AirControlActivity air) throws Exception {
		click(air.findViewById(R.id.btn_open));
		waitFor(() -> air.findViewById(R.id.open_layout).getVisibility() == View.VISIBLE);
	}

	/** The temperature the digit images of the big display show. */
	private int shownTem(AirControlActivity air) {
		// The big display is read from its first two image children, tens digit first; for d2 then
		// d6 the loop gives 0*10+2=2, then 2*10+6=26.
		ViewGroup tem = (ViewGroup) air.findViewById(R.id.ac_tem);
		int value = 0;
		for (int i = 0; i < 2; i++) {
			int res = shadowOf(((ImageView) tem.getChildAt(i)).getDrawable()).getCreatedFromResId();
			int digit = 0;
			// A drawable that is not in DIGITS runs past the end of the array and fails the test
			// with ArrayIndexOutOfBoundsException.
			while (DIGITS[digit] != res) {
				digit++;
			}
			value = value * 10 + digit;
		}
		return value;
	}

	/** Waits until the "Saving" dialog of a command has gone: the appliance has answered. */
	private void waitSaved() throws Exception {
		// Also holds when no progress dialog was ever shown, since the latest dialog is then of
		// another kind or null.
		waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof MyProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Taps a wheel the given number of rows below its middle row. */
	private void tapWheelRowsBelow(View wheel, int rows) {
		// The wheel is taken to show five rows, each a fifth of its height; for a height of 250
		// px, two rows below gives y = 125 + 2 * 50 = 225.
		float y = wheel.getHeight() / 2f + rows * wheel.getHeight() / 5f;
		touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, y);
		touch(wheel, MotionEvent.ACTION_UP, wheel.getWidth() / 2f, y);
	}

	private void say(String... utterances) throws Exception {
		// The phrases are written one per line, and the voice tests expect one line to be used per
		// spoken turn, in order.
		File file = mFolder.newFile();
		Files.write(file.toPath(), String.join("\n", utterances).getBytes(StandardCharsets.UTF_8));
		System.setProperty("iflytek.utterances", file.getPath());
	}

	/** Opens the voice dialog as a user on mobile data does (confirming the data hint) and speaks. */
	private Dialog speak(AirControlActivity air) {
		// The first dialog is the mobile-data hint; confirming it is what opens the voice dialog.
		click(air.findViewById(R.id.btn_right));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes));
		Dialog voice = ShadowDialog.getLatestDialog();
		click(voice.findViewById(R.id.btn_sound));
		return voice;
	}

	@Test
	public void powerOnAndOffAndThePollShowsAChangeMadeElsewhere() throws Exception {
		AirControlActivity air = openAir(1);
		assertEquals(View.VISIBLE, air.findViewById(R.id.close_layout).getVisibility());
		// While the appliance is off, the screen shows the temperature as text in view_tem instead
		// of the digit images.
		assertEquals("27°C", ((TextView) air.findViewById(R.id.view_tem)).getText().toString());

		turnOn(air);
		assertEquals(1, appliance().getPower());
		// Turning on leaves the appliance at speed 2, which the wind-sheet tests start from.
		assertEquals(2, appliance().getWindSpeed());

		click(air.findViewById(R.id.btn_close));
		waitFor(() -> air.findViewById(R.id.close_layout).getVisibility() == View.VISIBLE);
		assertEquals(0, appliance().getPower());

		// another phone turns it on: the screen's poll brings it
		GalanzInfo state = appliance();
		state.setPower(1);
		send(GalanzApplaction.mBLGalanzParse.controlAc(state));
		waitFor(() -> air.findViewById(R.id.open_layout).getVisibility() == View.VISIBLE);
	}

	@Test
	public void temperatureIsRefusedInFanModeAndSetByWheelAndTouchBarAfterChoosingCool() throws Exception {
		AirControlActivity air = openAir(1);
		turnOn(air);

		// the appliance is in fan mode: the wheel is refused
		Dialog before = ShadowDialog.getLatestDialog();
		click(air.findViewById(R.id.btn_show_tem));
		assertEquals(air.getString(R.string.error_set_temp), ShadowToast.getTextOfLatestToast());
		// The same dialog is still the latest, so the refusal opened no wheel.
		assertTrue(before == ShadowDialog.getLatestDialog());

		// mode: cool
		click(air.findViewById(R.id.btn_mode));
		GridView modes = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.mode_grilview);
		// The label at grid position 1 is checked first, because the click that follows chooses by
		// position.
		assertEquals(air.getString(R.string.mode_cool), ((TextView) modes.getAdapter().getView(1, null, modes).findViewById(R.id.item)).getText().toString());
		modes.performItemClick(null, 1, 1);
		// Mode 4 is what the appliance reports once cool is chosen, and choosing cool sets 26
		// degrees.
		waitFor(() -> appliance().getMode() == 4);
		waitFor(() -> ((TextView) air.findViewById(R.id.btn_mode)).getText().toString().equals(air.getString(R.string.mode_cool)));
		assertEquals(26, appliance().getTem());
		assertEquals(26, shownTem(air));

		// the wheel: two rows down from 26 is 28
		click(air.findViewById(R.id.btn_show_tem));
		Dialog wheelAlert = ShadowDialog.getLatestDialog();
		tapWheelRowsBelow(wheelAlert.findViewById(R.id.wheel_hour), 2);
		click(wheelAlert.findViewById(R.id.time_set_confirm));
		waitFor(() -> appliance().getTem() == 28);
		waitFor(() -> shownTem(air) == 28);

		// the touch bar: the third of its sixteen steps is 18
		View bar = air.findViewById(R.id.tem_progress);
		// x is 3/16 of the track past the left padding; for a track of 160 px that is 30 px in.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 3 / 16f;
		touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
		// The display already shows 18 while the finger is down, before ACTION_UP; the appliance
		// reaches 18 only after the finger lifts.
		assertEquals(18, shownTem(air));
		touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
		waitFor(() -> appliance().getTem() == 18);
		assertEquals(18, shownTem(air));
	}

	@Test
	public void fanSpeedAndSwing() throws Exception {
		AirControlActivity air = openAir(2);
		turnOn(air);

		click(air.findViewById(R.id.btn_weed));
		Dialog wind = ShadowDialog.getLatestDialog();
		SeekBar bar = tapWindBar(wind);
		waitFor(() -> appliance().getWindSpeed() == 3);
		// Bar progress is the speed times 20: speed 3 shows 60, and speed 2 shows 40 in
		// sheetChangesThatFailToSendAreNotKept.
		assertEquals(60, bar.getProgress());

		// Each tap moves the up-down position by one, 0 to 1 to 2, and the sheet's text reports
		// both positions.
		click(wind.findViewById(R.id.up_down_swing_btn));
		waitFor(() -> appliance().getUpDownPan() == 1);
		click(wind.findViewById(R.id.up_down_swing_btn));
		waitFor(() -> appliance().getUpDownPan() == 2);
		click(wind.findViewById(R.id.left_right_swing_btn));
		waitFor(() -> appliance().getLeftRightPan() == 1);
		assertEquals("Left-right position 1, up-down position 2",
				((TextView) wind.findViewById(R.id.wind_swing_text)).getText().toString());
	}

	@Test
	public void moreFunctionsSleepAndDisplay() throws Exception {
		AirControlActivity air = openAir(2);
		turnOn(air);

		click(air.findViewById(R.id.btn_tem_red));
		GridView more = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.more_grilview);
		// electric heat is refused out of heating mode, and nothing is sent
		more.performItemClick(null, 1, 1);
		assertEquals(air.getString(R.string.error_elec_heat), ShadowToast.getTextOfLatestToast());
		// Items 3 and 0 each send a command, so each waits for its saving dialog before the next
		// tap.
		more.performItemClick(null, 3, 3);
		waitSaved();
		more.performItemClick(null, 0, 0);
		waitSaved();
		GalanzInfo state = appliance();
		// The speed drops from 2 to 1 once these items are on.
		assertEquals(1, state.getWindSpeed());
		assertEquals(1, state.getSleepMode());
		assertEquals(1, state.getScreenOff());
		assertEquals(0, state.getElectricalHeat());
		// A fresh item view is built for position 3, so its colour comes from the adapter's
		// current state; blue marks sleep as on.
		TextView sleep = (TextView) more.getAdapter().getView(3, null, more).findViewById(R.id.item);
		assertEquals(air.getResources().getColor(R.color.color_blue), sleep.getCurrentTextColor());
	}

	@Test
	public void timerOnWhileOffAndTimerOffWhileOn() throws Exception {
		AirControlActivity air = openAir(1);

		click(air.findViewById(R.id.btn_open_time));
		SetTimerActivity timer = startedActivity(air, SetTimerActivity.class);
		// The hour wheel opens at 1 h, so two rows down gives 3 h.
		tapWheelRowsBelow(timer.findViewById(R.id.timer_hour), 2);
		assertEquals("Turns on in 3 h", ((TextView) timer.findViewById(R.id.timer_hint)).getText().toString());
		click(timer.findViewById(R.id.timer_btn_confirm));
		waitFor(() -> timer.isFinishing());
		GalanzInfo state = appliance();
		assertEquals(1, state.getTimerOnEnable());
		// The timer is stored in ten-minute steps: 3 h is 180 / 10 = 18, 1 h is 6 and 30 min is 3.
		assertEquals(18, state.getTimerOnTime());
		assertEquals(0, state.getTimerOffEnable());
		// Pausing and resuming the screen makes it show the new timer in timer_view.
		mAir.pause().resume();
		assertEquals("Turns on in 3 h 0 min", ((TextView) air.findViewById(R.id.timer_view)).getText().toString());

		turnOn(air);
		click(air.findViewById(R.id.btn_time));
		SetTimerActivity offTimer = startedActivity(air, SetTimerActivity.class);
		// Confirming without moving the wheel keeps its starting 1 h. Setting the off-timer turns
		// the on-timer off.
		click(offTimer.findViewById(R.id.timer_btn_confirm));
		waitFor(() -> offTimer.isFinishing());
		state = appliance();
		assertEquals(1, state.getTimerOffEnable());
		assertEquals(6, state.getTimerOffTime());
		assertEquals(0, state.getTimerOnEnable());
		mAir.pause().resume();
		assertEquals("Turns off in 1 h 0 min", ((TextView) air.findViewById(R.id.timer_view)).getText().toString());
	}

	@Test
	public void voiceTurnsOnChangesModeAndLeavesAnUnknownPhraseUnsent() throws Exception {
		AirControlActivity air = openAir(1);
		say("开机", "制冷模式", "今天天气怎么样");

		Dialog voice = speak(air);
		waitFor(() -> appliance().getPower() == 1);
		waitFor(() -> air.findViewById(R.id.open_layout).getVisibility() == View.VISIBLE);
		assertTrue(!voice.isShowing());

		speak(air);
		waitFor(() -> appliance().getMode() == 4);
		assertEquals(26, appliance().getTem());
		waitFor(() -> ((TextView) air.findViewById(R.id.btn_mode)).getText().toString().equals(air.getString(R.string.mode_cool)));

		GalanzInfo before = appliance();
		voice = speak(air);
		waitFor(() -> "今天天气怎么样".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(voice.isShowing());
		GalanzInfo after = appliance();
		assertEquals(before.getMode(), after.getMode());
		assertEquals(before.getTem(), after.getTem());
		assertEquals(before.getPower(), after.getPower());
	}

	@Test
	public void timerUnderAnHourAndATimerThatFailsToSendIsNotKept() throws Exception {
		AirControlActivity air = openAir(1);
		// another phone sets the timer to 30 minutes: the screen's poll brings it
		GalanzInfo state = appliance();
		state.setTimerOnEnable(1);
		state.setTimerOnTime(3);
		send(GalanzApplaction.mBLGalanzParse.controlAc(state));
		waitFor(() -> text(air, R.id.timer_view).equals("Turns on in 0 h 30 min"));

		click(air.findViewById(R.id.btn_open_time));
		// The control screen is paused while the timer screen is in front, as leaving it would, so
		// its poll stops.
		mAir.pause();
		SetTimerActivity timer = startedActivity(air, SetTimerActivity.class);
		assertEquals("Turns on in 30 min", text(timer, R.id.timer_hint));
		// A 30-minute timer puts the hour wheel at row 0 and shows minutes only.
		assertEquals(0, ((WheelView) timer.findViewById(R.id.timer_hour)).getCurrentItem());

		// the phone loses the network: 3 h is not sent, and the screens keep 30 minutes
		GalanzApplaction.mBlNetwork = null;
		tapWheelRowsBelow(timer.findViewById(R.id.timer_hour), 2);
		click(timer.findViewById(R.id.timer_btn_confirm));
		waitSaved();
		assertEquals(air.getString(R.string.err_network), ShadowToast.getTextOfLatestToast());
		// The app's cached copy still holds 3, or 30 minutes, not 18.
		assertEquals(3, GalanzApplaction.mControlDevice.getGalanzInfo().getTimerOnTime());
		mAir.resume();
		assertEquals("Turns on in 0 h 30 min", text(air, R.id.timer_view));
	}

	@Test
	public void sheetChangesThatFailToSendAreNotKept() throws Exception {
		AirControlActivity air = openAir(2);
		turnOn(air);
		GalanzApplaction.mBlNetwork = null;

		click(air.findViewById(R.id.btn_weed));
		Dialog wind = ShadowDialog.getLatestDialog();
		SeekBar bar = tapWindBar(wind);
		waitSaved();
		assertEquals(air.getString(R.string.err_network), ShadowToast.getTextOfLatestToast());
		assertEquals(2, GalanzApplaction.mControlDevice.getGalanzInfo().getWindSpeed());
		// the sheet's next refresh still shows the speed last reported
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();
		// 40 is speed 2, the last speed the appliance reported, not the 60 the tap set.
		assertEquals(40, bar.getProgress());
		wind.dismiss();

		click(air.findViewById(R.id.btn_tem_red));
		GridView more = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.more_grilview);
		more.performItemClick(null, 3, 3);
		waitSaved();
		assertEquals(0, GalanzApplaction.mControlDevice.getGalanzInfo().getSleepMode());
		TextView sleep = (TextView) more.getAdapter().getView(3, null, more).findViewById(R.id.item);
		// Sleep stays off, so its item is not drawn blue.
		assertTrue(air.getResources().getColor(R.color.color_blue) != sleep.getCurrentTextColor());
	}

	/** Taps the wind sheet's speed bar at 58% of its track, where it snaps to speed 3. */
	private SeekBar tapWindBar(Dialog wind) {
		SeekBar bar = (SeekBar) wind.findViewById(R.id.wind_bar);
		// 58% lies nearest the 60 mark of a bar on which each speed is 20 steps of progress.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.58f;
		touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
		touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
		return bar;
	}
}
