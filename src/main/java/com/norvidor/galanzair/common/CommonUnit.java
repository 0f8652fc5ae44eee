package com.norvidor.galanzair.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import com.norvidor.galanzair.R;
import com.norvidor.galanzair.db.data.ManageDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class CommonUnit {

	public static void toastShow(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void toastShow(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** The MAC without its separators, e.g. "b4:43:0d:10:00:01" gives "b4430d100001". */
	public static String clearMacSplit(String mac) {
		return mac.replace(":", "").replace("-", "");
	}

	/** The bytes as space-separated hex, for the logs; null gives null. */
	public static String parseData(byte[] data) {
		if (data == null) {
			return null;
		}
		StringBuilder text = new StringBuilder();
		for (byte b : data) {
			text.append(String.format("%02x ", b & 0xff));
		}
		return text.toString().trim();
	}

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Whether the product type is one of the supported ones; a null list supports nothing. */
	public static boolean producttype_in_array(int productType, int[] supported) {
		if (supported == null) {
			return false;
		}
		for (int type : supported) {
			if (type == productType) {
				return true;
			}
		}
		return false;
	}

	private static final int[] KIND_PRODUCT_TYPES = { R.array.first_kind_product_type, R.array.second_kind_product_type,
			R.array.third_kind_product_type, R.array.fourth_kind_product_type, R.array.fifth_kind_product_type,
			R.array.sixth_kind_product_type };

	/**
	 * The air conditioner kind 1..6 of the device: the kind whose product type array holds its
	 * product type. 0 for no device or a product type of no kind.
	 */
	public static int whichkindadapter_from_product_type(Context context, ManageDevice device) {
		if (device == null) {
			return 0;
		}
		for (int i = 0; i < KIND_PRODUCT_TYPES.length; i++) {
			if (producttype_in_array(device.getProduct_type(), context.getResources().getIntArray(KIND_PRODUCT_TYPES[i]))) {
				return i + 1;
			}
		}
		return 0;
	}

	/** The month of now, 1 (January) to 12. */
	public static int getCurrentMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	/** The hour (0..23) and minute of now. */
	public static int[] getCurrentHourMinute() {
		Calendar now = Calendar.getInstance();
		return new int[] { now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE) };
	}

	/** Whether the phone has a connected network of any kind. */
	public static boolean checkNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo active = manager.getActiveNetworkInfo();
		return active != null && active.isConnected();
	}

	/** Whether the phone is connected to a Wi-Fi network. */
	public static boolean isWifiConnect(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifi != null && wifi.isConnected();
	}

	/** The Wi-Fi gateway's address as dotted IPv4, e.g. "192.168.1.1"; "0.0.0.0" when there is none. */
	public static String getGateway(Context context) {
		WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = manager.getDhcpInfo();
		int gateway = dhcp == null ? 0 : dhcp.gateway;
		// DhcpInfo keeps the address with its first byte lowest.
		return (gateway & 0xff) + "." + ((gateway >> 8) & 0xff) + "." + ((gateway >> 16) & 0xff) + "."
				+ ((gateway >> 24) & 0xff);
	}

	/** The text of an asset in the given charset; "" when it cannot be read. */
	public static String readFile(Context context, String assetName, String charset) {
		try {
			InputStream in = context.getAssets().open(assetName);
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, n);
				}
				return new String(bytes.toByteArray(), charset);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return "";
		}
	}
}
