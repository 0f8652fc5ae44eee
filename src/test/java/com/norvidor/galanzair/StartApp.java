/*
 * Boots the app to its launcher screen and prints the device list twice: once as the screen first
 * shows, and once after real time has passed for its refresh. It then draws the whole window into
 * a bitmap and writes it out as PNG. KeptDatabases replaces the context's database path, so every
 * run opens the same database files under target.
 */
package com.norvidor.galanzair;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvidor.galanzair.activity.DeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The start command (see README): boots the app as Android would and prints what its launcher
 * screen shows, then saves a screenshot as target/start-screen.png. Like a phone, the host keeps
 * the app's database between starts (in target/start-device).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartApp.KeptDatabases.class, qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

	/**
	 * Applies to the context implementation class that ShadowContextImpl names, so every database
	 * the app opens resolves under target/start-device/databases. mkdirs creates that folder on
	 * the first start and leaves it as it is on later ones.
	 */
	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class KeptDatabases extends ShadowContextImpl {
		@Override
		@Implementation
		public File getDatabasePath(String name) {
			File databases = new File("target/start-device/databases");
			databases.mkdirs();
			return new File(databases, name);
		}
	}

	@Test
	public void start() throws Exception {
		DeviceActivity activity = launch();
		print(activity, "At start");
		// The short idle runs what the screen posted at start. The real sleep gives work on other
		// threads time to finish, and the second idle delivers what they posted back to the main
		// thread.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(4000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		print(activity, "After the network refresh");
		View screen = activity.getWindow().getDecorView();
		// Native graphics mode makes the drawing real, so the bitmap receives the laid-out window
		// at its measured size.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 does not change the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		Files.write(Paths.get("target/start-screen.png"), png.toByteArray());
		System.out.println("Screenshot: target/start-screen.png");
	}

	private void print(DeviceActivity activity, String when) {
		ListView list = (ListView) activity.findViewById(R.id.device_list_view);
		System.out.println(when + ": " + ((TextView) activity.findViewById(R.id.title)).getText() + " ("
				+ list.getAdapter().getCount() + " devices)");
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			ImageView badge = (ImageView) row.findViewById(R.id.iv_state);
			// Each badge is named by the resource its drawable came from, printed with the device_
			// prefix removed.
			int badgeId = shadowOf(badge.getDrawable()).getCreatedFromResId();
			System.out.println("  " + ((TextView) row.findViewById(R.id.device_name)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.qr_message)).getText() + " | "
					+ activity.getResources().getResourceEntryName(badgeId).replace("device_", ""));
		}
	}
}
