/*
 * Feeds a list the voice-control conversation, inflating a right-hand bubble layout for the user's
 * lines and a left-hand one for answers. getViewTypeCount and getItemViewType tell the list there
 * are two kinds of row, so a recycled row handed to getView comes from the same kind of row as the
 * entity it will show. The ViewHolder tagged on each row keeps its TextView and that layout's own
 * text colour for later reuse.
 */
package com.norvidor.galanzair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvidor.galanzair.R;
import com.norvidor.galanzair.data.VoiceControlMsgEntity;

import java.util.List;

/**
 * The voice-control conversation as chat bubbles: the user's words on the right, the answers on
 * the left.
 */
public class VoiceControlMsgViewAdapter extends BaseAdapter {

	private static final int TYPE_ANSWER = 0;
	private static final int TYPE_USER = 1;

	private LayoutInflater mInflater;
	private List<VoiceControlMsgEntity> mMsgList;

	public VoiceControlMsgViewAdapter(Context pContext, List<VoiceControlMsgEntity> pMsgList) {
		mInflater = LayoutInflater.from(pContext);
		// The caller's list itself, so its new lines show once the adapter is notified.
		mMsgList = pMsgList;
	}

	@Override
	public int getCount() {
		return mMsgList.size();
	}

	@Override
	public VoiceControlMsgEntity getItem(int position) {
		return mMsgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover both values getItemViewType returns, TYPE_ANSWER 0 and TYPE_USER 1, since the
		// list needs each type in 0..count-1.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return mMsgList.get(position).getMsgType() ? TYPE_USER : TYPE_ANSWER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VoiceControlMsgEntity entity = mMsgList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			// The layout is chosen only on inflation; a reused row already has the right side
			// because of its view type.
			convertView = mInflater.inflate(entity.getMsgType() ? R.layout.chatting_item_msg_text_right
					: R.layout.chatting_item_msg_text_left, parent, false);
			holder = new ViewHolder();
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			// Read before any entity colour is applied, so a later entity with colour 0 can get
			// the layout's colour back.
			holder.defaultColor = holder.tvContent.getCurrentTextColor();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvContent.setText(entity.getText());
		// Rows are recycled, so the colour is reset each time; otherwise a coloured line's colour
		// would stay on a reused row.
		holder.tvContent.setTextColor(entity.getTextColor() != 0 ? entity.getTextColor() : holder.defaultColor);
		return convertView;
	}

	static class ViewHolder {
		TextView tvContent;
		int defaultColor;
	}
}
