/*
 * Stand-in for the vendor's home-network SDK (cn.com.broadlink.blnetwork.BLNetwork). It is not the
 * vendor's code: it simulates a home network whose appliances are listed in a JSON file (the path
 * comes from the system property "blnetwork.file", by default stubs/network.json). It answers the
 * JSON requests that com.norvidor.galanzair.net.BLNetworkParser builds, and each appliance keeps its
 * own state, which passthrough frames ("kind:cmd:name=value,...") read and set. What an appliance
 * measures (temperatures it reads, sensor errors) is never changed by a set frame. A Wi-Fi config
 * ("easyconfig") waits CONFIG_TIME for the new device, outside the lock that the other requests
 * take, so that a cancel sent meanwhile reaches it: it answers an error once cancelled. Appliances
 * listed under "waiting" in the file are not yet on the network: a config that succeeds brings the
 * first of them on, and with none waiting it finds no device.
 */
package cn.com.broadlink.blnetwork;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BLNetwork {

	public static final int CODE_NOT_EXIST = -102;
	public static final int CODE_NOT_SUPPORT = -106;
	public static final int CODE_NETWORK = -107;
	public static final int CODE_NOT_WIFI = -108;
	public static final int CODE_SYSTEM = -112;
	public static final int CODE_CANCELLED = -113;

	/** How long a Wi-Fi config waits for the new device, in milliseconds. */
	private static final long CONFIG_TIME = 1500;

	private static final Map<String, List<String>> MEASURED = new LinkedHashMap<String, List<String>>();
	static {
		MEASURED.put("ac", Arrays.asList("run", "roomTem", "roomCoilerTem", "outDoorTem", "outDoorCoilerTem",
				"outDoorExhaustTem", "errors1", "errors2", "errors3", "pm25"));
		MEASURED.put("fridge", Arrays.asList("fridge_type", "cold_closet_realTemper", "varied_closet_realTemper",
				"frozen_closet_realTemper", "warn_code", "error_code"));
		MEASURED.put("kettle", Arrays.asList("contemprary_temper", "error", "protocol_version"));
		MEASURED.put("oven", Arrays.asList("contemprary_temper", "error", "protocol_version"));
		MEASURED.put("microwave", Arrays.asList("protocol_version", "product_type", "warn_info"));
		MEASURED.put("washer", Arrays.asList("washing_maching_type", "product_type", "device_version_type",
				"door_status", "left_time", "machine_status", "error_code"));
	}

	private static BLNetwork sInstance;

	private final Context mContext;
	/** Appliances on the simulated network, by MAC, in the order of the file. */
	private final Map<String, JSONObject> mNetwork = new LinkedHashMap<String, JSONObject>();
	/** Appliances waiting for a Wi-Fi config, by MAC, in the order of the file. */
	private final Map<String, JSONObject> mWaiting = new LinkedHashMap<String, JSONObject>();
	/** Each appliance's state, name to protocol value. */
	private final Map<String, Map<String, Integer>> mStates = new LinkedHashMap<String, Map<String, Integer>>();
	/** A cancel not yet taken by a config; guarded by mConfigLock. */
	private boolean mConfigCancelled;
	private final Object mConfigLock = new Object();

	private BLNetwork(Context context) {
		mContext = context;
		try {
			String path = System.getProperty("blnetwork.file", "stubs/network.json");
			JSONObject file = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
			read(file.getJSONArray("devices"), mNetwork);
			if (file.has("waiting")) {
				read(file.getJSONArray("waiting"), mWaiting);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Puts each appliance of the list into the map by MAC, its starting state into mStates. */
	private void read(JSONArray devices, Map<String, JSONObject> into) throws JSONException {
		for (int i = 0; i < devices.length(); i++) {
			JSONObject device = devices.getJSONObject(i);
			Map<String, Integer> state = new LinkedHashMap<String, Integer>();
			JSONObject start = device.optJSONObject("state");
			if (start != null) {
				for (java.util.Iterator<String> keys = start.keys(); keys.hasNext();) {
					String key = keys.next();
					state.put(key, start.getInt(key));
				}
				device.remove("state");
			}
			into.put(device.getString("mac"), device);
			mStates.put(device.getString("mac"), state);
		}
	}

	/** One network per application: a new application gets a network read afresh from the file. */
	public static synchronized BLNetwork getInstanceBLNetwork(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (sInstance == null || sInstance.mContext != app) {
			sInstance = new BLNetwork(app);
		}
		return sInstance;
	}

	public String requestDispatch(String request) {
		JSONObject in;
		try {
			in = new JSONObject(request);
		} catch (JSONException e) {
			return answer(CODE_SYSTEM, "bad request").toString();
		}
		if ("easyconfig".equals(in.optString("command"))) {
			return easyConfig(in).toString();
		}
		synchronized (this) {
			return dispatch(in).toString();
		}
	}

	private JSONObject easyConfig(JSONObject in) {
		String ssid = in.optString("ssid");
		String gateway = in.optString("gateway");
		if (ssid.isEmpty() || !in.has("password") || !gateway.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
			return answer(CODE_SYSTEM, "bad request");
		}
		if ("0.0.0.0".equals(gateway)) {
			return answer(CODE_NOT_WIFI, "not on Wi-Fi");
		}
		synchronized (mConfigLock) {
			long end = System.currentTimeMillis() + CONFIG_TIME;
			long left;
			while (!mConfigCancelled && (left = end - System.currentTimeMillis()) > 0) {
				try {
					mConfigLock.wait(left);
				} catch (InterruptedException e) {
					return answer(CODE_SYSTEM, "interrupted");
				}
			}
			if (mConfigCancelled) {
				mConfigCancelled = false;
				return answer(CODE_CANCELLED, "config cancelled");
			}
		}
		synchronized (this) {
			if (mWaiting.isEmpty()) {
				return answer(CODE_NOT_EXIST, "no device found");
			}
			String mac = mWaiting.keySet().iterator().next();
			mNetwork.put(mac, mWaiting.remove(mac));
		}
		return answer(0, "success");
	}

	private JSONObject dispatch(JSONObject in) {
		try {
			String command = in.optString("command");
			if ("network_init".equals(command)) {
				return answer(0, "success");
			}
			if ("sdk_version".equals(command)) {
				return answer(0, "success").put("version", "stand-in 1.0");
			}
			if ("probe_list".equals(command)) {
				JSONArray list = new JSONArray();
				for (JSONObject device : mNetwork.values()) {
					list.put(new JSONObject(device.toString()));
				}
				return answer(0, "success").put("list", list);
			}
			if ("cancel_easyconfig".equals(command)) {
				synchronized (mConfigLock) {
					mConfigCancelled = true;
					mConfigLock.notifyAll();
				}
				return answer(0, "success");
			}
			String mac = in.optString("mac");
			JSONObject device = mNetwork.get(mac);
			if ("device_add".equals(command) || "device_delete".equals(command)) {
				return answer(0, "success");
			}
			if ("device_state".equals(command)) {
				return answer(0, "success").put("status", device != null ? "LOCAL" : "OFFLINE");
			}
			if (device == null) {
				return answer(CODE_NOT_EXIST, "device not on the network");
			}
			if ("device_update".equals(command)) {
				device.put("name", in.getString("name"));
				device.put("lock", in.getInt("lock"));
				return answer(0, "success");
			}
			if ("passthrough".equals(command)) {
				return passthrough(mac, in.getJSONArray("data"));
			}
			return answer(CODE_NOT_SUPPORT, "unknown command");
		} catch (JSONException e) {
			return answer(CODE_SYSTEM, "bad request");
		}
	}

	private JSONObject passthrough(String mac, JSONArray data) throws JSONException {
		byte[] bytes = new byte[data.length()];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) data.getInt(i);
		}
		String[] frame = new String(bytes, StandardCharsets.US_ASCII).split(":", 3);
		if (frame.length < 3 || !MEASURED.containsKey(frame[0])) {
			return answer(CODE_NOT_SUPPORT, "unknown frame");
		}
		Map<String, Integer> state = mStates.get(mac);
		if ("set".equals(frame[1])) {
			for (String pair : frame[2].split(",")) {
				String[] nameValue = pair.split("=");
				if (nameValue.length == 2 && !MEASURED.get(frame[0]).contains(nameValue[0])) {
					state.put(nameValue[0], Integer.parseInt(nameValue[1]));
				} else if (nameValue.length == 2 && "washer".equals(frame[0]) && "door_status".equals(nameValue[0])) {
					washerCommands(state, Integer.parseInt(nameValue[1]));
				}
			}
		} else if (!"query".equals(frame[1])) {
			return answer(CODE_NOT_SUPPORT, "unknown frame");
		}
		StringBuilder out = new StringBuilder(frame[0]).append(":state:");
		for (Map.Entry<String, Integer> entry : state.entrySet()) {
			out.append(entry.getKey()).append('=').append(entry.getValue()).append(',');
		}
		JSONArray reply = new JSONArray();
		for (byte b : out.toString().getBytes(StandardCharsets.US_ASCII)) {
			reply.put(b);
		}
		return answer(0, "success").put("data", reply);
	}

	/**
	 * The washer takes three commands in door_status: power (bit 0), start or pause (bit 1) and the
	 * child lock (bit 3); the door lock (bit 2) it measures. Switched off it stops, and shows 8 in the
	 * low nibble of machine_status; switched on again, 0.
	 */
	private static void washerCommands(Map<String, Integer> state, int sent) {
		int door = state.containsKey("door_status") ? state.get("door_status") : 0;
		int status = state.containsKey("machine_status") ? state.get("machine_status") : 0;
		door = (door & ~0x0b) | (sent & 0x0b);
		if ((sent & 0x01) == 0) {
			door &= ~0x02;
			status = (status & ~0x0f) | 8;
		} else if ((status & 0x0f) == 8) {
			status &= ~0x0f;
		}
		state.put("door_status", door);
		state.put("machine_status", status);
	}

	private static JSONObject answer(int code, String msg) {
		JSONObject answer = new JSONObject();
		try {
			answer.put("code", code).put("msg", msg);
		} catch (JSONException e) {
			// put only throws for non-finite numbers
		}
		return answer;
	}
}
