/*
 * Stand-in for the iFlytek speech SDK's RecognizerResult (com.iflytek.cloud): one piece of a
 * dictation result, the JSON text {"sn":..,"ls":..,"ws":[{"cw":[{"w":".."}]},..]}.
 */
package com.iflytek.cloud;

public class RecognizerResult {

	private final String mResultString;

	public RecognizerResult(String resultString) {
		mResultString = resultString;
	}

	public String getResultString() {
		return mResultString;
	}
}
