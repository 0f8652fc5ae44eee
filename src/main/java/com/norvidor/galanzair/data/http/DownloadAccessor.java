package com.norvidor.galanzair.data.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a temporary file, then renames it to the save path, reporting progress to a
 * listener at most once per interval.
 */
public class DownloadAccessor {

	public interface OnProgressListener {
		void onProgress(long progress, long total);
	}

	protected Context mContext;

	/** Bound to the main looper, so what is posted to it runs on the UI thread. */
	protected Handler mHandler = new Handler(Looper.getMainLooper());

	private OnProgressListener mProgressListener;
	private long mProgressInterval;
	private volatile boolean mStoped;
	private HttpURLConnection mConnection;

	public DownloadAccessor(Context context) {
		mContext = context;
	}

	public void setOnProgressListener(OnProgressListener listener, long interval) {
		mProgressListener = listener;
		mProgressInterval = interval;
	}

	/** True when the file was saved; false for an answer other than 200 or a stop; null after an exception. */
	public Boolean execute(String url, DownloadParameter parameter) {
		try {
			mConnection = (HttpURLConnection) new URL(url).openConnection();
			if (mConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			long total = mConnection.getContentLengthLong();
			File tempFile = new File(parameter.getTempFilePath());
			tempFile.getParentFile().mkdirs();
			InputStream in = mConnection.getInputStream();
			OutputStream out = new FileOutputStream(tempFile);
			long progress = 0;
			long lastReport = 0;
			try {
				byte[] buffer = new byte[8192];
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
				out.close();
				in.close();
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
			if (mConnection != null) {
				mConnection.disconnect();
			}
		}
	}

	protected void onException(Exception e) {
		e.printStackTrace();
	}

	public void stop() {
		mStoped = true;
	}
}
