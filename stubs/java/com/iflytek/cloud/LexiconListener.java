/*
 * Stand-in for the iFlytek speech SDK's LexiconListener (com.iflytek.cloud): told, on the main
 * thread, whether a word list given to SpeechRecognizer.updateLexicon was taken (error null).
 */
package com.iflytek.cloud;

public interface LexiconListener {

	void onLexiconUpdated(String lexiconId, SpeechError error);
}
