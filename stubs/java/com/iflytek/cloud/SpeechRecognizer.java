/*
 * Stand-in for the iFlytek speech SDK's SpeechRecognizer (com.iflytek.cloud), dictation through the
 * speech service. It records nothing: what the user says is read from a UTF-8 text file of
 * utterances, one per line, whose path is the system property "iflytek.utterances". Each
 * startListening takes the first line out of that file (the rest is written back, so lines
 * appended later queue behind it) and reports it as the session's one and last result. A blank
 * line is a session in which nothing was said; a missing property or file, or no line left, is
 * the same. Such a session ends with error 10118 (no speech), as the service's does when the
 * vad_bos silence runs out. The word list of updateLexicon is checked and taken, but the text
 * reported is the line as written. Callbacks come on the main thread, as the SDK's do.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechRecognizer {

	private static final String UTTERANCES_PROPERTY = "iflytek.utterances";
	private static final int ERROR_NO_SPEECH = 10118;
	private static final int ERROR_INVALID_PARAM = 20012;

	private static SpeechRecognizer sRecognizer;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<String, String> mParameters = new HashMap<String, String>();

	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		sRecognizer = recognizer;
		if (listener != null) {
			recognizer.mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(ErrorCode.SUCCESS);
				}
			});
		}
		return recognizer;
	}

	/** The recognizer created last, or null. */
	public static SpeechRecognizer getRecognizer() {
		return sRecognizer;
	}

	/**
	 * Kept as the real service keeps them ("params" null clears them all); what the stand-in hears
	 * depends on none of them.
	 */
	public boolean setParameter(String key, String value) {
		if ("params".equals(key) && value == null) {
			mParameters.clear();
		} else {
			mParameters.put(key, value);
		}
		return true;
	}

	public String getParameter(String key) {
		return mParameters.get(key);
	}

	/**
	 * Takes a user-word list, JSON {"userword":[{"name":..,"words":[..]}]}. Anything else is refused
	 * with ERROR_INVALID_PARAM and no callback.
	 */
	public int updateLexicon(final String lexiconName, String lexiconContents, final LexiconListener listener) {
		try {
			new JSONObject(lexiconContents).getJSONArray("userword");
		} catch (JSONException | NullPointerException e) {
			return ERROR_INVALID_PARAM;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onLexiconUpdated(lexiconName, null);
			}
		});
		return ErrorCode.SUCCESS;
	}

	public int startListening(final RecognizerListener listener) {
		final String utterance = nextUtterance();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onBeginOfSpeech();
			}
		});
		if (utterance == null || utterance.trim().isEmpty()) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onError(new SpeechError(ERROR_NO_SPEECH, "No speech was heard"));
				}
			});
			return ErrorCode.SUCCESS;
		}
		final RecognizerResult result = new RecognizerResult(dictationJson(utterance));
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onEndOfSpeech();
			}
		});
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onResult(result, true);
			}
		});
		return ErrorCode.SUCCESS;
	}

	/** Removes the first line of the utterance file and returns it; null when there is none. */
	private static synchronized String nextUtterance() {
		String path = System.getProperty(UTTERANCES_PROPERTY);
		if (path == null) {
			return null;
		}
		File file = new File(path);
		try {
			if (!file.isFile()) {
				return null;
			}
			List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
			if (lines.isEmpty()) {
				return null;
			}
			String first = lines.remove(0);
			StringBuilder rest = new StringBuilder();
			for (String line : lines) {
				rest.append(line).append('\n');
			}
			Files.write(file.toPath(), rest.toString().getBytes(StandardCharsets.UTF_8));
			return first;
		} catch (IOException e) {
			return null;
		}
	}

	/** The dictation result of the text: one word whose only candidate is the whole text. */
	private static String dictationJson(String text) {
		try {
			JSONArray candidates = new JSONArray().put(new JSONObject().put("w", text));
			JSONArray words = new JSONArray().put(new JSONObject().put("cw", candidates));
			return new JSONObject().put("sn", 1).put("ls", true).put("ws", words).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
