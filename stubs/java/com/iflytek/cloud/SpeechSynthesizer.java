/*
 * Stand-in for the iFlytek speech SDK's SpeechSynthesizer (com.iflytek.cloud), text to speech
 * through the speech service. It plays no sound: each text is "spoken" at once, that is its
 * listener is told, on the main thread, that speaking began and then that it completed without
 * error. stopSpeaking drops what has not been told yet.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private SpeechSynthesizer() {
	}

	public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
		SpeechSynthesizer synthesizer = new SpeechSynthesizer();
		if (listener != null) {
			synthesizer.mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(ErrorCode.SUCCESS);
				}
			});
		}
		return synthesizer;
	}

	/** Accepted and kept by the real service; the stand-in speaks with no voice at all. */
	public boolean setParameter(String key, String value) {
		return true;
	}

	public int startSpeaking(String text, final SynthesizerListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onSpeakBegin();
			}
		});
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onCompleted(null);
			}
		});
		return ErrorCode.SUCCESS;
	}

	public void stopSpeaking() {
		mHandler.removeCallbacksAndMessages(null);
	}
}
