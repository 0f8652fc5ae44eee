/*
 * Fills a list of four air-conditioner modes with labels from second_mode_array and marks the one
 * that matches the current GalanzInfo mode. getView maps each row position to a fixed mode (0
 * auto, 1 cool, 2 dehumidify, 3 fan) and passes the row to one of two helpers that set a top icon
 * and a text colour. The active mode gets a pressed icon with red text, and the others get a plain
 * icon with grey text. GalanzInfo is read on every getView call, so an object passed to the setter
 * shows on the next redraw.
 */
package com.norvidor.galanzair.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvidor.blgalanzparse.data.GalanzInfo;
import com.norvidor.galanzair.R;
import com.norvidor.galanzair.data.GalanzAirConstant.GalanzMode;

public class SecondModeAdapter extends BaseAdapter {
	
	private String[] modeArray;
	private LayoutInflater mInflater;

	private Context context;
	
	private GalanzInfo mGalanzInfo;

	
	public GalanzInfo getmGalanzInfo() {
		return mGalanzInfo;
	}

	public void setmGalanzInfo(GalanzInfo mGalanzInfo) {
		this.mGalanzInfo = mGalanzInfo;
	}

	public SecondModeAdapter(Context context, GalanzInfo galanzinfo) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		
		// The row count and labels come from this array, so its order must follow the
		// position-to-mode cases in getView.
		modeArray = context.getResources().getStringArray(R.array.second_mode_array);
		mGalanzInfo = galanzinfo;
	}

	@Override
	public int getCount() {
		return modeArray.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the label string.
		return position;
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
			// The row is inflated with no parent, so the item's root layout params are not
			// applied. The holder stored in the tag lets recycled rows skip findViewById.
			convertView = mInflater.inflate(R.layout.alert_fan_item_layout, null);
			viewHolder.itemView = (TextView) convertView.findViewById(R.id.item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.itemView.setText(modeArray[position]);
		// Positions past 3 get only their label, with no icon or colour set.
		switch (position) {
		case 0:
			if(mGalanzInfo.getMode()== GalanzMode.AUTO)
			{
				setViewSelected(context, viewHolder.itemView, R.drawable.auto_pressed);
			}
			else{
				setViewUnSelected(context, viewHolder.itemView, R.drawable.auto);
			}
			break;
		case 1:
			if(mGalanzInfo.getMode()== GalanzMode.COOL)
			{
				setViewSelected(context, viewHolder.itemView, R.drawable.cold_pressed);
			}
			else{
				setViewUnSelected(context, viewHolder.itemView, R.drawable.cold);
			}
			break;
		case 2:
			if(mGalanzInfo.getMode()== GalanzMode.DEHUMI)
			{
				setViewSelected(context, viewHolder.itemView, R.drawable.dehumidification_pressed);
			}
			else{
				setViewUnSelected(context, viewHolder.itemView, R.drawable.dehumidification);
			}
			break;
		case 3:
			if(mGalanzInfo.getMode()== GalanzMode.FAN)
			{
				setViewSelected(context, viewHolder.itemView, R.drawable.blast_pressed);
			}
			else{
				setViewUnSelected(context, viewHolder.itemView, R.drawable.blast);
			}
			break;
			

		default:
			break;
		}
		return convertView;
	}
    private static void setViewSelected(Context context, TextView view , int resid){
    	Drawable img = context.getResources().getDrawable(resid);
		// setCompoundDrawables draws with the drawable's current bounds, so they are set to its
		// minimum size first. Without this the icon can have empty bounds and not show.
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		view.setCompoundDrawables(null, img, null, null);
		view.setTextColor(context.getResources().getColor(R.color.color_title_red));
    }
    private static void setViewUnSelected(Context context, TextView view , int resid){
    	Drawable img = context.getResources().getDrawable(resid);
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		view.setCompoundDrawables(null, img, null, null);
		view.setTextColor(context.getResources().getColor(R.color.color_light_gray));
    }

	class ViewHolder {
		TextView itemView;
	}

}
