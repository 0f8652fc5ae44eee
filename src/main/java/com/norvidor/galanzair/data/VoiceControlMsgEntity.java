package com.norvidor.galanzair.data;

/**
 * One line of the voice-control conversation: what the user said (msgType true) or the app's
 * answer (false). A text colour of 0 keeps the bubble's own colour.
 */
public class VoiceControlMsgEntity {

	private String text;
	private boolean msgType;
	private int textColor;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean getMsgType() {
		return msgType;
	}

	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
}
