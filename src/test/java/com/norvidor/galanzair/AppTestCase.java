package com.norvidor.galanzair;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.norvidor.galanzair.activity.DeviceActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would (the application, then the launcher activity of the manifest) and
 * puts the app's statics back afterwards, since every test runs in the same class loader.
 */
public abstract class AppTestCase {

	protected GalanzApplaction app() {
		return (GalanzApplaction) RuntimeEnvironment.getApplication();
	}

	protected DeviceActivity launch() throws Exception {
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Class<?> launcherClass = Class.forName(launcher.getComponent().getClassName());
		ActivityController<?> controller = Robolectric.buildActivity(launcherClass.asSubclass(Activity.class), launcher).setup();
		return (DeviceActivity) controller.get();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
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
