/*
 * Integer codes for switch and device-lock states, where 0 means off in both.
 */
package com.norvidor.galanzair.data;

public class SwitchState {
	public final static int OFF = 0;
	public final static int ON = 1;
	
	public final static int DEVICE_LOCK_OFF = 0;
	public final static int DEVICE_LOCK_ON = 1;
}
