package com.norvidor.galanzair.common;

import android.content.Context;
import android.widget.Toast;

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
}
