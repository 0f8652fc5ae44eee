package com.norvidor.galanzair.net.data;

/**
 * The code and message that every answer of the network SDK carries; code 0 is success.
 */
public class BaseResult {

	public int code;

	public String msg;

	public int getCode() {
		return code;
	}
}
