/*
 * Stand-in for xUtils' BitmapUtils (com.lidroid.xutils), the image loader. It decodes a local file
 * on the calling thread, keeps decoded bitmaps in a memory cache keyed by path, sets them on the
 * ImageView (or hands them to the callback) and drops a path from the cache on request.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.HashMap;
import java.util.Map;

public class BitmapUtils {

	private final Map<String, Bitmap> mMemoryCache = new HashMap<String, Bitmap>();

	public BitmapUtils(Context context) {
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, new BitmapLoadCallBack<T>() {
			@Override
			public void onLoadCompleted(T view, String path, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
				((ImageView) view).setImageBitmap(bitmap);
			}

			@Override
			public void onLoadFailed(T view, String path, android.graphics.drawable.Drawable drawable) {
			}
		});
	}

	public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
		BitmapLoadFrom from = BitmapLoadFrom.MEMORY_CACHE;
		Bitmap bitmap;
		synchronized (mMemoryCache) {
			bitmap = mMemoryCache.get(uri);
		}
		if (bitmap == null) {
			from = BitmapLoadFrom.DISK_CACHE;
			bitmap = BitmapFactory.decodeFile(uri);
			if (bitmap != null) {
				synchronized (mMemoryCache) {
					mMemoryCache.put(uri, bitmap);
				}
			}
		}
		if (bitmap != null) {
			callBack.onLoadCompleted(container, uri, bitmap, new BitmapDisplayConfig(), from);
		} else {
			callBack.onLoadFailed(container, uri, null);
		}
	}

	public void clearCache(String uri) {
		clearMemoryCache(uri);
	}

	public void clearMemoryCache(String uri) {
		synchronized (mMemoryCache) {
			mMemoryCache.remove(uri);
		}
	}
}
