/*
 * Drives the kettle's screens from the device list. Each test either changes the kettle's state by
 * sending it frames and watches a screen follow, or taps a screen and reads the kettle's state
 * back. openKettle must run first in every test, because it sets mDevice, which kettle() uses as
 * the target of every frame. The two sub-screens are checked through fridge frames, since they
 * read and write fridge fields on the kettle.
 */
package com.norvidor.galanzair;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.norvidor.blgalanzparse.data.GalanzElectricKettle;
import com.norvidor.blgalanzparse.data.GalanzFridge;
import com.norvidor.galanzair.activity.DeviceActivity;
import com.norvidor.galanzair.activity.ElectricKettleAppointmentActivity;
import com.norvidor.galanzair.activity.ElectricKettleTempersetActivity;
import com.norvidor.galanzair.activity.ElectrickettleControlActivity;
import com.norvidor.galanzair.db.data.ManageDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class KettleTest extends AppTestCase {

	/**
	 * Must match the address of one device in the list that launchWithDevices fills, or mDevice
	 * stays null.
	 */
	private static final String KETTLE = "b4:43:0d:10:00:06";

	/**
	 * Set by openKettle and null until then, so kettle() may only be called after it.
	 */
	private ManageDevice mDevice;

	/** The kettle has no model list: a tap opens its screen straight away. */
	private ElectrickettleControlActivity openKettle() throws Exception {
		DeviceActivity list = launchWithDevices();
		// The loop has no break, so if two entries shared the address, the last one would win.
		for (ManageDevice device : GalanzApplaction.allDeviceList) {
			if (device.getDeviceMac().equals(KETTLE)) {
				mDevice = device;
			}
		}
		return openDevice(list, KETTLE, ElectrickettleControlActivity.class);
	}

	/** Sends a frame to the kettle itself and returns its answer. */
	private byte[] kettle(byte[] frame) {
		return send(mDevice, frame);
	}

	/** The screens leave the foreground, so their pollers end before the app is reset. */
	@After
	public void leaveScreens() throws Exception {
		pauseScreens();
	}

	@Test
	public void showsTheKettlesState() throws Exception {
		ElectrickettleControlActivity screen = openKettle();
		// The first state the screen shows is boiling at 22 °C with keep-warm at 60 °C, the
		// kettle's starting values.
		assertEquals("Boiling", text(screen, R.id.real_status));
		assertEquals("22°C", text(screen, R.id.tv_current_temper));
		assertEquals("60°C", text(screen, R.id.tv_keep_warm_temper));

		// at the kettle itself: keep warm at 80 °C
		GalanzElectricKettle state = GalanzApplaction.mBLGalanzParse.parGalanzElectricKettleInfo(
				kettle(GalanzApplaction.mBLGalanzParse.queryElectricKettle()));
		// The state is read back first and changed in place, so every field the test does not set
		// is written back as it was.
		state.setFunction_choose(0x5a);
		state.setMenu(5);
		kettle(GalanzApplaction.mBLGalanzParse.setGalanzElectricKettleInfo(state));
		// The screen picks up the change through its own polling, so the test waits for the label
		// instead of asserting at once.
		waitFor(() -> text(screen, R.id.real_status).equals("Keeping warm"));
		assertEquals("80°C", text(screen, R.id.tv_keep_warm_temper));
	}

	/** The two sub-screens carry the fridge's layout and send the fridge's frames to the kettle. */
	@Test
	public void temperatureAndAppointmentScreensOpenAndSend() throws Exception {
		ElectrickettleControlActivity screen = openKettle();
		click(screen.findViewById(R.id.tv_temper_set));
		ElectricKettleTempersetActivity temperSet = startedActivity(screen, ElectricKettleTempersetActivity.class);
		// The sub-screen shows Off once its first state has arrived, and the tap only counts after
		// that.
		waitFor(() -> text(temperSet, R.id.tv_cold_closet_settemper).equals("Off"));
		click(temperSet.findViewById(R.id.tv_frozen_mode));
		// The frozen-mode label turning red confirms the tap before the kettle is queried, and the
		// kettle should then hold mode 8.
		waitFor(() -> ((TextView) temperSet.findViewById(R.id.tv_frozen_mode)).getCurrentTextColor()
				== temperSet.getResources().getColor(R.color.color_title_red));
		assertEquals(8, GalanzApplaction.mBLGalanzParse.parGalanzFridgeInfo(kettle(GalanzApplaction.mBLGalanzParse.queryFridgeInfo())).getMode());

		click(screen.findViewById(R.id.tv_appointment));
		ElectricKettleAppointmentActivity appointment = startedActivity(screen, ElectricKettleAppointmentActivity.class);
		waitFor(() -> text(appointment, R.id.tv_cold_closet_settemper).equals("Off"));
		click(appointment.findViewById(R.id.tv_mode_vocation));
		// A tap on the vacation mode must show 5 °C and leave the kettle with mode 1 and that
		// temperature.
		waitFor(() -> text(appointment, R.id.tv_cold_closet_settemper).equals("5°C"));
		GalanzFridge sent = GalanzApplaction.mBLGalanzParse.parGalanzFridgeInfo(kettle(GalanzApplaction.mBLGalanzParse.queryFridgeInfo()));
		assertEquals(1, sent.getMode());
		assertEquals(5, sent.getCold_closet_setTemper());
	}

	/** A tap on a sub-screen before its first state has come does nothing. */
	@Test
	public void subScreensIgnoreTapsBeforeTheFirstState() throws Exception {
		ElectrickettleControlActivity screen = openKettle();
		click(screen.findViewById(R.id.tv_temper_set));
		ElectricKettleTempersetActivity temperSet = startedActivity(screen, ElectricKettleTempersetActivity.class);
		click(temperSet.findViewById(R.id.tv_frozen_mode));
		click(screen.findViewById(R.id.tv_appointment));
		ElectricKettleAppointmentActivity appointment = startedActivity(screen, ElectricKettleAppointmentActivity.class);
		click(appointment.findViewById(R.id.tv_mode_vocation));
		// Both taps came before either screen had its first state; once both show Off, mode 0
		// shows that neither tap was sent.
		waitFor(() -> text(temperSet, R.id.tv_cold_closet_settemper).equals("Off")
				&& text(appointment, R.id.tv_cold_closet_settemper).equals("Off"));
		assertEquals(0, GalanzApplaction.mBLGalanzParse.parGalanzFridgeInfo(kettle(GalanzApplaction.mBLGalanzParse.queryFridgeInfo())).getMode());
	}
}
