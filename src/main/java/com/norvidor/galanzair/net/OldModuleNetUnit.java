package com.norvidor.galanzair.net;

import android.os.Handler;
import android.os.Looper;

import com.norvidor.galanzair.GalanzApplaction;
import com.norvidor.galanzair.data.AsyncTaskCallBack;
import com.norvidor.galanzair.db.data.ManageDevice;
import com.norvidor.galanzair.net.data.ByteResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends a device a request through the network SDK off the UI thread. Requests run side by side, so
 * one may be sent while another still waits for its answer.
 */
public class OldModuleNetUnit {

	private static final ExecutorService mExecutor = Executors.newCachedThreadPool();

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Calls onPreExecute on the caller's thread, then onPostExecute on the main thread with the
	 * answer, or with null when there is none.
	 */
	public void sendData(final ManageDevice device, final String json, final AsyncTaskCallBack callBack) {
		callBack.onPreExecute();
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				String answer = GalanzApplaction.mBlNetwork == null ? null : GalanzApplaction.mBlNetwork.requestDispatch(json);
				final ByteResult result = BLNetworkParser.transResult(answer, ByteResult.class);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onPostExecute(device, result);
					}
				});
			}
		});
	}
}
