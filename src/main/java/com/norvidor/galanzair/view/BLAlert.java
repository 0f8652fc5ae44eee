package com.norvidor.galanzair.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norvidor.galanzair.R;

/**
 * Message dialogs with a confirm button (reported as 0) and, when asked for, a cancel button
 * (reported as 1).
 */
public class BLAlert {

	public static final int BUTTON_CONFIRM = 0;
	public static final int BUTTON_CANCEL = 1;

	public interface OnAlertSelectdId {
		void onClick(int whichButton);
	}

	public static Dialog showAlert(Context context, String title, String message, boolean showCancel, OnAlertSelectdId listener) {
		return show(context, R.layout.bl_alert, title, message, showCancel, listener);
	}

	public static Dialog showSecondAlert(Context context, String title, String message, boolean showCancel, OnAlertSelectdId listener) {
		return show(context, R.layout.bl_second_alert, title, message, showCancel, listener);
	}

	public static Dialog showElectricOvenAlert(Context context, String title, String message, boolean showCancel, OnAlertSelectdId listener) {
		return show(context, R.layout.bl_electric_oven_alert, title, message, showCancel, listener);
	}

	private static Dialog show(Context context, int layoutId, String title, String message, boolean showCancel,
			final OnAlertSelectdId listener) {
		final Dialog dlg = new Dialog(context, R.style.BLTheme_Dialog);
		View layout = LayoutInflater.from(context).inflate(layoutId, null);
		TextView titleView = (TextView) layout.findViewById(R.id.dialog_title);
		if (title == null) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
		}
		((TextView) layout.findViewById(R.id.dialog_msg)).setText(message);
		layout.findViewById(R.id.dialog_yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				listener.onClick(BUTTON_CONFIRM);
			}
		});
		View cancel = layout.findViewById(R.id.dialog_no);
		cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				listener.onClick(BUTTON_CANCEL);
			}
		});
		dlg.setContentView(layout);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		return dlg;
	}
}
