/*
 * Walks the electric oven's control menu, setting screen and running-state screen by touch, and
 * after each step asks the oven over the simulated network what it holds. Each screen is built
 * from the intent the app started, and next() pauses the screen it replaces so that screen's
 * poller stops. The oven is read through oven(), which needs mOven from openOven first. The @After
 * step pauses the front screen and restores the network file property that
 * finishedPanelLeadsBackToTheMenu overrides.
 */
package com.norvidor.galanzair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvidor.blgalanzparse.data.GalanzElectricOven;
import com.norvidor.galanzair.activity.ElectricOvenStateActivity;
import com.norvidor.galanzair.activity.ElectricovenControlActivity;
import com.norvidor.galanzair.activity.ElectricovenSettingActivity;
import com.norvidor.galanzair.db.data.ManageDevice;
import com.norvidor.galanzair.view.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ElectricOvenTest extends AppTestCase {

	/**
	 * The oven's MAC in the simulated network: tapOven finds its row by it, and
	 * finishedPanelLeadsBackToTheMenu rewrites that device's state.
	 */
	private static final String OVEN = "b4:43:0d:10:00:05";

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private final String mNetworkFile = System.getProperty("blnetwork.file");

	/**
	 * Set by openOven; oven() and ovenCountsDownTo send to this device, so they are only used
	 * after openOven.
	 */
	private ManageDevice mOven;
	/** The screen in front. */
	private ActivityController<?> mScreen;

	/** Starts the app, taps the oven in the list and returns the screen that opens. */
	private <T extends Activity> T openOven(Class<T> screen) throws Exception {
		// The list comes up first so that the oven's row exists; registerModel runs before the
		// tap, and its result is kept for the oven queries.
		launchWithDevices();
		mOven = registerModel(OVEN, 1);
		return tapOven(screen);
	}

	/** Taps the oven in the list and returns the screen that opens. */
	private <T extends Activity> T tapOven(Class<T> screen) throws Exception {
		// Every row whose device has the oven's MAC is clicked with its laid-out child view; if
		// none matches, the wait in next() has no screen to find.
		ListView rows = (ListView) mLauncher.get().findViewById(R.id.device_list_view);
		for (int i = 0; i < rows.getCount(); i++) {
			if (((ManageDevice) rows.getItemAtPosition(i)).getDeviceMac().equals(OVEN)) {
				rows.performItemClick(rows.getChildAt(i), i, i);
			}
		}
		return next(screen);
	}

	/**
	 * Waits for the app to open a screen of that class and brings it to the front over the one there,
	 * which pauses. Other screens the app asks for meanwhile are passed over: a screen's poll may
	 * still ask for one as it pauses.
	 */
	private <T extends Activity> T next(Class<T> screen) throws Exception {
		// Intents for other screen classes are dropped until one for the wanted class heads the
		// queue; peek leaves that one in place so it is taken just below. Example: queue [state
		// screen, setting screen] with screen = setting drops the state intent and returns true.
		waitFor(() -> {
			Intent intent;
			while ((intent = shadowOf(app()).peekNextStartedActivity()) != null
					&& !intent.getComponent().getClassName().equals(screen.getName())) {
				shadowOf(app()).getNextStartedActivity();
			}
			return intent != null;
		});
		Intent intent = shadowOf(app()).getNextStartedActivity();
		// The screen being replaced is paused before the new one is set up, so its poller stops
		// asking for screens.
		if (mScreen != null) {
			mScreen.pause();
		}
		// setup() takes the new activity through create, start and resume; it becomes mScreen for
		// the next call and for the @After step.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		mScreen = controller;
		// The new screen's posted work runs for 100 ms of test time; any screens started
		// meanwhile, such as one the paused screen's last poll asked for, are then discarded so
		// they are not taken for the next wanted screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		while (shadowOf(app()).getNextStartedActivity() != null) {
			// what the paused screen's last poll asked for
		}
		return controller.get();
	}

	/** Stops the pollers of the screen in front; the next app reads the usual network. */
	@After
	public void pauseScreen() {
		if (mScreen != null) {
			mScreen.pause();
		}
		// Restored after every test because finishedPanelLeadsBackToTheMenu points it at a
		// temporary file.
		System.setProperty("blnetwork.file", mNetworkFile);
	}

	/** What the oven holds now, asked over the network. */
	private GalanzElectricOven oven() {
		// Queries the oven and parses the reply, so assertions see the device's state rather than
		// what a screen shows.
		return GalanzApplaction.mBLGalanzParse.parGalanzElectricOvenInfo(send(mOven, GalanzApplaction.mBLGalanzParse.queryElectricOvenInfo()));
	}

	/** Taps the bar at its stop. */
	private void slide(SeekBar bar, int stop) {
		// The tap lands at the stop's share of the track between the paddings. Example: width 320,
		// paddings 16 and 16, max 20, stop 5 gives x = 16 + 288 * 5 / 20 = 88.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * stop / (float) bar.getMax();
		touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
		touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
		assertEquals(stop, bar.getProgress());
	}

	/** Drags the wheel until it shows the item, as a finger that watches it. */
	private void turn(WheelView wheel, int item) {
		float x = wheel.getWidth() / 2f;
		float y = wheel.getHeight() / 2f;
		// Moving the finger up, 4 pixels per move, advances the wheel to a higher item; moving
		// down goes back.
		float step = item > wheel.getCurrentItem() ? -4 : 4;
		touch(wheel, MotionEvent.ACTION_DOWN, x, y);
		// Moves stop as soon as the wheel shows the item, so it is not overshot; the 10000-move
		// bound ends a drag that never gets there, and the assertion then fails.
		for (int i = 0; i < 10000 && wheel.getCurrentItem() != item; i++) {
			y += step;
			touch(wheel, MotionEvent.ACTION_MOVE, x, y);
		}
		touch(wheel, MotionEvent.ACTION_UP, x, y);
		assertEquals(item, wheel.getCurrentItem());
	}

	/** The oven counts down: it reports that many minutes left. */
	private void ovenCountsDownTo(int minutes) {
		// The current state is read back and only the minutes are changed before it is written, so
		// the rest of the run's settings stay as they were.
		GalanzElectricOven state = oven();
		state.setTiming_minute(minutes);
		send(mOven, GalanzApplaction.mBLGalanzParse.setGalanzElectricOvenInfo(state));
	}

	@Test
	public void pizzaStartsWithItsTemperatureAndTimeAndTheStateScreenCountsDown() throws Exception {
		ElectricovenControlActivity control = openOven(ElectricovenControlActivity.class);
		click(control.findViewById(R.id.iv_pizza));
		ElectricovenSettingActivity setting = next(ElectricovenSettingActivity.class);
		assertTrue(text(setting, R.id.tv_choosen_menu).endsWith("Pizza"));
		// Pizza's temperature bar runs from 150 to 230; stop 5 is expected to send 200, and the
		// wheel's item 30 to send 30 minutes.
		assertEquals("150", text(setting, R.id.tv_start_temper));
		assertEquals("230", text(setting, R.id.tv_end_temper));
		slide((SeekBar) setting.findViewById(R.id.bar1_choose_temper), 5);
		turn((WheelView) setting.findViewById(R.id.oven_cook_wheel_min), 30);
		click(setting.findViewById(R.id.menu_start));

		ElectricOvenStateActivity state = next(ElectricOvenStateActivity.class);
		GalanzElectricOven oven = oven();
		assertEquals(1, oven.getPower());
		assertEquals(1, oven.getMenu());
		assertEquals(200, oven.getTop_tube_temper_set());
		assertEquals(30, oven.getTiming_minute());
		assertTrue(text(state, R.id.tv_choosen_menu).endsWith("Pizza"));
		assertEquals("30", text(state, R.id.tv_oven_left_min));
		// The ring's fields are read by reflection: at start the whole 30 minutes is the maximum
		// and no progress has been made.
		View ring = state.findViewById(R.id.state_time_progress);
		assertEquals(30, (int) ReflectionHelpers.getField(ring, "mMaxProgress"));
		assertEquals(0, (int) ReflectionHelpers.getField(ring, "mMainProgress"));

		// Once the oven reports 20 minutes left, the screen's poll shows it, and the ring's
		// progress is the time used, 30 - 20 = 10.
		ovenCountsDownTo(20);
		waitFor(() -> text(state, R.id.tv_oven_left_min).equals("20"));
		assertEquals(10, (int) ReflectionHelpers.getField(ring, "mMainProgress"));
	}

	@Test
	public void quickStartAsksFirst() throws Exception {
		ElectricovenControlActivity control = openOven(ElectricovenControlActivity.class);
		click(control.findViewById(R.id.tv_quick_start));
		// The latest dialog is the confirmation; answering no must leave the oven at power 0.
		Dialog confirm = ShadowDialog.getLatestDialog();
		click(confirm.findViewById(R.id.dialog_no));
		assertEquals(0, oven().getPower());

		click(control.findViewById(R.id.tv_quick_start));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes));
		ElectricOvenStateActivity state = next(ElectricOvenStateActivity.class);
		GalanzElectricOven oven = oven();
		assertEquals(1, oven.getPower());
		// Quick start sends menu 11 with 5 minutes, which the state screen shows zero-padded as
		// 05.
		assertEquals(11, oven.getMenu());
		assertEquals(5, oven.getTiming_minute());
		assertTrue(text(state, R.id.tv_choosen_menu).endsWith("Quick start"));
		assertEquals("05", text(state, R.id.tv_oven_left_min));
	}

	@Test
	public void temperatureControlSendsBothTubesRotisserieAndFan() throws Exception {
		ElectricovenControlActivity control = openOven(ElectricovenControlActivity.class);
		click(control.findViewById(R.id.iv_control_temper));
		ElectricovenSettingActivity setting = next(ElectricovenSettingActivity.class);
		assertTrue(text(setting, R.id.tv_choosen_menu).endsWith("Temperature control"));
		// Temperature control hides the single temperature bar and sets each tube separately:
		// stops 14 and 6 are expected to send 200 and 120.
		assertEquals(View.GONE, setting.findViewById(R.id.bar1_choose_temper).getVisibility());
		slide((SeekBar) setting.findViewById(R.id.bar1_top_pipe), 14);
		slide((SeekBar) setting.findViewById(R.id.bar1_bottom_pipe), 6);
		// One tap each on the rotisserie and fan switches, after which the oven is expected to
		// hold 0 for both.
		click(setting.findViewById(R.id.tv__mode_synchronization));
		click(setting.findViewById(R.id.tv_pipe_wind_mode));
		turn((WheelView) setting.findViewById(R.id.oven_cook_wheel_min), 45);
		click(setting.findViewById(R.id.menu_start));

		ElectricOvenStateActivity state = next(ElectricOvenStateActivity.class);
		GalanzElectricOven oven = oven();
		assertEquals(1, oven.getPower());
		assertEquals(10, oven.getMenu());
		assertEquals(200, oven.getTop_tube_temper_set());
		assertEquals(120, oven.getBottom_tube_temper_set());
		assertEquals(0, oven.getSynchronous_motor());
		assertEquals(0, oven.getFan_motor());
		assertEquals(45, oven.getTiming_minute());
		assertEquals("45", text(state, R.id.tv_oven_left_min));
	}

	@Test
	public void pausedOvenTogglesItsTubesAndContinuesOrCancels() throws Exception {
		ElectricovenControlActivity control = openOven(ElectricovenControlActivity.class);
		click(control.findViewById(R.id.iv_control_temper));
		// The run starts with the setting screen's untouched values and is then stopped from the
		// state screen: the app opens the setting screen again and the oven is expected at power
		// 2.
		click(next(ElectricovenSettingActivity.class).findViewById(R.id.menu_start));
		click(next(ElectricOvenStateActivity.class).findViewById(R.id.tv_stop));
		next(ElectricovenSettingActivity.class);
		assertEquals(2, oven().getPower());

		// the list opens a paused oven at its setting screen too
		mScreen.pause();
		mScreen = null;
		returnToLauncher();
		ElectricovenSettingActivity paused = tapOven(ElectricovenSettingActivity.class);
		// The paused run keeps its 20 minutes, and the paused screen hides its start button.
		assertTrue(text(paused, R.id.tv_left_time).contains("20"));
		assertEquals(View.GONE, paused.findViewById(R.id.menu_start).getVisibility());
		int on = paused.getResources().getColor(R.color.electric_oven_yellow);
		TextView top = (TextView) paused.findViewById(R.id.tv_top_pipe_show);
		// Each tube switch is tapped and the test waits for its text to turn yellow before
		// querying; both tubes end up powered while the oven stays paused at power 2.
		click(top);
		waitFor(() -> top.getCurrentTextColor() == on);
		TextView bottom = (TextView) paused.findViewById(R.id.tv_bottom_pipe_show);
		click(bottom);
		waitFor(() -> bottom.getCurrentTextColor() == on);
		assertEquals(1, oven().getTop_heating_tube_power());
		assertEquals(1, oven().getBottom_heating_tube_power());
		assertEquals(2, oven().getPower());

		// Stop 12 on the top tube is expected to send 180; continuing resumes the run at power 1
		// with menu 10 and the kept 20 minutes.
		slide((SeekBar) paused.findViewById(R.id.bar1_top_pipe), 12);
		click(paused.findViewById(R.id.tv_oven_go_on));
		ElectricOvenStateActivity state = next(ElectricOvenStateActivity.class);
		GalanzElectricOven oven = oven();
		assertEquals(1, oven.getPower());
		assertEquals(10, oven.getMenu());
		assertEquals(180, oven.getTop_tube_temper_set());
		assertEquals(20, oven.getTiming_minute());

		// Stop and then cancel on the setting screen ends the run: the app returns to the control
		// screen and the oven is off.
		click(state.findViewById(R.id.tv_stop));
		click(next(ElectricovenSettingActivity.class).findViewById(R.id.tv_cancel));
		next(ElectricovenControlActivity.class);
		assertEquals(0, oven().getPower());
	}

	@Test
	public void eachMenuStartsUnderItsNameAndCancels() throws Exception {
		ElectricovenControlActivity control = openOven(ElectricovenControlActivity.class);
		// The three arrays are parallel: entry i gives the icon tapped, the menu number the oven
		// must receive and the name the screens must end with, e.g. iv_chicken, 4, Chicken.
		int[] icons = { R.id.iv_fish, R.id.iv_chicken, R.id.iv_unfreeze, R.id.iv_oven_cake, R.id.iv_potato };
		int[] menus = { 2, 4, 5, 6, 7 };
		String[] names = { "Fish", "Chicken", "Unfreeze", "Cake", "Potato" };
		for (int i = 0; i < icons.length; i++) {
			click(control.findViewById(icons[i]));
			ElectricovenSettingActivity setting = next(ElectricovenSettingActivity.class);
			assertTrue(text(setting, R.id.tv_choosen_menu).endsWith(names[i]));
			click(setting.findViewById(R.id.menu_start));
			ElectricOvenStateActivity state = next(ElectricOvenStateActivity.class);
			assertEquals(menus[i], oven().getMenu());
			assertEquals(1, oven().getPower());
			assertTrue(text(state, R.id.tv_choosen_menu).endsWith(names[i]));
			// Cancel on the state screen goes back to the control screen, whose new instance is
			// used for the next icon tap.
			click(state.findViewById(R.id.tv_cancel));
			control = next(ElectricovenControlActivity.class);
			assertEquals(0, oven().getPower());
		}
	}

	@Test
	public void unfreezeSendsItsMinutesAndNoHour() throws Exception {
		ElectricovenControlActivity control = openOven(ElectricovenControlActivity.class);
		click(control.findViewById(R.id.iv_unfreeze));
		ElectricovenSettingActivity setting = next(ElectricovenSettingActivity.class);
		// Unfreeze hides the hour wheel, so the oven must get hour 0 and only the 40 minutes.
		assertEquals(View.GONE, setting.findViewById(R.id.oven_cook_wheel_hour).getVisibility());
		turn((WheelView) setting.findViewById(R.id.oven_cook_wheel_min), 40);
		click(setting.findViewById(R.id.menu_start));
		next(ElectricOvenStateActivity.class);
		assertEquals(5, oven().getMenu());
		assertEquals(0, oven().getTiming_hour());
		assertEquals(40, oven().getTiming_minute());
	}

	@Test
	public void breadLevelAndFermentationHoursAreSent() throws Exception {
		ElectricovenControlActivity control = openOven(ElectricovenControlActivity.class);
		click(control.findViewById(R.id.iv_bread));
		ElectricovenSettingActivity bread = next(ElectricovenSettingActivity.class);
		// Bread hides the cook time; stop 1 on the level bar is expected to send level 2.
		assertEquals(View.GONE, bread.findViewById(R.id.cook_time_layout).getVisibility());
		slide((SeekBar) bread.findViewById(R.id.bar1_choose_level), 1);
		click(bread.findViewById(R.id.menu_start));
		ElectricOvenStateActivity state = next(ElectricOvenStateActivity.class);
		assertEquals(3, oven().getMenu());
		assertEquals(2, oven().getBread_level());
		assertTrue(text(state, R.id.tv_choosen_menu).endsWith("Bread"));

		click(state.findViewById(R.id.tv_cancel));
		click(next(ElectricovenControlActivity.class).findViewById(R.id.iv_fermentation));
		ElectricovenSettingActivity fermentation = next(ElectricovenSettingActivity.class);
		turn((WheelView) fermentation.findViewById(R.id.oven_cook_wheel_hour), 2);
		// one row back from 0 the minute wheel turns round to its last minute, 59
		WheelView minutes = (WheelView) fermentation.findViewById(R.id.oven_cook_wheel_min);
		// From 0, the minute wheel is dragged down 4 pixels at a time until it leaves 0; the item
		// it moves to must be 59.
		turn(minutes, 0);
		float y = minutes.getHeight() / 2f;
		touch(minutes, MotionEvent.ACTION_DOWN, minutes.getWidth() / 2f, y);
		while (minutes.getCurrentItem() == 0) {
			touch(minutes, MotionEvent.ACTION_MOVE, minutes.getWidth() / 2f, y += 4);
		}
		touch(minutes, MotionEvent.ACTION_UP, minutes.getWidth() / 2f, y);
		assertEquals(59, minutes.getCurrentItem());
		turn(minutes, 15);
		click(fermentation.findViewById(R.id.menu_start));
		state = next(ElectricOvenStateActivity.class);
		GalanzElectricOven oven = oven();
		assertEquals(8, oven.getMenu());
		assertEquals(2, oven.getTiming_hour());
		assertEquals(15, oven.getTiming_minute());
		// The state screen shows the whole time in minutes: 2 hours and 15 minutes give 2 * 60 +
		// 15 = 135.
		assertEquals("135", text(state, R.id.tv_oven_left_min));
	}

	@Test
	public void finishedPanelLeadsBackToTheMenu() throws Exception {
		// A copy of the network file gets the oven's state replaced by power 3 and menu 6 and is
		// written to a temporary file; the property points at it before openOven launches the app,
		// so the app starts with that state.
		JSONObject network = new JSONObject(new String(Files.readAllBytes(Paths.get(mNetworkFile)), StandardCharsets.UTF_8));
		JSONArray devices = network.getJSONArray("devices");
		for (int i = 0; i < devices.length(); i++) {
			if (devices.getJSONObject(i).getString("mac").equals(OVEN)) {
				devices.getJSONObject(i).put("state", new JSONObject().put("power", 3).put("menu", 6));
			}
		}
		File file = mFolder.newFile("network.json");
		Files.write(file.toPath(), network.toString().getBytes(StandardCharsets.UTF_8));
		System.setProperty("blnetwork.file", file.getPath());

		ElectricOvenStateActivity state = openOven(ElectricOvenStateActivity.class);
		// This oven opens straight at the state screen's finished panel, named after menu 6, Cake;
		// OK leads to the control screen and turns the oven off.
		assertEquals(View.VISIBLE, state.findViewById(R.id.ry_electric_oven_finished).getVisibility());
		assertEquals(View.GONE, state.findViewById(R.id.ry_electric_oven_body).getVisibility());
		assertTrue(text(state, R.id.tv_choosen_menu).endsWith("Cake"));
		click(state.findViewById(R.id.tv_electic_oven_ok));
		next(ElectricovenControlActivity.class);
		assertEquals(0, oven().getPower());
	}
}
