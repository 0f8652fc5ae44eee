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
import android.widget.TextView;

import com.norvidor.blgalanzparse.data.GalanzMicroWaveOven;
import com.norvidor.galanzair.activity.DeviceActivity;
import com.norvidor.galanzair.activity.MicrowaveControlActivity;
import com.norvidor.galanzair.db.data.ManageDevice;
import com.norvidor.galanzair.view.WheelView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Consumer;

/**
 * Opens the microwave from the device list and walks its screens as a task would: the screen a
 * screen starts comes to the front (the one below pauses), and a finished screen goes, bringing
 * back the one below. Every screen left is closed after the test, so no poll outlives it.
 */
public abstract class MicrowaveTestCase extends AppTestCase {

	protected static final String MAC = "b4:43:0d:10:00:04";

	/** The screens of the task, the front one first. */
	private final Deque<ActivityController<?>> mScreens = new ArrayDeque<ActivityController<?>>();

	protected MicrowaveControlActivity openMicrowave() throws Exception {
		DeviceActivity list = launchWithDevices();
		registerModel(MAC, 1);
		mScreens.push(mLauncher);
		ListView listView = (ListView) list.findViewById(R.id.device_list_view);
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			if (((ManageDevice) listView.getAdapter().getItem(i)).getDeviceMac().equals(MAC)) {
				listView.performItemClick(listView.getChildAt(i), i, i);
			}
		}
		return next(MicrowaveControlActivity.class);
	}

	/** Waits until the front screen starts the given one, and brings that to the front. */
	protected <T extends Activity> T next(Class<T> screen) throws Exception {
		Intent intent = waitForStart(screen);
		mScreens.peek().pause();
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		mScreens.push(controller);
		return controller.get();
	}

	/** The last start of the given screen, once there is one (earlier starts are dropped). */
	protected Intent waitForStart(Class<? extends Activity> screen) throws Exception {
		Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent started;
			while ((started = shadowOf(app()).getNextStartedActivity()) != null) {
				if (started.getComponent().getClassName().equals(screen.getName())) {
					found[0] = started;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The front screen has finished: it goes and the one below comes back. */
	protected void back() throws Exception {
		waitFor(() -> mScreens.peek().get().isFinishing());
		mScreens.pop().pause().stop().destroy();
		mScreens.peek().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void closeScreens() {
		boolean front = true;
		while (mScreens.size() > 1) {
			ActivityController<?> screen = mScreens.pop();
			if (front) {
				screen.pause();
				front = false;
			}
			screen.stop().destroy();
		}
	}

	/** The state the simulated microwave holds. */
	protected GalanzMicroWaveOven appliance() {
		return GalanzApplaction.mBLGalanzParse.parMicroWareOvenInfo(
				send(GalanzApplaction.mControlDevice, GalanzApplaction.mBLGalanzParse.queryMicroWareOvenInfo()));
	}

	/** The microwave itself changes its state (as when a programme ends). */
	protected void applianceChanges(Consumer<GalanzMicroWaveOven> change) {
		GalanzMicroWaveOven state = appliance();
		change.accept(state);
		send(GalanzApplaction.mControlDevice, GalanzApplaction.mBLGalanzParse.setGalanzMicroWareOvenInfo(state));
	}

	/** The dialog asking to confirm the start, once it shows. */
	protected Dialog confirmDialog() throws Exception {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(app().getString(R.string.confirm_start), ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString());
		return dialog;
	}

	/** Taps a wheel the given rows below its middle (above, when negative). */
	protected void tapWheel(WheelView wheel, int rows) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(wheel.getHeight() > 0);
		float y = wheel.getHeight() / 2f + rows * wheel.getHeight() / 3f;
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, wheel.getWidth() / 2f, y, 0));
	}


	protected boolean shown(View view) {
		return view.getVisibility() == View.VISIBLE;
	}
}
