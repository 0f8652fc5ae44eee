/*
 * Lists washing-machine functions, each with a name, a description and an on/off switch image,
 * using two parallel string arrays indexed by row position. The on/off state of every row comes
 * from one int bitmask, selectedfunction, which callers can replace through the setter before the
 * list is redrawn.
 */
package com.norvidor.galanzair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvidor.galanzair.R;

public class WashingMachineFunctionAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * functionlist and functioninfo are read at the same index, so their entries must line up. The
	 * row count comes from functionlist alone.
	 */
	private String[] functionlist;
	private String[] functioninfo;
	private int selectedfunction;

	public WashingMachineFunctionAdapter(Context context, String[] functions, String[] functioninfo, int function) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		functionlist = functions;
		this.functioninfo = functioninfo;
		this.selectedfunction = function;
	}
	
	public int getSelectedfunction() {
		return selectedfunction;
	}

	public void setSelectedfunction(int selectedfunction) {
		this.selectedfunction = selectedfunction;
	}

	@Override
	public int getCount() {
		return functionlist.length;
	}

	@Override
	public String getItem(int position) {
		return functionlist[position];
	}
	
	public String getItemInfo(int position) {
		return functioninfo[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.washingmachine_adapter_item_layout, null);
            viewHolder.functionName = (TextView) convertView
                    .findViewById(R.id.device_name);
            viewHolder.functionInfo = (TextView) convertView
                    .findViewById(R.id.qr_message);
            viewHolder.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // bit (position + 1) of selectedfunction marks the function as on
        if(((selectedfunction >> (position+1)) & 1) == 1)
        {
        	// For selectedfunction 6 (binary 110), position 0 reads bit 1 and position 1 reads bit
        	// 2, so both are on. Position 2 reads bit 3, so it is off. No row ever reads bit 0.
        	viewHolder.iv_state.setImageResource(R.drawable.switch_on);
        }
        else
        {
        	viewHolder.iv_state.setImageResource(R.drawable.switch_off);
        }
        // Any exception while setting the texts is caught and dropped, so the row is still
        // returned with its switch image already set.
        try {
        	viewHolder.functionName.setText(getItem(position));
            viewHolder.functionInfo.setText(getItemInfo(position));
        } catch (Exception e) { };
        return convertView;
	}

	class ViewHolder {
        TextView functionName;
        TextView functionInfo;
        ImageView iv_state;
    }

}
