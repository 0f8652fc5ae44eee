/*
 * Shows the labels of R.array.second_kind_more_array as rows, each marked from the current
 * GalanzInfo. Row 0 follows the screen-off flag and row 1 the electrical-heat flag. Rows 2 to 5
 * are selected while wind speed is Wind.SLEEP and the sleep mode equals the row minus 2, and row 6
 * is selected when wind speed is not SLEEP. Row 7 is selected when the light-wave flag is 1.
 * Changes made through setmGalanzInfo show only after the rows are rebound.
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

public class SecondKindAirMoreAdapter extends BaseAdapter {
	private LayoutInflater	mInflater;
	private String[]		moreArray;
	private Context			context;
	private GalanzInfo		mGalanzInfo;

	public GalanzInfo getmGalanzInfo() {
		return mGalanzInfo;
	}

	public void setmGalanzInfo(GalanzInfo mGalanzInfo) {
		this.mGalanzInfo = mGalanzInfo;
	}

	/**
	 * galanzinfo must be non-null because its sleep mode is logged straight away.
	 */
	public SecondKindAirMoreAdapter(Context c, GalanzInfo galanzinfo) {
		context = c;
		mInflater = LayoutInflater.from(c);
		moreArray = c.getResources().getStringArray(R.array.second_kind_more_array);
		mGalanzInfo = galanzinfo;
		Log.e("ERROR_sleepmode2 ", String.valueOf(mGalanzInfo.getSleepMode()));
	}

	@Override
	public int getCount() {
		return moreArray.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position; the label array is the only row data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder stored in the tag lets a recycled row skip findViewById.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.more_alert_fan_item_layout, null);
			holder.itemView = (TextView) convertView.findViewById(R.id.item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.itemView.setText(moreArray[position]);
		// Positions beyond 7 would get text only and keep the styling of the reused view.
		switch (position) {
		case 0: // 前显
			if (mGalanzInfo.getScreenOff() == 0) {
				setViewSelected(context, holder.itemView);
			} else {
				setViewUnSelected(context, holder.itemView);
			}
			break;
		case 1: // PTC
			if (mGalanzInfo.getElectricalHeat() == 1) {
				setViewSelected(context, holder.itemView);
			} else {
				setViewUnSelected(context, holder.itemView);
			}
			break;
		case 2: // 高级模式
			// Example: wind SLEEP with sleep mode 1 selects row 3 and clears rows 2, 4, 5 and 6,
			// while row 7 depends on the light-wave flag alone.
			if ( (mGalanzInfo.getWindSpeed() == Wind.SLEEP) && (mGalanzInfo.getSleepMode() == 0) ) {
				setViewSelected(context, holder.itemView);
			} else {
				setViewUnSelected(context, holder.itemView);
			}
			break;
		case 3: // 睡眠模式
			if ( (mGalanzInfo.getWindSpeed() == Wind.SLEEP) && (mGalanzInfo.getSleepMode() == 1) ) {
				setViewSelected(context, holder.itemView);
			} else {
				setViewUnSelected(context, holder.itemView);
			}
			break;
		case 4: // 自然风模式
			if ( (mGalanzInfo.getWindSpeed() == Wind.SLEEP) && (mGalanzInfo.getSleepMode() == 2) ) {
				setViewSelected(context, holder.itemView);
			} else {
				setViewUnSelected(context, holder.itemView);
			}
			break;
		case 5: // 根据人体体感自动切换懒人模式 模式
			if ( (mGalanzInfo.getWindSpeed() == Wind.SLEEP) && (mGalanzInfo.getSleepMode() == 3) ) {
				setViewSelected(context, holder.itemView);
			} else {
				setViewUnSelected(context, holder.itemView);
			}
			break;
		case 6: // 空气净化
			if ( mGalanzInfo.getWindSpeed() != Wind.SLEEP ) {
				setViewSelected(context, holder.itemView);
			} else {
				setViewUnSelected(context, holder.itemView);
			}
			break;
		case 7: // 灯光报警
			// Independent of wind speed and sleep mode, so it can be selected together with any
			// mode row.
			if ( mGalanzInfo.getLightWave() == 1 ) {
				setViewSelected(context, holder.itemView);
			} else {
				setViewUnSelected(context, holder.itemView);
			}
			break;
		}
		return convertView;
	}

	/**
	 * Blue text with bg_selected versus light gray with bg_unselected; every handled row sets one,
	 * so recycled rows never keep a stale look.
	 */
	private static void setViewSelected(Context context, TextView view) {
		view.setTextColor(context.getResources().getColor(R.color.color_blue));
		view.setBackgroundResource(R.drawable.bg_selected);
	}

	private static void setViewUnSelected(Context context, TextView view) {
		view.setTextColor(context.getResources().getColor(R.color.color_light_gray));
		view.setBackgroundResource(R.drawable.bg_unselected);
	}

	class ViewHolder {
		TextView itemView;
	}
}
