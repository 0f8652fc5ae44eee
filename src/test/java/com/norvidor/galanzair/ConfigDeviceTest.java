/*
 * Tests the "add device" screen, which sends the phone's Wi-Fi name and password to a device.
 * openConfigOnWifi sets the Wi-Fi shadows before the app starts, opens the screen from the list's
 * settings popup and returns it, and each test then checks the input toasts, the success or
 * failure toast and the screen finishing. On success the list, brought back to the front, gains a
 * seventh row.
 */
package com.norvidor.galanzair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;

import com.norvidor.galanzair.activity.ConfigDeviceActivity;
import com.norvidor.galanzair.activity.DeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class ConfigDeviceTest extends AppTestCase {

	/** The phone joins the Wi-Fi network "Home", whose gateway is 192.168.1.1, and opens "add device". */
	private ConfigDeviceActivity openConfigOnWifi() throws Exception {
		// The Wi-Fi state is set before launch, so the config screen finds a connected network
		// when it starts and fills the SSID field from it.
		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("Home");
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		// The gateway is packed the way DhcpInfo stores an IPv4 address, with the first octet in
		// the lowest byte.
		dhcp.gateway = 0x0101a8c0;
		shadowOf(wifi).setDhcpInfo(dhcp);

		DeviceActivity list = launch();
		click(list.findViewById(R.id.btn_right));
		// The right button opens a popup, and its add-device entry starts the config screen.
		click(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.add_device_layout));
		return startedActivity(list, ConfigDeviceActivity.class);
	}

	@Test
	public void deviceIsSentTheWifiAndTheScreenReturnsToTheList() throws Exception {
		ConfigDeviceActivity config = openConfigOnWifi();
		EditText ssid = (EditText) config.findViewById(R.id.ssid);
		assertEquals("Home", ssid.getText().toString());

		click(config.findViewById(R.id.btn_start));
		// The SSID is already filled in, so the missing password is what stops the start.
		assertEquals(config.getString(R.string.please_input_password), ShadowToast.getTextOfLatestToast());
		ssid.setText("");
		((EditText) config.findViewById(R.id.password)).setText("secret12");
		click(config.findViewById(R.id.btn_start));
		assertEquals(config.getString(R.string.please_input_ssid), ShadowToast.getTextOfLatestToast());
		// Neither refused start finishes the screen.
		assertFalse(config.isFinishing());

		ssid.setText("Home");
		click(config.findViewById(R.id.btn_start));
		waitFor(() -> config.isFinishing());
		assertEquals(config.getString(R.string.config_success), ShadowToast.getTextOfLatestToast());
		// The list resumes as if the config screen had closed, and its refresh then brings the new
		// device.
		returnToLauncher();
		ListView list = (ListView) mLauncher.get().findViewById(R.id.device_list_view);
		waitFor(() -> list.getAdapter().getCount() == 7);
	}

	@Test
	public void cancelledConfigFails() throws Exception {
		ConfigDeviceActivity config = openConfigOnWifi();
		((EditText) config.findViewById(R.id.password)).setText("secret12");
		click(config.findViewById(R.id.btn_start));
		Dialog waiting = ShadowDialog.getLatestDialog();
		// Backing out of the waiting dialog ends the config with the failure toast and finishes
		// the screen.
		waiting.onBackPressed();
		waitFor(() -> config.isFinishing());
		assertEquals(config.getString(R.string.config_fail), ShadowToast.getTextOfLatestToast());
	}
}
