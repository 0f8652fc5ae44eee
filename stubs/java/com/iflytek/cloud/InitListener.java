/*
 * Stand-in for the iFlytek speech SDK's InitListener (com.iflytek.cloud): told the outcome of
 * creating a recognizer, on the main thread.
 */
package com.iflytek.cloud;

public interface InitListener {

	void onInit(int code);
}
