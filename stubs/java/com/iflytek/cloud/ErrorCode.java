/*
 * Stand-in for the iFlytek speech SDK's ErrorCode (com.iflytek.cloud): the SDK's result codes, of
 * which the app reads only SUCCESS.
 */
package com.iflytek.cloud;

public class ErrorCode {

	public static final int SUCCESS = 0;
}
