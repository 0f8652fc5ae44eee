/*
 * Stand-in for the iFlytek speech SDK's SpeechUtility (com.iflytek.cloud): the SDK's entry point,
 * with which the real SDK registers the app id at its speech service. The stand-in talks to no
 * service; its recognizer and synthesizer work without it.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private SpeechUtility() {
	}

	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility();
	}
}
