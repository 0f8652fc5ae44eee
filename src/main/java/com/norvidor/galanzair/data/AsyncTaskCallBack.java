/*
 * Declares two callbacks: one to run before work starts, and one that receives a ManageDevice with
 * its ByteResult afterwards.
 */
package com.norvidor.galanzair.data;

import com.norvidor.galanzair.db.data.ManageDevice;
import com.norvidor.galanzair.net.data.ByteResult;

public interface AsyncTaskCallBack {
	public void onPreExecute();
	public void onPostExecute(ManageDevice device, ByteResult result);
}
