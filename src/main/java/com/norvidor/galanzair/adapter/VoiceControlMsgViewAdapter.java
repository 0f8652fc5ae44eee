package com.norvidor.galanzair.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvidor.galanzair.data.VoiceControlMsgEntity;

import java.util.List;

/**
 * Rows of the voice control conversation, one text each. Kept minimal: javac compiles the excluded
 * VoiceControlActivity through the washer screen's voice button, and needs this class to exist.
 */
public class VoiceControlMsgViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<VoiceControlMsgEntity> mMsgs;

	public VoiceControlMsgViewAdapter(Context context, List<VoiceControlMsgEntity> msgs) {
		mContext = context;
		mMsgs = msgs;
	}

	@Override
	public int getCount() {
		return mMsgs.size();
	}

	@Override
	public VoiceControlMsgEntity getItem(int position) {
		return mMsgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		text.setText(getItem(position).getText());
		return text;
	}
}
