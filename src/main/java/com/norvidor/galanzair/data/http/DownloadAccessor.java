package com.norvidor.galanzair.data.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * Downloads a URL into a temporary file, then renames it to the save path, reporting progress to a
 * listener at most once per interval.
 */
public class DownloadAccessor extends HttpAccessor {
	private static final String TAG = DownloadAccessor.class.getName();

	private static final int LOAD_BUFF_SIZE = 8192;

	public interface OnProgressListener {
		void onProgress(long progress, long total);
	}

	/** Bound to the main looper, so what is posted to it runs on the UI thread. */
	protected Handler mHandler = new Handler(Looper.getMainLooper());

	private OnProgressListener mProgressListener;
	private long mProgressInterval;

	public DownloadAccessor(Context context) {
		super(context, 1);
	}

	public void setOnProgressListener(OnProgressListener listener, long interval) {
		mProgressListener = listener;
		mProgressInterval = interval;
	}

	/**
	 * True when the file was saved; false for an answer other than 200 or a stop; null after an
	 * exception. Progress is reported only when the answer gives its length.
	 */
	public Boolean execute(String url, DownloadParameter parameter) {
		HttpGet httpget = null;
		try {
			httpget = new HttpGet(url);
			mHttpRequest = httpget;
			HttpResponse response = getHttpClient().execute(httpget);
			if (mStoped || response.getStatusLine().getStatusCode() != 200) {
				return false;
			}
			HttpEntity entity = response.getEntity();
			long total = entity.getContentLength();
			File tempFile = new File(parameter.getTempFilePath());
			tempFile.getParentFile().mkdirs();
			InputStream in = entity.getContent();
			OutputStream out = new FileOutputStream(tempFile);
			long progress = 0;
			long lastReport = 0;
			try {
				byte[] buffer = new byte[LOAD_BUFF_SIZE];
				int read;
				while (!mStoped && (read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					progress += read;
					long now = SystemClock.uptimeMillis();
					if (mProgressListener != null && total > 0 && now - lastReport >= mProgressInterval) {
						lastReport = now;
						mProgressListener.onProgress(progress, total);
					}
				}
			} finally {
				// in is let go by abort() below: closing it would first read what is left.
				out.close();
			}
			if (mStoped) {
				tempFile.delete();
				return false;
			}
			File saveFile = new File(parameter.getSaveFilePath());
			saveFile.delete();
			return tempFile.renameTo(saveFile);
		} catch (Exception e) {
			onException(e);
			return null;
		} finally {
			if (httpget != null) {
				httpget.abort();
			}
		}
	}

	protected void onException(Exception e) {
		Log.e(TAG, e.getMessage(), e);
	}
}
