/*
 * Drives registration of a device's model from end to end. A device is opened from the list onto
 * the upload screen, its QR code is scanned or typed, and uploading it records a product type and
 * opens the matching control screen. The scanned path builds a real camera frame from a ciphered
 * payload, so the capture screen must decode and decipher it before it hands the text back. The
 * typed path checks that malformed, mismatched and unsupported codes are refused with a toast and
 * leave the stored product type at 0.
 */
package com.norvidor.galanzair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import cn.com.broadlink.blcrypto.BLCrypto;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norvidor.galanzair.activity.AirControlActivity;
import com.norvidor.galanzair.activity.DeviceActivity;
import com.norvidor.galanzair.activity.FridgeControlActivity;
import com.norvidor.galanzair.activity.QRCaptureActivity;
import com.norvidor.galanzair.activity.UploadDeviceActivity;
import com.norvidor.galanzair.db.data.dao.ManageDeviceDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UploadDeviceTest extends AppTestCase {

	/**
	 * The typed test shows the AC's stored product type stays 0 until a code is accepted for it.
	 */
	private static final String AC = "b4:43:0d:10:00:01";
	private static final String FRIDGE = "b4:43:0d:10:00:02";

	/** The text of the QR code on a device: "sn=" and the cipher's bytes of the payload, as signed decimals. */
	private static String qrText(String payload) {
		// The payload is ciphered with BLCrypto, so the field shows "sn=" plus the plain payload
		// only if the capture screen deciphers what it reads.
		byte[] cipher = new BLCrypto().blcrypto(payload.getBytes());
		StringBuilder text = new StringBuilder("sn=");
		for (byte b : cipher) {
			text.append(b).append(',');
		}
		// Drops the trailing comma: for cipher bytes 5 and -3 the text is "sn=5,-3".
		return text.substring(0, text.length() - 1);
	}

	/** An NV21 preview frame of the camera showing the QR code of the text in its middle. */
	private static byte[] frame(String text, int width, int height) throws Exception {
		// The code is a square with sides of height pixels, so it fills the frame's full height.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height, height);
		// NV21 holds a luma plane of width*height bytes followed by interleaved chroma of half
		// that, hence 3/2. Filling with 128 leaves the chroma neutral, so the frame is grey-scale.
		byte[] nv21 = new byte[width * height * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		// Centres the square: for a 640x480 preview, left is 80 and the code covers columns 80 to
		// 559, while the sides stay light as a quiet zone.
		int left = (width - height) / 2;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				boolean dark = x >= left && x < left + height && code.get(x - left, y);
				// Only the luma plane is written: 16 for dark modules and 235 for light ones, the
				// ends of the video luma range.
				nv21[y * width + x] = (byte) (dark ? 16 : 235);
			}
		}
		return nv21;
	}

	private int productType(String mac) throws Exception {
		// Reads the product type stored for the MAC in the app's database, which is how the tests
		// see whether an upload was recorded.
		return new ManageDeviceDao(GalanzApplaction.mHelper).getDeviceByMac(mac).getProduct_type();
	}

	@Test
	public void scannedCodeRegistersTheModelAndOpensTheControlScreen() throws Exception {
		DeviceActivity list = launchWithDevices();
		UploadDeviceActivity upload = openDevice(list, FRIDGE, UploadDeviceActivity.class);
		click(upload.findViewById(R.id.btn_qr));
		QRCaptureActivity scan = startedActivity(upload, QRCaptureActivity.class);

		// the preview surface comes up, and the camera films the fridge's code
		SurfaceView preview = (SurfaceView) scan.findViewById(R.id.preview_view);
		// The callbacks are copied first so that one which adds or removes a callback inside
		// surfaceCreated cannot disturb the loop. The test reads the screen's camera only after
		// this.
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
			callback.surfaceCreated(preview.getHolder());
		}
		Camera camera = ReflectionHelpers.getField(scan, "mCamera");
		// The frame is built at the camera's own preview size so the decoder reads it with the
		// dimensions it expects.
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(frame(qrText("x_1_20083"), size.width, size.height));
		waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
		Intent back = shadowOf(scan).getNextStartedActivity();
		assertEquals(UploadDeviceActivity.class.getName(), back.getComponent().getClassName());
		// The capture screen returns to the existing upload screen rather than stacking a new one,
		// and finishes itself.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
		assertTrue(scan.isFinishing());
		// Robolectric only records the returned intent, so the test hands it to the upload
		// screen's onNewIntent itself, which fills the code field with the deciphered text.
		new Instrumentation().callActivityOnNewIntent(upload, back);
		assertEquals("sn=x_1_20083", ((EditText) upload.findViewById(R.id.qr_info)).getText().toString());

		click(upload.findViewById(R.id.btn_upload));
		waitFor(() -> shadowOf(upload).peekNextStartedActivity() != null);
		startedActivity(upload, FridgeControlActivity.class);
		// Uploading the fridge's code stores product type 1 for it.
		assertEquals(1, productType(FRIDGE));
	}

	@Test
	public void typedCodeIsCheckedThenRegistersTheModel() throws Exception {
		DeviceActivity list = launchWithDevices();
		UploadDeviceActivity upload = openDevice(list, AC, UploadDeviceActivity.class);
		click(upload.findViewById(R.id.btn_qr));
		QRCaptureActivity scan = startedActivity(upload, QRCaptureActivity.class);
		// Choosing to type the code finishes the capture screen and leaves the upload screen's
		// field for input.
		click(scan.findViewById(R.id.btn_input));
		assertTrue(scan.isFinishing());

		EditText code = (EditText) upload.findViewById(R.id.qr_info);
		// Each refused code is paired with the toast it must raise: one with too few parts, the
		// code the first test registers on the fridge (refused here as the wrong device type), and
		// one whose product type is unsupported.
		Object[][] refused = { { "sn=x_1", R.string.err_serial_number }, { "sn=x_1_20083", R.string.device_type_wrong },
				{ "sn=x_9_20047", R.string.product_type_unsupport } };
		for (Object[] typed : refused) {
			code.setText((String) typed[0]);
			click(upload.findViewById(R.id.btn_upload));
			assertEquals(upload.getString((Integer) typed[1]), ShadowToast.getTextOfLatestToast());
		}
		// None of the refused codes stored a model.
		assertEquals(0, productType(AC));

		code.setText("sn=x_1_20047");
		click(upload.findViewById(R.id.btn_upload));
		waitFor(() -> shadowOf(upload).peekNextStartedActivity() != null);
		startedActivity(upload, AirControlActivity.class);
		// Only after the accepted code is uploaded does the AC's stored product type become 1.
		assertEquals(1, productType(AC));
	}
}
