/*
 * Fills a list of extra options from sixth_kind_more_array and highlights each row whose condition
 * holds in the current GalanzInfo. A highlighted row gets blue text on a selected background, and
 * the others get grey text on an unselected one. Unlike the mode lists, several rows can be lit at
 * once and no icons are used. getView tests a separate field for each position.
 */
package com.norvidor.galanzair.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvidor.blgalanzparse.data.GalanzInfo;
import com.norvidor.galanzair.R;
import com.norvidor.galanzair.data.GalanzAirConstant.Wind;

public class SixthKindAirMoreAdapter extends BaseAdapter {
	
	private String[] moreArray;
	private LayoutInflater mInflater;

	private Context context;
	
	private GalanzInfo mGalanzInfo;

	
	public GalanzInfo getmGalanzInfo() {
		return mGalanzInfo;
	}

	public void setmGalanzInfo(GalanzInfo mGalanzInfo) {
		this.mGalanzInfo = mGalanzInfo;
	}

	public SixthKindAirMoreAdapter(Context context, GalanzInfo galanzinfo) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		
		moreArray = context.getResources().getStringArray(R.array.sixth_kind_more_array);
		mGalanzInfo = galanzinfo;
		Log.e("ERROR_sleepmode2 ", String.valueOf(mGalanzInfo.getSleepMode()));
	}

	@Override
	public int getCount() {
		return moreArray.length;
	}

	@Override
	public Object getItem(int position) {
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
			convertView = mInflater.inflate(R.layout.more_alert_fan_item_layout, null);
			viewHolder.itemView = (TextView) convertView.findViewById(R.id.item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.itemView.setText(moreArray[position]);
		switch (position) {
		case 0:
			// Row 0 is lit when the screen-off value is 0, and shown unselected for any other
			// value.
			if(mGalanzInfo.getScreenOff()== 0)
			{
				setViewSelected(context, viewHolder.itemView);
			}
			else{
				setViewUnSelected(context, viewHolder.itemView);
			}
			break;
		case 1:
			// Rows 1 and 2 split on wind speed. With wind not SLEEP, only row 2 is lit. With SLEEP
			// and sleep mode 0, only row 1 is lit. With SLEEP and any other sleep mode, neither is
			// lit.
			if(mGalanzInfo.getWindSpeed() == Wind.SLEEP && mGalanzInfo.getSleepMode() == 0)
			{
				setViewSelected(context, viewHolder.itemView);
			}
			else
			{
				setViewUnSelected(context, viewHolder.itemView);
			}
			break;
		case 2:
			if(mGalanzInfo.getWindSpeed() != Wind.SLEEP)
			{
				setViewSelected(context, viewHolder.itemView);
			}
			else
			{
				setViewUnSelected(context, viewHolder.itemView);
			}
			break;
		case 3:
			// Row 3 is lit only when the light-wave value is exactly 1. Any other value, such as 0
			// or 2, shows it unselected.
			if(mGalanzInfo.getLightWave() == 1)
			{
				setViewSelected(context, viewHolder.itemView);
			}
			else
			{
				setViewUnSelected(context, viewHolder.itemView);
			}
			break;
		default:
			break;
		}
		return convertView;
	}
    /**
     * Both text colour and background are set on every call, so a recycled row at positions 0 to 3
     * drops the look of the row it last showed.
     */
    private static void setViewSelected(Context context, TextView view){
    	view.setTextColor(context.getResources().getColor(R.color.color_blue));
    	view.setBackgroundResource(R.drawable.bg_selected);
    }
    private static void setViewUnSelected(Context context, TextView view){
		view.setTextColor(context.getResources().getColor(R.color.color_light_gray));
		view.setBackgroundResource(R.drawable.bg_unselected);
    }

	class ViewHolder {
		TextView itemView;
	}

}
