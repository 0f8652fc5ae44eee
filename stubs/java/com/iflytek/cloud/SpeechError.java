/*
 * Stand-in for the iFlytek speech SDK's SpeechError (com.iflytek.cloud): an error code of the
 * speech service with its description.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

	private final int mErrorCode;
	private final String mDescription;

	public SpeechError(int errorCode, String description) {
		super(description + " (error code " + errorCode + ")");
		mErrorCode = errorCode;
		mDescription = description;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	/** The description, followed by the code when withCode is true. */
	public String getPlainDescription(boolean withCode) {
		return withCode ? getMessage() : mDescription;
	}
}
