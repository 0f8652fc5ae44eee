package com.norvidor.galanzair.data;

/**
 * One device in the device_list of a WeixinDeviceAuthorizeParam.
 */
public class WeixinDeviceInfo {
}
