/*
 * Drives the device list and its edit screen to check that a rename, a lock toggle and a new
 * cropped icon reach the database, the simulated network and the list rows. Each test opens the
 * edit screen by tapping a row's icon, acts on the screen's views, then reads back the stored
 * ManageDevice or the message shown.
 */
package com.norvidor.galanzair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvidor.galanzair.activity.CropActivity;
import com.norvidor.galanzair.activity.DeviceActivity;
import com.norvidor.galanzair.activity.EditDeviceInfoActivity;
import com.norvidor.galanzair.common.FileUtils;
import com.norvidor.galanzair.common.Settings;
import com.norvidor.galanzair.db.data.ManageDevice;
import com.norvidor.galanzair.db.data.dao.ManageDeviceDao;
import com.norvidor.galanzair.net.BLNetworkParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class EditDeviceTest extends AppTestCase {

	/**
	 * Only the icon inside the row's laid-out child view is tapped to open the edit screen; row
	 * indexes child views, so only rows currently laid out can be opened.
	 */
	private EditDeviceInfoActivity openEdit(DeviceActivity list, int row) {
		ListView listView = (ListView) list.findViewById(R.id.device_list_view);
		click(listView.getChildAt(row).findViewById(R.id.device_icon));
		return startedActivity(list, EditDeviceInfoActivity.class);
	}

	@Test
	public void renameLockAndNewIconAreSavedAndShownInTheList() throws Exception {
		DeviceActivity list = launchWithDevices();
		EditDeviceInfoActivity edit = openEdit(list, 0);
		((EditText) edit.findViewById(R.id.user_name)).setText("Bedroom air conditioner");
		click(edit.findViewById(R.id.device_lock_layout));

		// a new icon: picked from the gallery, then cropped square
		File picture = new File(Settings.CACHE_PATH, "picked.png");
		// The picture is 300x200 and not square, so the square check after cropping shows that the
		// crop changed its shape.
		Bitmap picked = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		picked.eraseColor(Color.rgb(200, 80, 40));
		FileUtils.saveBitmapToFile(picked, picture.getPath());
		click(edit.findViewById(R.id.device_icon));
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list)).performItemClick(null, 1, 1);
		Intent pick = shadowOf(edit).getNextStartedActivity();
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		CropActivity crop = startedActivity(edit, CropActivity.class);
		click(crop.findViewById(R.id.btn_save));
		assertTrue(crop.isFinishing());
		// The crop was started for a result, so that request is paired with the code and intent
		// the finished crop set; this is how the cropped bitmap reaches the icon view.
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent,
				shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		Bitmap icon = ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.device_icon)).getDrawable()).getBitmap();
		assertEquals(icon.getWidth(), icon.getHeight());

		click(edit.findViewById(R.id.btn_save));
		assertTrue(edit.isFinishing());
		// Read back by MAC: one tap on the lock layout must have stored lock 1.
		ManageDevice saved = new ManageDeviceDao(GalanzApplaction.mHelper).getDeviceByMac("b4:43:0d:10:00:01");
		assertEquals("Bedroom air conditioner", saved.getDeviceName());
		assertEquals(1, saved.getDeviceLock());
		// The simulated network's device-update listing must carry name, type and lock together,
		// in this exact JSON order.
		String network = GalanzApplaction.mBlNetwork.requestDispatch(BLNetworkParser.listUpdateDevice());
		assertTrue(network.contains("\"name\":\"Bedroom air conditioner\",\"type\":20047,\"lock\":1"));

		// Back on the list, row 0 must show the saved name and an icon of the cropped width.
		returnToLauncher();
		ListView listView = (ListView) list.findViewById(R.id.device_list_view);
		assertEquals("Bedroom air conditioner", ((TextView) listView.getChildAt(0).findViewById(R.id.device_name)).getText().toString());
		Bitmap shown = ((BitmapDrawable) ((ImageView) listView.getChildAt(0).findViewById(R.id.device_icon)).getDrawable()).getBitmap();
		assertEquals(icon.getWidth(), shown.getWidth());

		// the kettle has no icon file: its screen shows the default picture, and saves
		edit = openEdit(list, 5);
		((EditText) edit.findViewById(R.id.user_name)).setText("Tea kettle");
		// Saving must still finish the screen for a device with no icon file; row 5 is then read
		// from the same ListView.
		click(edit.findViewById(R.id.btn_save));
		assertTrue(edit.isFinishing());
		returnToLauncher();
		assertEquals("Tea kettle", ((TextView) listView.getChildAt(5).findViewById(R.id.device_name)).getText().toString());
	}

	@Test
	public void saveThatTheNetworkRefusesShowsItsMessage() throws Exception {
		// Stored in the database under a MAC the simulated network does not list, and created
		// before launch so the list loads it.
		ManageDevice gone = new ManageDevice();
		gone.setDeviceMac("b4:43:0d:99:99:99");
		gone.setDeviceName("Old heater");
		gone.setDeviceType((short) 20047);
		gone.setPublicKey("00");
		new ManageDeviceDao(GalanzApplaction.mHelper).create(gone);
		DeviceActivity list = launch();
		// The list must reach 7 rows, the added device among them, before row 0, expected to be
		// that device, is opened.
		waitFor(() -> ((ListView) list.findViewById(R.id.device_list_view)).getAdapter().getCount() == 7);
		EditDeviceInfoActivity edit = openEdit(list, 0);
		click(edit.findViewById(R.id.btn_save));
		// The refused save is reported as a toast with the err_not_exist text.
		assertEquals(edit.getString(R.string.err_not_exist), ShadowToast.getTextOfLatestToast());
	}
}
