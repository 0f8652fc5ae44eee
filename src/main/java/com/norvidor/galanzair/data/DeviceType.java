/*
 * Integer device-type codes written as hex constants, each tagged with a Chinese appliance
 * comment, plus a pair of lock-state values.
 */
package com.norvidor.galanzair.data;

public class DeviceType {
	public final static int GALANZ_ELECTRONIC_OVEN			= 0x4E99;	//电烤箱
	public final static int GALANZ_ELECTRIC_KETTLE 				= 0x4E9A; 	//电水壶
	public final static int GALANZ_ELECTRIC_RICE_COOKER 	= 0x4E9B; 	//电饭煲
	public final static int GALANZ_FRIDGE 							= 0x4E73; 	//冰箱
	public final static int GALANZ_AIR 								= 0x4E4F;	//吾家智能空调
	public final static int GALANZ_MICRO_WAVE_OVEN 		= 0x4E8A;	//微波炉
	public final static int GALANZ_WASHING_MACHINE 			= 0x4E93;	//吾家智洗洗衣机
	
	/**
	 * LOCK_ON is 0 and LOCK_OFF is 1, the reverse of SwitchState, where DEVICE_LOCK_ON is 1.
	 */
	public final static int LOCK_ON = 0;
	public final static int LOCK_OFF = 1;
}
