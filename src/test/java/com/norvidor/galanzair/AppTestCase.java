package com.norvidor.galanzair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.norvidor.galanzair.activity.DeviceActivity;
import com.norvidor.galanzair.db.data.ManageDevice;
import com.norvidor.galanzair.db.data.dao.ManageDeviceDao;
import com.norvidor.galanzair.net.BLNetworkParser;
import com.norvidor.galanzair.net.data.ByteResult;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would (the application, then the launcher activity of the manifest) and
 * puts the app's statics back afterwards, since every test runs in the same class loader.
 */
public abstract class AppTestCase {

	protected ActivityController<?> mLauncher;

	protected GalanzApplaction app() {
		return (GalanzApplaction) RuntimeEnvironment.getApplication();
	}

	protected DeviceActivity launch() throws Exception {
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Class<?> launcherClass = Class.forName(launcher.getComponent().getClassName());
		mLauncher = Robolectric.buildActivity(launcherClass.asSubclass(Activity.class), launcher).setup();
		return (DeviceActivity) mLauncher.get();
	}

	/** The launcher comes back to the front, as when the screen opened from it finishes. */
	protected void returnToLauncher() {
		mLauncher.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the click-repeat guard pass, clicks, then runs what the click posted. */
	protected void click(View view) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the launcher and waits until the list shows the network's six appliances. */
	protected DeviceActivity launchWithDevices() throws Exception {
		DeviceActivity activity = launch();
		ListView list = (ListView) activity.findViewById(R.id.device_list_view);
		waitFor(() -> list.getAdapter().getCount() == 6);
		return activity;
	}

	/** Builds and starts the activity that the given one started last, which must be of that class. */
	protected <T extends Activity> T startedActivity(Activity from, Class<T> activityClass) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(activityClass.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(activityClass, intent).setup().get();
	}

	/** Registers the device's model, as the upload screen does, so that a tap opens its control screen. */
	protected ManageDevice registerModel(String mac, int productType) throws Exception {
		for (ManageDevice device : GalanzApplaction.allDeviceList) {
			if (device.getDeviceMac().equals(mac)) {
				device.setProduct_type(productType);
				new ManageDeviceDao(GalanzApplaction.mHelper).createOrUpdate(device);
				return device;
			}
		}
		throw new AssertionError("no device " + mac);
	}

	/** Taps the list row of the device and returns the control screen it opens. */
	protected <T extends Activity> T openDevice(DeviceActivity list, String mac, Class<T> screen) throws Exception {
		ListView listView = (ListView) list.findViewById(R.id.device_list_view);
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			if (((ManageDevice) listView.getAdapter().getItem(i)).getDeviceMac().equals(mac)) {
				listView.performItemClick(listView.getChildAt(i), i, i);
				waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
				return startedActivity(list, screen);
			}
		}
		throw new AssertionError("no row " + mac);
	}

	/** Sends the appliance a frame, as the app does, and returns the frame it answers. */
	protected byte[] send(ManageDevice device, byte[] frame) {
		return BLNetworkParser.transResult(GalanzApplaction.mBlNetwork.requestDispatch(BLNetworkParser.setData(device, frame)),
				ByteResult.class).data;
	}

	protected String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The screens in front of the launcher leave the foreground, so their pollers end before the app is reset. */
	protected void pauseScreens() throws InterruptedException {
		for (Activity screen : new ArrayList<Activity>(app().mActivityList)) {
			if (!(screen instanceof DeviceActivity)) {
				new Instrumentation().callActivityOnPause(screen);
			}
		}
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().endsWith("$RefreshAirThread")) {
				thread.join(5000);
			}
		}
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	@After
	public void resetApp() throws Exception {
		Thread refresh = app().mDeviceRefreshThread;
		app().mDeviceRefreshThread = null;
		if (refresh != null) {
			refresh.interrupt();
			refresh.join();
		}
		if (GalanzApplaction.mHelper != null) {
			OpenHelperManager.releaseHelper();
			GalanzApplaction.mHelper = null;
		}
		GalanzApplaction.mProductTypeDao = null;
		GalanzApplaction.mBlNetwork = null;
		GalanzApplaction.mControlDevice = null;
		GalanzApplaction.allDeviceList.clear();
	}
}
