package com.norvidor.galanzair.net;

import android.util.Log;

import com.norvidor.galanzair.data.ScanDevice;
import com.norvidor.galanzair.db.data.ManageDevice;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON requests that BLNetwork.requestDispatch takes and reads its answers. Every
 * request names its "command"; an answer carries "code" (0 is success) and "msg".
 */
public class BLNetworkParser {

	private static final Gson mGson = new Gson();

	public static String init() {
		return request("network_init").toString();
	}

	public static String getSdkversion() {
		return request("sdk_version").toString();
	}

	/** Hands a device to the SDK so that it can be reached. */
	public static String addDevice(ScanDevice device) {
		try {
			return request("device_add").put("mac", device.getMac()).put("name", device.getName())
					.put("type", device.getType()).put("lock", device.getLock()).put("password", device.getPassword())
					.put("id", device.getId()).put("subdevice", device.getSubdevice()).put("key", device.getKey()).toString();
		} catch (JSONException e) {
			return null;
		}
	}

	public static String deleteDevice(String mac) {
		return withMac("device_delete", mac);
	}

	/** Renames and locks or unlocks the device on the network. */
	public static String updateDevice(String mac, String name, int lock) {
		try {
			return request("device_update").put("mac", mac).put("name", name).put("lock", lock).toString();
		} catch (JSONException e) {
			return null;
		}
	}

	/** Lists the devices found on the network. */
	public static String listUpdateDevice() {
		return request("probe_list").toString();
	}

	/** Asks how the device is reached: "status" is LOCAL, REMOTE or OFFLINE. */
	public static String getDeviceState(String mac) {
		return withMac("device_state", mac);
	}

	/** Sends the appliance the bytes of a frame; the answer carries its reply frame as "data". */
	public static String setData(ManageDevice device, byte[] data) {
		try {
			JSONArray bytes = new JSONArray();
			for (byte b : data) {
				bytes.put(b);
			}
			return request("passthrough").put("mac", device.getDeviceMac()).put("data", bytes).toString();
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Sends a new device the Wi-Fi name and password, through the Wi-Fi gateway, so that it joins the
	 * network; the answer comes when the device has joined, or the config failed or was cancelled.
	 */
	public static String easyConfig(String ssid, String password, String gateway) {
		try {
			return request("easyconfig").put("ssid", ssid).put("password", password).put("gateway", gateway).toString();
		} catch (JSONException e) {
			return null;
		}
	}

	/** Stops the config under way. */
	public static String cancelConfig() {
		return request("cancel_easyconfig").toString();
	}

	/** Null when the answer is missing or not the JSON of that class. */
	public static <T> T transResult(String json, Class<T> resultClass) {
		if (json == null) {
			return null;
		}
		try {
			return mGson.fromJson(json, resultClass);
		} catch (RuntimeException e) {
			Log.w("BLNetworkParser", "unreadable answer: " + json);
			return null;
		}
	}

	/** The answer's value for the key, or null when the answer lacks it. */
	public static String getStringParam(String key, String json) {
		try {
			return new JSONObject(json).optString(key, null);
		} catch (Exception e) {
			return null;
		}
	}

	/** The answer's code, or ErrCodeParseUnit.ERR_SYSTEM when the answer can't be read. */
	public static int getResultCode(String json) {
		try {
			return new JSONObject(json).getInt("code");
		} catch (Exception e) {
			return ErrCodeParseUnit.ERR_SYSTEM;
		}
	}

	private static String withMac(String command, String mac) {
		try {
			return request(command).put("mac", mac).toString();
		} catch (JSONException e) {
			return null;
		}
	}

	private static JSONObject request(String command) {
		JSONObject request = new JSONObject();
		try {
			request.put("command", command);
		} catch (JSONException e) {
			// a string value never fails
		}
		return request;
	}
}
