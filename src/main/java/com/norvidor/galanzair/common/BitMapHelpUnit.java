package com.norvidor.galanzair.common;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

/**
 * Hands out one image loader for the whole app, so that clearing a path's cache in one screen makes
 * every screen load that file anew.
 */
public class BitMapHelpUnit {

	private static BitmapUtils mBitmapUtils;

	public static synchronized BitmapUtils getBitmapUtils(Context context) {
		if (mBitmapUtils == null) {
			mBitmapUtils = new BitmapUtils(context.getApplicationContext());
		}
		return mBitmapUtils;
	}
}
