/*
 * Holds a device count, a device list and an operation type for a device authorisation request,
 * exposed through getters and setters.
 */
package com.norvidor.galanzair.data;

import java.util.ArrayList;
import java.util.List;

public class WeixinDeviceAuthorizeParam {

	/**
	 * The count is a separate string defaulting to "1" and is not updated when device_list
	 * changes, so callers must keep the two in step.
	 */
	private String device_num = "1";
	/**
	 * Starts empty rather than null, and the getter returns this same list, so callers can add to
	 * it directly.
	 */
	private List<WeixinDeviceInfo> device_list = new ArrayList<WeixinDeviceInfo>();
	private String op_type = "1";
	
	public String getDevice_num() {
		return device_num;
	}
	public void setDevice_num(String device_num) {
		this.device_num = device_num;
	}
	public List<WeixinDeviceInfo> getDevice_list() {
		return device_list;
	}
	public void setDevice_list(List<WeixinDeviceInfo> device_list) {
		this.device_list = device_list;
	}
	public String getOp_type() {
		return op_type;
	}
	public void setOp_type(String op_type) {
		this.op_type = op_type;
	}
	
}
