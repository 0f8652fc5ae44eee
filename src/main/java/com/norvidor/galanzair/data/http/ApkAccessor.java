/*
 * Extends DownloadAccessor so that a failed download can show a short toast as well as running the
 * parent's error handling.
 */
package com.norvidor.galanzair.data.http;

import android.content.Context;
import android.widget.Toast;

import com.norvidor.galanzair.R;

import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

public class ApkAccessor extends DownloadAccessor {
	

	/**
	 * On by default; setToastError(false) keeps the parent's handling but suppresses the toast.
	 */
	private boolean mToastError = true;
	
	public ApkAccessor(Context context) {
		super(context);
	}
	
	/**
	 * Calls super first, then picks a message: socket, interrupted-IO, unknown-host and
	 * unknown-service exceptions give err_network, and anything else gives err_system. The toast
	 * is posted through mHandler rather than shown inline.
	 */
	protected void onException(Exception e) {
		super.onException(e);
		if(mToastError) {
			// Declared final so the anonymous Runnable below can capture it.
			final int msgResId;
			if(e instanceof SocketException
					|| e instanceof InterruptedIOException 
					|| e instanceof UnknownHostException 
					|| e instanceof UnknownServiceException) {
				msgResId = R.string.err_network;
			} else {
				msgResId = R.string.err_system;
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, msgResId, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public boolean isToastError() {
		return mToastError;
	}

	public void setToastError(boolean toastError) {
		this.mToastError = toastError;
	}
}
