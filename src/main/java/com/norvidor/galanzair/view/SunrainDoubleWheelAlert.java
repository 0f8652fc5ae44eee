/*
 * A bottom dialog that lets the user pick an hour from 0 to 24 on a cyclic wheel and passes it to
 * an OnSingleWheelConfirm. The constructor inflates the wheel layout, hides the message line,
 * shows the wheel row and fills the hour wheel. It then applies the starting hour through initView
 * and wires the buttons and window. Confirm reports getHour and closes the dialog, while cancel
 * only closes it.
 */
package com.norvidor.galanzair.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvidor.galanzair.R;
import com.norvidor.galanzair.activity.BaseActivity;
import com.norvidor.galanzair.data.OnSingleWheelConfirm;

public class SunrainDoubleWheelAlert extends Dialog {
	private BaseActivity mActivity;
	private TextView mtv_yes;
	private TextView mtv_no;
	private TextView mtv_msg;
	private int mHour;
	private int mMin;
	private WheelView mWheelHour;
	
	private WheelView mWheelMin;
	private LinearLayout mll_wheel_double;

	public SunrainDoubleWheelAlert(final BaseActivity activity, int hour, int min, final OnSingleWheelConfirm mConfirm) {
		super(activity, R.style.BLTheme_Dialog);
		mActivity = activity;
		mHour = hour;
		mMin = min;
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.bl_wheel, null);
		// A minimum width larger than any screen makes the layout ask for more width than the
		// window gives, so it stretches across the window.
		layout.setMinimumWidth(10000);
		mtv_yes = (TextView) layout.findViewById(R.id.time_set_confirm);
		mtv_no = (TextView) layout.findViewById(R.id.time_set_cancel);
		mtv_msg = (TextView) layout.findViewById(R.id.tv_dialog_msg);
		mll_wheel_double = (LinearLayout) layout.findViewById(R.id.ll_wheel_double);
		mtv_msg.setVisibility(View.GONE);
		mll_wheel_double.setVisibility(View.VISIBLE);
		mWheelHour = (WheelView) layout.findViewById(R.id.wheel_hour);
		// The adapter gives 25 items, "00" through "24". Because it starts at 0, an item's index
		// equals the hour it shows, and getHour relies on that.
		mWheelHour.setAdapter(new NumericWheelAdapter(0, 24, "%02d"));
		mWheelHour.setVisibleItems(5);
		
		
		initView();
		mtv_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mConfirm.onConfirm(getHour());
				SunrainDoubleWheelAlert.this.dismiss();
			}
		});
		mtv_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SunrainDoubleWheelAlert.this.dismiss();
			}
		});
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		onWindowAttributesChanged(lp);
		this.setCanceledOnTouchOutside(false);
		this.setContentView(layout);
	}

	public int getHour() {
		return mWheelHour.getCurrentItem();
	}
	
	public void initView() {
		// mHour is used as an item index, so it must lie between 0 and 24.
		mWheelHour.setCurrentItem(mHour);
		mWheelHour.setCyclic(true);
	}
}
