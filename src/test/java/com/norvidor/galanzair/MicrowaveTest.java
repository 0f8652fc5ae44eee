/*
 * Walks the microwave's screens as a user would and, after each step, queries the microwave
 * directly for the state it holds. Most tests open the control screen, pick a programme, set its
 * time, weight, firepower or appointment on wheels and seek bars, and start it. startAndCancel
 * confirms the start, takes a snapshot while the state screen shows, and cancels, so the next
 * programme begins from a cancelled oven. Screens come to the front with next(), and back() is
 * called after each one finishes, so the screen below is resumed before it is used again.
 */
package com.norvidor.galanzair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.norvidor.blgalanzparse.data.GalanzMicroWaveOven;
import com.norvidor.galanzair.activity.IntelligentControlActivity;
import com.norvidor.galanzair.activity.KidlocktActivity;
import com.norvidor.galanzair.activity.MicaowaveModeSetActivity;
import com.norvidor.galanzair.activity.MicaowaveStateActivity;
import com.norvidor.galanzair.activity.MicrowaveCloudMenuSetActivity;
import com.norvidor.galanzair.activity.MicrowaveControlActivity;
import com.norvidor.galanzair.common.CommonUnit;
import com.norvidor.galanzair.view.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The fixed screen size gives every view a laid-out size, and tapWheel asserts that a wheel has a
 * height before it taps it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class MicrowaveTest extends MicrowaveTestCase {

	/** Start, confirm, then cancel on the state screen, which closes; returns what started. */
	private GalanzMicroWaveOven startAndCancel(Activity screen, int startId) throws Exception {
		click(screen.findViewById(startId));
		Dialog confirm = confirmDialog();
		// Pressing start only opens the dialog, and the oven holds power 0 until the start is
		// confirmed.
		assertEquals(0, appliance().getPower());
		click(confirm.findViewById(R.id.dialog_yes));
		MicaowaveStateActivity state = next(MicaowaveStateActivity.class);
		// The snapshot is taken before the cancel, so the caller sees the running programme; after
		// the cancel the oven holds power 3.
		GalanzMicroWaveOven started = appliance();
		click(state.findViewById(R.id.tv_cancel));
		waitFor(() -> appliance().getPower() == 3);
		// back() waits for the state screen to finish after the cancel and resumes the screen that
		// started it.
		back();
		return started;
	}

	/** Minutes from now to the appointment the microwave holds. */
	private int minutesToAppointment() {
		GalanzMicroWaveOven held = appliance();
		int[] now = CommonUnit.getCurrentHourMinute();
		// Adding 1440 before the modulo keeps the result in 0 to 1439 when the appointment lies
		// past midnight: an appointment at 01:10 seen at 23:50 gives 70 - 1430 + 1440 = 80
		// minutes.
		return (held.getAppointment_hour() * 60 + held.getAppointment_minute() - now[0] * 60 - now[1] + 1440) % 1440;
	}

	@Test
	public void fastCookRunsPausesGoesOnAndFinishes() throws Exception {
		MicrowaveControlActivity control = openMicrowave();
		click(control.findViewById(R.id.tv_fast_food));
		MicaowaveModeSetActivity fastCook = next(MicaowaveModeSetActivity.class);
		click(fastCook.findViewById(R.id.tv_start));
		Dialog confirm = confirmDialog();
		GalanzMicroWaveOven held = appliance();
		// Fast cook's defaults are held as soon as the dialog shows: mode 1 with 1 min 30 s, and
		// power still 0.
		assertEquals(1, held.getMode());
		assertEquals(1, held.getSetting_working_minute());
		assertEquals(30, held.getSetting_working_second());
		assertEquals(0, held.getPower());

		click(confirm.findViewById(R.id.dialog_yes));
		MicaowaveStateActivity state = next(MicaowaveStateActivity.class);
		assertEquals(1, appliance().getPower());
		// The 90 seconds are shown as minutes and seconds, 01:30.
		assertEquals("01:30", text(state, R.id.tv_left_time));
		assertEquals(state.getString(R.string.state_hint), text(state, R.id.tv_state));

		// The same button pauses and goes on. After a pause the oven holds power 2 and the button
		// reads go on, and a second tap returns power 1.
		click(state.findViewById(R.id.tv_stop));
		waitFor(() -> state.getString(R.string.go_on).equals(text(state, R.id.tv_stop)));
		assertEquals(2, appliance().getPower());
		assertEquals(state.getString(R.string.state_stop), text(state, R.id.tv_state));
		click(state.findViewById(R.id.tv_stop));
		waitFor(() -> state.getString(R.string.stop).equals(text(state, R.id.tv_stop)));
		assertEquals(1, appliance().getPower());

		// The oven's own status changes here, not the screen's, and the screen must notice it in a
		// later poll and swap the working panel for the finished one.
		applianceChanges(oven -> oven.setWorking_status(0x30));
		waitFor(() -> shown(state.findViewById(R.id.ry_finished)));
		assertFalse(shown(state.findViewById(R.id.ry_working)));
		click(state.findViewById(R.id.tv_finished_ok));
		// Confirming the finish brings power and working status back to 0.
		waitFor(() -> appliance().getPower() == 0 && appliance().getWorking_status() == 0);
		back();
		// This programme does not touch voice_power, which still holds 1 afterwards.
		assertEquals(1, appliance().getVoice_power());
	}

	@Test
	public void autoMenusByWeightAndPortionsWithAppointment() throws Exception {
		MicrowaveControlActivity control = openMicrowave();
		click(control.findViewById(R.id.menu_down_1));
		click(control.findViewById(R.id.tv_auto_heat_up));
		// The seventh weight label reads 800g, while progress 2 on the seek bar gives the 400 g
		// expected below.
		assertEquals("800g", text(control, R.id.tv_weight_seven));
		((SeekBar) control.findViewById(R.id.sbar_weight)).setProgress(2);
		GalanzMicroWaveOven started = startAndCancel(control, R.id.tv_start);
		assertEquals(12, started.getMode());
		// This menu sends its weight in 50 g steps, so 400 g goes as 8.
		assertEquals(400 / 50, started.getWeight());
		assertEquals(1, started.getPower());

		// The confirm dialog's cancel sends power 3 and shows the menus again.
		click(control.findViewById(R.id.menu_down_3));
		click(control.findViewById(R.id.tv_healthy_baby));
		click(control.findViewById(R.id.sterilize_bottle));
		click(control.findViewById(R.id.tv_start));
		// Declining the dialog sends power 3 but leaves mode and weight as set, so the held values
		// show what the bottle menu selected, and the menus show again in place of the settings.
		click(confirmDialog().findViewById(R.id.dialog_no));
		waitFor(() -> appliance().getPower() == 3);
		assertEquals(21, appliance().getMode());
		// 209 here and 210 below are compared as the exact weight values these baby menus send.
		assertEquals(209, appliance().getWeight());
		assertTrue(shown(control.findViewById(R.id.ry_mode)));
		assertFalse(shown(control.findViewById(R.id.ry_setting)));

		click(control.findViewById(R.id.tv_function_milk));
		click(control.findViewById(R.id.copies_second));
		click(control.findViewById(R.id.iv_appointment));
		assertTrue(shown(control.findViewById(R.id.ll_wheel_double)));
		WheelView hour = (WheelView) control.findViewById(R.id.automenu_wheel_hour);
		// A tap one row below the middle moves the hour wheel one item on, and % 24 wraps 23 to 0.
		int hourSet = (hour.getCurrentItem() + 1) % 24;
		tapWheel(hour, 1);
		click(control.findViewById(R.id.tv_start));
		click(confirmDialog().findViewById(R.id.dialog_yes));
		MicaowaveStateActivity state = next(MicaowaveStateActivity.class);
		GalanzMicroWaveOven held = appliance();
		assertEquals(14, held.getMode());
		assertEquals(210, held.getWeight());
		// With an appointment, the start goes as power 4 with appointment power 2 instead of power
		// 1.
		assertEquals(4, held.getPower());
		assertEquals(2, held.getAppointment_power());
		assertEquals(hourSet, held.getAppointment_hour());
		assertEquals(state.getString(R.string.state_appointmetn), text(state, R.id.tv_state));
		int left = minutesToAppointment();
		String shownLeft = text(state, R.id.tv_left_time);
		// The screen may have drawn its countdown a minute before this check, so both left and
		// left + 1 minutes are accepted; 80 minutes would read 01:20.
		assertTrue(shownLeft, shownLeft.equals(String.format("%02d:%02d", left / 60, left % 60))
				|| shownLeft.equals(String.format("%02d:%02d", (left + 1) / 60, (left + 1) % 60)));
		// While an appointment waits, there is no pause button.
		assertFalse(shown(state.findViewById(R.id.tv_stop)));
	}

	@Test
	public void healthyBabyFruitSendsItsWeight() throws Exception {
		MicrowaveControlActivity control = openMicrowave();
		click(control.findViewById(R.id.menu_down_3));
		click(control.findViewById(R.id.tv_healthy_baby));
		click(control.findViewById(R.id.baby_fruit));
		click(control.findViewById(R.id.tv_start));
		Dialog confirm = confirmDialog();
		assertEquals(23, appliance().getMode());
		// The fruit menu sends 100 g as 2, in the same 50 g steps.
		assertEquals(100 / 50, appliance().getWeight());
		click(confirm.findViewById(R.id.dialog_no));
	}

	@Test
	public void manualModesWithTimeFirepowerAndAppointment() throws Exception {
		MicrowaveControlActivity control = openMicrowave();
		click(control.findViewById(R.id.tv_micro_wave));
		MicaowaveModeSetActivity microwave = next(MicaowaveModeSetActivity.class);
		WheelView minute = (WheelView) microwave.findViewById(R.id.cook_wheel_min);
		WheelView second = (WheelView) microwave.findViewById(R.id.cook_wheel_second);
		// Stepping both wheels one row up leaves a zero working time. The screen refuses it with a
		// toast before anything is sent, so the held mode stays 0.
		tapWheel(minute, -1);
		tapWheel(second, -1);
		click(microwave.findViewById(R.id.tv_start));
		assertEquals(microwave.getString(R.string.working_time_0), ShadowToast.getTextOfLatestToast());
		assertEquals(0, appliance().getMode());

		// Two rows down on the minute wheel give 2 min with 0 s, as checked below.
		tapWheel(minute, 2);
		((SeekBar) microwave.findViewById(R.id.sbar_firpower)).setProgress(3);
		click(microwave.findViewById(R.id.iv_appointment));
		assertTrue(shown(microwave.findViewById(R.id.appointment_time_layout)));
		GalanzMicroWaveOven started = startAndCancel(microwave, R.id.tv_start);
		assertEquals(2, started.getMode());
		assertEquals(2, started.getSetting_working_minute());
		assertEquals(0, started.getSetting_working_second());
		assertEquals(6, started.getMicro_wave_steam());
		assertEquals(4, started.getPower());
		assertEquals(2, started.getAppointment_power());
		// btn_return finishes the mode screen, and back() then brings the control screen to the
		// front for the next mode.
		click(microwave.findViewById(R.id.btn_return));
		back();

		click(control.findViewById(R.id.tv_micro_wave_steam));
		MicaowaveModeSetActivity steam = next(MicaowaveModeSetActivity.class);
		started = startAndCancel(steam, R.id.tv_start);
		assertEquals(3, started.getMode());
		// The steam mode is started with its defaults: 90 in micro_wave_steam and 1 min 1 s. It
		// has no appointment, so power is 1.
		assertEquals(90, started.getMicro_wave_steam());
		assertEquals(1, started.getSetting_working_minute());
		assertEquals(1, started.getSetting_working_second());
		assertEquals(1, started.getPower());
		click(steam.findViewById(R.id.btn_return));
		back();

		click(control.findViewById(R.id.tv_light));
		MicaowaveModeSetActivity light = next(MicaowaveModeSetActivity.class);
		started = startAndCancel(light, R.id.tv_start);
		assertEquals(4, started.getMode());
		assertEquals(5, started.getLight_wave());
		// The third light mode switches the programme to mode 6, with light_wave 0 and combination
		// 2.
		click(light.findViewById(R.id.light_mode_third));
		started = startAndCancel(light, R.id.tv_start);
		assertEquals(6, started.getMode());
		assertEquals(0, started.getLight_wave());
		assertEquals(2, started.getCombination());
	}

	@Test
	public void cloudMenuWithWeightAndRefusedAppointment() throws Exception {
		MicrowaveControlActivity control = openMicrowave();
		click(control.findViewById(R.id.tv_cloud_menu));
		GridView recipes = (GridView) control.findViewById(R.id.cloud_menu);
		// The recipe at grid position 6 carries menu number 13 in its intent, so grid positions
		// and menu numbers differ.
		recipes.performItemClick(recipes.getChildAt(6), 6, 6);
		MicrowaveCloudMenuSetActivity recipe = next(MicrowaveCloudMenuSetActivity.class);
		assertEquals(13, recipe.getIntent().getIntExtra("cloud_menu_choose", 0));
		assertEquals("300g", text(recipe, R.id.tv_weight_second));
		((SeekBar) recipe.findViewById(R.id.sbar_weight)).setProgress(1);

		click(recipe.findViewById(R.id.appoint_iv));
		// Both appointment wheels stepped up one row give a zero appointment time, which is
		// refused with a toast before anything is sent.
		tapWheel((WheelView) recipe.findViewById(R.id.cloud_wheel_hour), -1);
		tapWheel((WheelView) recipe.findViewById(R.id.cloud_wheel_min), -1);
		click(recipe.findViewById(R.id.cloud_menu_tv_start));
		assertEquals(recipe.getString(R.string.appointment_time_0), ShadowToast.getTextOfLatestToast());
		assertEquals(0, appliance().getMode());

		// After a second tap on the appointment icon, the start goes with power 1, the value these
		// tests see without an appointment.
		click(recipe.findViewById(R.id.appoint_iv));
		GalanzMicroWaveOven started = startAndCancel(recipe, R.id.cloud_menu_tv_start);
		assertEquals(24, started.getMode());
		assertEquals(13, started.getMenu());
		// Unlike the auto menus, the cloud menu sends its weight in grams, 300 rather than 300 /
		// 50.
		assertEquals(300, started.getWeight());
		assertEquals(1, started.getPower());
		// Built on the microwave's own state: what the screen does not set is kept.
		assertEquals(1, started.getVoice_power());
	}

	@Test
	public void intelligentProgrammesByWeightAndWithAppointment() throws Exception {
		MicrowaveControlActivity control = openMicrowave();
		click(control.findViewById(R.id.tv_intellegent_control));
		IntelligentControlActivity intelligent = next(IntelligentControlActivity.class);
		// The intelligent screen starts at 600; progress 7 shows 800, which is sent as 800 / 50 =
		// 16.
		assertEquals("600", text(intelligent, R.id.intelligent_weight_choosen));
		((SeekBar) intelligent.findViewById(R.id.sbar_weight)).setProgress(7);
		assertEquals("800", text(intelligent, R.id.intelligent_weight_choosen));
		GalanzMicroWaveOven started = startAndCancel(intelligent, R.id.tv_start);
		assertEquals(7, started.getMode());
		assertEquals(5, started.getIntellegent());
		assertEquals(800 / 50, started.getWeight());
		assertEquals(1, started.getPower());

		click(intelligent.findViewById(R.id.smell_elimination));
		click(intelligent.findViewById(R.id.intelligent__appointment));
		assertTrue(shown(intelligent.findViewById(R.id.ll_wheel_double)));
		started = startAndCancel(intelligent, R.id.tv_start);
		assertEquals(8, started.getMode());
		assertEquals(3, started.getIntellegent());
		assertEquals(4, started.getPower());
		assertEquals(2, started.getAppointment_power());
		// voice_power 1 carries over from the oven's state here too.
		assertEquals(1, started.getVoice_power());
	}

	@Test
	public void childLockAndEnergySavingOnFromThePopupAndOffFromTheirScreen() throws Exception {
		MicrowaveControlActivity control = openMicrowave();
		click(control.findViewById(R.id.tv_right));
		// The menu opened from the title's right button is a popup window, found through the
		// application's shadow.
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		click(popup.getContentView().findViewById(R.id.tv_mode_kid_lock));
		KidlocktActivity lock = next(KidlocktActivity.class);
		// Opening the child-lock screen already sets kid_lock to 1 on the oven, and closing it
		// from that screen clears it.
		assertEquals(1, appliance().getKid_lock());
		assertEquals(lock.getString(R.string.kid_lock_hint), text(lock, R.id.state_hint));
		click(lock.findViewById(R.id.close_kid_lock));
		waitFor(() -> appliance().getKid_lock() == 0);
		back();

		click(control.findViewById(R.id.tv_right));
		click(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_mode_energy_saving));
		KidlocktActivity saving = next(KidlocktActivity.class);
		// Energy saving is held as mode 25 and is cleared back to mode 0 from the same screen
		// class.
		assertEquals(25, appliance().getMode());
		assertEquals(saving.getString(R.string.energy_saving_hint1), text(saving, R.id.state_hint));
		click(saving.findViewById(R.id.close_kid_lock));
		waitFor(() -> appliance().getMode() == 0);
		back();

		// Polls start these screens again and again: each stays one screen.
		for (Class<?> screen : new Class<?>[] { KidlocktActivity.class, MicaowaveStateActivity.class }) {
			// Reads the launch mode each screen declares. With single top, a repeated start of the
			// screen in front reaches that screen instead of stacking a second copy.
			ActivityInfo info = app().getPackageManager().getActivityInfo(new ComponentName(app(), screen), 0);
			assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);
		}
	}
}
