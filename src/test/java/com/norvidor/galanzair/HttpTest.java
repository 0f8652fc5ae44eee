/*
 * Runs the app's HTTP accessor and its APK update download against a local server started before
 * each test. The server records each request's body and headers in arrival order, so a test can
 * index them. The tests cover plain, AES-encrypted and header-carrying posts, the null result on a
 * 404, and the update task's failed and successful downloads. The server is stopped after each
 * test.
 */
package com.norvidor.galanzair;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.norvidor.galanzair.common.Settings;
import com.norvidor.galanzair.data.VersionAndUpdateInfo;
import com.norvidor.galanzair.data.http.HttpPostStringParamAccessor;
import com.norvidor.galanzair.net.data.GetWeatherParamByNetIp;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The app's HTTP calls against a server on 127.0.0.1: "/missing" answers 404, "/update.apk" the APK, anything else JSON. */
@RunWith(RobolectricTestRunner.class)
public class HttpTest extends AppTestCase {

	private static final String ANSWER = "{\"wifi_version_now\":\"25\"}";
	/**
	 * Filled from a Random seeded with 1, so the served APK is the same bytes every run and can be
	 * compared after download.
	 */
	private final byte[] mApk = new byte[100000];
	private final List<byte[]> mBodies = new ArrayList<byte[]>();
	private final List<Headers> mHeaders = new ArrayList<Headers>();
	private HttpServer mServer;

	@Before
	public void startServer() throws Exception {
		new Random(1).nextBytes(mApk);
		// Port 0 lets the system pick a free port; url() reads it back.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", exchange -> {
			// Body and headers are stored before answering, in request order, so indexes 0, 1 and
			// 2 are the first three requests.
			mBodies.add(exchange.getRequestBody().readAllBytes());
			mHeaders.add(exchange.getRequestHeaders());
			String path = exchange.getRequestURI().getPath();
			byte[] answer = path.equals("/update.apk") ? mApk : ANSWER.getBytes(StandardCharsets.UTF_8);
			// The length sent is the answer's byte count, 100000 for the APK.
			exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		mServer.start();
	}

	@After
	public void stopServer() {
		mServer.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
	}

	@Test
	public void postsPlainAndEncryptedBodies() throws Exception {
		HttpPostStringParamAccessor accessor = new HttpPostStringParamAccessor(app());
		VersionAndUpdateInfo info = accessor.execute(url("/version"), "{\"a\":1}", VersionAndUpdateInfo.class, false);
		assertEquals("25", info.getWifi_version_now());
		assertEquals("{\"a\":1}", new String(mBodies.get(0), StandardCharsets.UTF_8));

		assertNotNull(accessor.execute(url("/version"), "hello", VersionAndUpdateInfo.class, true));
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("n0hn1c8bGcvJip13".getBytes(), "AES"),
				new IvParameterSpec("n0rv1d0rAesIv016".getBytes()));
		// The encrypted body is the text padded with zero bytes to one 16-byte block: 5 bytes of
		// hello plus 11 zeros.
		assertEquals("hello\0\0\0\0\0\0\0\0\0\0\0", new String(cipher.doFinal(mBodies.get(1)), StandardCharsets.UTF_8));

		accessor.setReturnString(true);
		GetWeatherParamByNetIp header = new GetWeatherParamByNetIp();
		// With a header object, the info parsed earlier is serialized as the body, which equals
		// the server's answer; setReturnString(true) makes the raw reply come back as a String.
		assertEquals(ANSWER, accessor.execute(url("/version"), header, info, String.class));
		assertEquals(ANSWER, new String(mBodies.get(2), StandardCharsets.UTF_8));
		assertEquals("aircleaner", mHeaders.get(2).getFirst("app"));
		assertEquals("json", mHeaders.get(2).getFirst("fmt"));
		assertNull(mHeaders.get(2).getFirst("ip"));

		// A 404 gives null from both forms of execute.
		assertNull(accessor.execute(url("/missing"), header, "x", String.class));
		assertNull(accessor.execute(url("/missing"), "x", String.class, false));
	}

	@Test
	public void updateApkDownloadsIntoTemp() throws Exception {
		app().updateApk(url("/missing"));
		// The task's result is null when the server answers 404; idling the main looper then runs
		// its completion, which clears mUpdateTask.
		assertNull(app().mUpdateTask.get(10, TimeUnit.SECONDS));
		// onPostExecute with no file only clears the task and its notification
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(app().mUpdateTask);

		app().updateApk(url("/update.apk"));
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Starting the download posts notification 1.
		assertNotNull(shadowOf(manager).getNotification(1));
		File apk = app().mUpdateTask.get(10, TimeUnit.SECONDS);
		// The file lands in TEMP_PATH as update.apk, holding exactly the served bytes.
		assertEquals(new File(Settings.TEMP_PATH, "update.apk"), apk);
		assertArrayEquals(mApk, Files.readAllBytes(apk.toPath()));
		// The main looper is not run again: onPostExecute would start the installer and end the process.
	}
}
