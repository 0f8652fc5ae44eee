/*
 * Tests the device list: filling and storing it from the simulated network, following renames made
 * elsewhere, deleting a selected device, leaving select mode, and choosing the voice language.
 * Each test starts the launcher through launchWithDevices, which waits for six rows. Delete mode
 * and the language list are reached through the popup opened by the right button, whose label
 * shows which mode the list is in.
 */
package com.norvidor.galanzair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvidor.galanzair.activity.DeviceActivity;
import com.norvidor.galanzair.common.SettingUnit;
import com.norvidor.galanzair.db.data.dao.ManageDeviceDao;
import com.norvidor.galanzair.net.BLNetworkParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest extends AppTestCase {

	@Test
	public void listFillsFromTheNetworkAndIsStored() throws Exception {
		DeviceActivity activity = launchWithDevices();
		ListView list = (ListView) activity.findViewById(R.id.device_list_view);
		assertEquals("Living room air conditioner", ((TextView) list.getChildAt(0).findViewById(R.id.device_name)).getText().toString());
		// All six network devices are also written to the database.
		assertEquals(6, new ManageDeviceDao(GalanzApplaction.mHelper).queryForAll().size());

		// the rows follow the network: icons drawn once the list has filled, a name given elsewhere
		waitFor(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.device_icon)).getDrawable() != null);
		// The device is renamed on the network side only; the list's refresh has to pick the new
		// name up for row 1.
		GalanzApplaction.mBlNetwork.requestDispatch(BLNetworkParser.updateDevice("b4:43:0d:10:00:02", "Cellar fridge", 0));
		waitFor(() -> "Cellar fridge".equals(((TextView) list.getChildAt(1).findViewById(R.id.device_name)).getText().toString()));
	}

	@Test
	public void selectedDeviceIsDeletedAndSelectModeCanBeLeft() throws Exception {
		DeviceActivity activity = launchWithDevices();
		ListView list = (ListView) activity.findViewById(R.id.device_list_view);
		Button right = (Button) activity.findViewById(R.id.btn_right);

		click(right);
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		// Choosing delete in the popup puts the list in select mode, and the right button's label
		// changes to delete.
		click(popup.getContentView().findViewById(R.id.deletedevice));
		assertEquals(activity.getString(R.string.delete_device), right.getText().toString());
		list.performItemClick(list.getChildAt(1), 1, 1);
		// Row 1 holds the fridge, with MAC ending 00:02, that is deleted below.
		waitFor(() -> ((ImageView) list.getChildAt(1).findViewById(R.id.device_icon)).getDrawable() != null);
		click(right);
		Dialog confirm = ShadowDialog.getLatestDialog();
		// the network still lists the fridge: its refresh would soon add it again, so it waits here
		synchronized (GalanzApplaction.mBlNetwork) {
			click(confirm.findViewById(R.id.dialog_yes));
			assertEquals(5, list.getAdapter().getCount());
			// the kettle, which has no icon, shows none from the row it now takes
			assertNull(((ImageView) list.getChildAt(4).findViewById(R.id.device_icon)).getDrawable());
			assertNull(new ManageDeviceDao(GalanzApplaction.mHelper).getDeviceByMac("b4:43:0d:10:00:02"));
		}
		// After the delete the list leaves select mode, and the button reads "setting" again.
		assertEquals(activity.getString(R.string.setting), right.getText().toString());

		click(right);
		click(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.deletedevice));
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The return button leaves select mode without deleting the selected row.
		click(activity.findViewById(R.id.btn_return));
		assertEquals(activity.getString(R.string.setting), right.getText().toString());
		activity.onBackPressed();
		assertEquals(activity.getString(R.string.double_click_exit), ShadowToast.getTextOfLatestToast());
		// The first back press only shows the double-press hint and does not finish the list.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void voiceLanguageIsChosenForTheWholeApp() throws Exception {
		DeviceActivity activity = launchWithDevices();
		click(activity.findViewById(R.id.btn_right));
		click(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.setlanguage));
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list)).performItemClick(null, 2, 2);
		assertEquals(2, new SettingUnit(activity).getLanguageindex());
	}
}
