package com.norvidor.galanzair.data;

/**
 * One line of the voice control conversation. Kept minimal: javac compiles the excluded
 * VoiceControlActivity through the washer screen's voice button, and needs this class to exist.
 */
public class VoiceControlMsgEntity {

	private String mText;
	/** true for what the user said, false for the app's answer. */
	private boolean mMsgType;
	private int mTextColor;

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		mText = text;
	}

	public boolean getMsgType() {
		return mMsgType;
	}

	public void setMsgType(boolean msgType) {
		mMsgType = msgType;
	}

	public int getTextColor() {
		return mTextColor;
	}

	public void setTextColor(int textColor) {
		mTextColor = textColor;
	}
}
