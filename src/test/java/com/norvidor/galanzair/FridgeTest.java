/*
 * Checks the fridge control screen against the simulated fridge: the compartment temperatures it
 * shows, the modes and set temperatures it sends, and how it shows sensor errors. Each test opens
 * the screen through openFridge, acts by taps or seek-bar drags, waits for the screen to show the
 * change, then asks the fridge over the network through fridge(). The @After step restores the
 * network file property that one test overrides and pauses the screens so their pollers end.
 */
package com.norvidor.galanzair;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvidor.blgalanzparse.data.GalanzFridge;
import com.norvidor.galanzair.activity.DeviceActivity;
import com.norvidor.galanzair.activity.FridgeControlActivity;
import com.norvidor.galanzair.db.data.ManageDevice;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FridgeTest extends AppTestCase {

	private static final String FRIDGE = "b4:43:0d:10:00:02";

	@Rule
	public TemporaryFolder mTemp = new TemporaryFolder();

	/**
	 * Set by openFridge; fridge() queries this device, so it is only used after openFridge.
	 */
	private ManageDevice mDevice;

	/**
	 * Read when the test instance is built, before a test can change the property.
	 */
	private final String mNetworkFile = System.getProperty("blnetwork.file");

	private FridgeControlActivity openFridge() throws Exception {
		DeviceActivity list = launchWithDevices();
		mDevice = registerModel(FRIDGE, 1);
		return openDevice(list, FRIDGE, FridgeControlActivity.class);
	}

	/** What the fridge itself holds now. */
	private GalanzFridge fridge() {
		return GalanzApplaction.mBLGalanzParse.parGalanzFridgeInfo(send(mDevice, GalanzApplaction.mBLGalanzParse.queryFridgeInfo()));
	}

	/**
	 * A mode or switch counts as chosen when its text is drawn in the title red colour; the tests
	 * wait on this before querying the fridge.
	 */
	private boolean chosen(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getCurrentTextColor() == screen.getResources().getColor(R.color.color_title_red);
	}

	/** A finger put down on the bar and lifted where the given progress lies. */
	private void drag(SeekBar bar, int progress) {
		// Same track arithmetic as a tap at the given progress; the lift comes 100 ms after the
		// press, and the main looper is idled so work the touch posted runs before the test goes
		// on.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screens leave the foreground, so their pollers end before the app is reset. */
	@After
	public void leaveScreens() throws Exception {
		System.setProperty("blnetwork.file", mNetworkFile);
		pauseScreens();
	}

	@Test
	public void showsTheCompartmentsAndChangesMode() throws Exception {
		FridgeControlActivity screen = openFridge();
		assertEquals("6°C", text(screen, R.id.tv_cold_closet_realTemper));
		assertEquals("-2°C", text(screen, R.id.tv_varied_closet_setTemper));
		assertEquals("-17°C", text(screen, R.id.tv_frozen_closet_setTemper));
		assertEquals(screen.getString(R.string.frozen_closet_realTemper),
				((TextView) ((ViewGroup) screen.findViewById(R.id.tv_frozen_closet_setTemper).getParent()).getChildAt(0)).getText().toString());
		assertEquals("5°C", text(screen, R.id.tv_cold_closet_settemper));
		assertEquals("-3°C", text(screen, R.id.tv_varied_closet_settemper));
		assertEquals("-18°C", text(screen, R.id.tv_frozen_closet_settemper));

		// Each mode view is paired with the value the fridge must then report: 1, 2, 4 and 8 for
		// vacation, intelligent, cool and quick freeze, tapped in this order.
		int[][] modes = { { R.id.tv_mode_vocation, 1 }, { R.id.tv_intelligent_mode, 2 }, { R.id.tv_cool_mode, 4 },
				{ R.id.tv_frozen_mode, 8 } };
		for (int[] mode : modes) {
			click(screen.findViewById(mode[0]));
			waitFor(() -> chosen(screen, mode[0]));
			assertEquals(mode[1], fridge().getMode());
		}
		// quick freeze tapped again: back to normal
		click(screen.findViewById(R.id.tv_frozen_mode));
		waitFor(() -> !chosen(screen, R.id.tv_frozen_mode));
		assertEquals(0, fridge().getMode());
	}

	@Test
	public void setsEachCompartmentAndSwitchesThemOffAndOn() throws Exception {
		FridgeControlActivity screen = openFridge();
		// Drag stops 2, 5 and 6 are expected to set cold 3, varied -10 and frozen -20; each value
		// is awaited on the fridge before the next drag.
		drag((SeekBar) screen.findViewById(R.id.sb_cold_closet_setTemper), 2);
		waitFor(() -> fridge().getCold_closet_setTemper() == 3);
		drag((SeekBar) screen.findViewById(R.id.sb_varied_closet_setTemper), 5);
		waitFor(() -> fridge().getVaried_closet_setTemper() == -10);
		drag((SeekBar) screen.findViewById(R.id.sb_frozen_closet_setTemper), 6);
		waitFor(() -> fridge().getFrozen_closet_setTemper() == -20);
		// The frozen label can lag the fridge, so it too is waited for before the other two labels
		// are checked.
		waitFor(() -> text(screen, R.id.tv_frozen_closet_settemper).equals("-20°C"));
		assertEquals("3°C", text(screen, R.id.tv_cold_closet_settemper));
		assertEquals("-10°C", text(screen, R.id.tv_varied_closet_settemper));

		// Switching a compartment off shows Off and sends a fixed value instead of the set one: 0
		// for the cold compartment, -16 for the varied one.
		click(screen.findViewById(R.id.tv_cold));
		waitFor(() -> text(screen, R.id.tv_cold_closet_settemper).equals("Off"));
		assertEquals(0, fridge().getCold_closet_setTemper());
		click(screen.findViewById(R.id.tv_varied_closet));
		waitFor(() -> text(screen, R.id.tv_varied_closet_settemper).equals("Off"));
		assertEquals(-16, fridge().getVaried_closet_setTemper());

		// Switching back on restores the earlier set values, 3 and -10, and the frozen compartment
		// keeps -20 throughout.
		click(screen.findViewById(R.id.tv_cold));
		waitFor(() -> text(screen, R.id.tv_cold_closet_settemper).equals("3°C"));
		click(screen.findViewById(R.id.tv_varied_closet));
		waitFor(() -> text(screen, R.id.tv_varied_closet_settemper).equals("-10°C"));
		GalanzFridge fridge = fridge();
		assertEquals(3, fridge.getCold_closet_setTemper());
		assertEquals(-10, fridge.getVaried_closet_setTemper());
		assertEquals(-20, fridge.getFrozen_closet_setTemper());
	}

	@Test
	public void sensorErrorsShowAndBlockTheModes() throws Exception {
		// The copy gains error_code 7 right after the mode field; the replace needs that exact
		// text, and the property is set before openFridge launches the app.
		File network = mTemp.newFile("network.json");
		String file = new String(Files.readAllBytes(new File(mNetworkFile).toPath()), StandardCharsets.UTF_8);
		Files.write(network.toPath(), file.replace("\"mode\": 0,", "\"mode\": 0, \"error_code\": 7,").getBytes(StandardCharsets.UTF_8));
		System.setProperty("blnetwork.file", network.getPath());

		FridgeControlActivity screen = openFridge();
		// With that code the three compartments show sensor errors F3, F5 and F4 in place of their
		// temperatures.
		assertEquals("Sensor error F3", text(screen, R.id.tv_cold_closet_realTemper));
		assertEquals("Sensor error F5", text(screen, R.id.tv_varied_closet_setTemper));
		assertEquals("Sensor error F4", text(screen, R.id.tv_frozen_closet_setTemper));

		// A mode tap is refused with an alert naming the sensor error, and the fridge's mode stays
		// 0.
		click(screen.findViewById(R.id.tv_mode_vocation));
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(R.string.cannot_set_mode_dueto_sensor_error),
				((TextView) alert.findViewById(R.id.dialog_msg)).getText().toString());
		assertEquals(0, fridge().getMode());
	}
}
