package com.norvidor.galanzair.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvidor.galanzair.R;

/**
 * A sheet at the bottom of the screen with one wheel of texts; confirm reports the index of the
 * text in the middle. It is shown at once.
 */
public class BLWheelAlert {

	public interface OnAlertClick {
		void onClick(int value);
	}

	/**
	 * @param titleId string resource of the title, or 0 for none
	 * @param current index of the text the wheel starts at
	 */
	public static Dialog showTextAlert(Context context, int titleId, int current, final String[] items,
			final OnAlertClick listener) {
		final Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.bl_wheel, null);
		layout.setMinimumWidth(10000);
		TextView titleView = (TextView) layout.findViewById(R.id.tv_dialog_msg);
		if (titleId == 0) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(titleId);
		}
		layout.findViewById(R.id.hour_textview).setVisibility(View.GONE);
		final WheelView wheel = (WheelView) layout.findViewById(R.id.wheel_hour);
		wheel.setAdapter(new WheelAdapter() {
			@Override
			public int getItemsCount() {
				return items.length;
			}

			@Override
			public String getItem(int index) {
				return index >= 0 && index < items.length ? items[index] : null;
			}

			@Override
			public int getMaximumLength() {
				int max = 0;
				for (String item : items) {
					max = Math.max(max, item.length());
				}
				return max;
			}
		});
		wheel.setCurrentItem(current);
		layout.findViewById(R.id.time_set_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				listener.onClick(wheel.getCurrentItem());
			}
		});
		layout.findViewById(R.id.time_set_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		dlg.getWindow().setGravity(Gravity.BOTTOM);
		dlg.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
		return dlg;
	}
}
