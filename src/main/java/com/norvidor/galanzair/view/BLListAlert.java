package com.norvidor.galanzair.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvidor.galanzair.R;

/**
 * A sheet at the bottom of the screen listing choices; a tap reports the choice's index. The
 * caller shows it.
 */
public class BLListAlert {

	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}

	public static Dialog showAlert(Context context, String title, String[] items, final OnAlertSelectId listener) {
		final Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.alert_dialog_menu_layout, null);
		layout.setMinimumWidth(10000);
		TextView titleView = (TextView) layout.findViewById(R.id.alert_title);
		titleView.setText(title);
		titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
		ListView list = (ListView) layout.findViewById(R.id.content_list);
		list.setAdapter(new ArrayAdapter<String>(context, R.layout.alert_dialog_menu_list_layout, R.id.popup_text, items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dlg.dismiss();
				listener.onClick(position);
			}
		});
		dlg.getWindow().setGravity(Gravity.BOTTOM);
		dlg.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		dlg.setCanceledOnTouchOutside(true);
		return dlg;
	}
}
