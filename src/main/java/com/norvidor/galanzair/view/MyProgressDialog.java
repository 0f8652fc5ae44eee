package com.norvidor.galanzair.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.norvidor.galanzair.R;

/**
 * A small waiting dialog with a spinner and a message; the back key cancels it.
 */
public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static MyProgressDialog createDialog(Context context) {
		MyProgressDialog myProgressDialog = new MyProgressDialog(context, R.style.CustomProgressDialog);
		myProgressDialog.setContentView(R.layout.my_progress_layout);
		myProgressDialog.setCanceledOnTouchOutside(false);
		return myProgressDialog;
	}

	public void setMessage(int resId) {
		((TextView) findViewById(R.id.message)).setText(resId);
	}
}
