/*
 * Callback that receives one int position when a choice is confirmed.
 */
package com.norvidor.galanzair.data;

public interface OnSingleWheelConfirm {
	public void onConfirm(int position);
}
