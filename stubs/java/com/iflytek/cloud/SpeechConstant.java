/*
 * Stand-in for the iFlytek speech SDK's SpeechConstant (com.iflytek.cloud): names of the
 * recognizer's parameters, of which the app uses only ACCENT.
 */
package com.iflytek.cloud;

public class SpeechConstant {

	public static final String ACCENT = "accent";
}
