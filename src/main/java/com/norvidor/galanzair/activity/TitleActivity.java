/*
 * Gives subclasses a shared title bar around their own content: onCreate installs the title
 * layout, and the overridden setContentView inflates each subclass layout into the body frame
 * beneath the bar instead of replacing the whole window. Public setters show, hide and label the
 * return and right buttons, set the title text and colours, and toggle the divider. The return
 * button and the system back key both go through back(), which either leaves device selection
 * mode, clearing the selection state held in the protected fields, or finishes the activity.
 */
package com.norvidor.galanzair.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvidor.galanzair.R;
import com.norvidor.galanzair.adapter.DeviceAdapter;
import com.norvidor.galanzair.db.data.ManageDevice;

import java.util.ArrayList;

public class TitleActivity extends BaseActivity {
	
	/**
	 * Set by subclasses while devices are being selected; back() reads it to choose between
	 * clearing the selection and closing the screen.
	 */
	protected boolean inSelectModel = false;
	
	protected ArrayList<ManageDevice> mSelectDeviceList = null;
	
	protected ArrayList<View> mSelectView = null;

	private FrameLayout mBody;
	
	private ImageButton mReturnButton;
	
	private Button mRightButton;
	
	private View deivide_view;
	
	private TextView mTitle;
	
	private RelativeLayout mtitle_layout;
	
	private DeviceAdapter mDeviceAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls the superclass version directly because this class's setContentView inflates into
		// mBody, which is still null here; findView must run after this so the title views exist.
		super.setContentView(R.layout.title_layout);
		findView();
		setListener();
	}

	@Override
	public void setContentView(int layoutResID) {
		// Subclasses must call this after super.onCreate, since mBody is only assigned in
		// findView; the layout is appended to the body frame so the title bar stays.
		getLayoutInflater().inflate(layoutResID, mBody, true);
	}
	
	private void findView() {
		mBody = (FrameLayout) findViewById(R.id.body);
		mReturnButton = (ImageButton) findViewById(R.id.btn_return);
		mRightButton = (Button) findViewById(R.id.btn_right);
		mTitle = (TextView) findViewById(R.id.title);
		mtitle_layout = (RelativeLayout) findViewById(R.id.title_layout);
		deivide_view = findViewById(R.id.devide_view);
	}
	
	private void setListener() {
		mReturnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}
	
	/**
	 * Shows the right button with a text resource and replaces any earlier click listener.
	 */
	public void setRightButtonClickListener(int resId, View.OnClickListener onSingleClickListener) {
		mRightButton.setVisibility(View.VISIBLE);
		mRightButton.setText(resId);
		mRightButton.setOnClickListener(onSingleClickListener);
	}
	
	public void setRightButtonText(int resId) {
		mRightButton.setVisibility(View.VISIBLE);
		mRightButton.setText(resId);
	}
	
	/**
	 * Uses resId as a background drawable rather than text, so any text already on the button is
	 * kept.
	 */
	public void setRightButtonBackAndClickListener(int resId, View.OnClickListener onSingleClickListener) {
		mRightButton.setVisibility(View.VISIBLE);
		mRightButton.setBackgroundResource(resId);
		mRightButton.setOnClickListener(onSingleClickListener);
	}
	
	public void setBackVisible() {
		mReturnButton.setVisibility(View.VISIBLE);
	}
	
	public void setBackInVisible() {
		mReturnButton.setVisibility(View.INVISIBLE);
	}
	
	public void setRightInvisible() {
		mRightButton.setVisibility(View.INVISIBLE);
	}
	
	public void setRightVisible() {
		mRightButton.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void setTitle(int resId) {
		mTitle.setText(resId);
	}
	
	public void setTitle(String title) {
		mTitle.setText(title);
	}
	
	public void setColor(int resid) {
		mTitle.setTextColor(getResources().getColor(resid));
	}
	
	public void setdevideview_invisiable() {
		deivide_view.setVisibility(View.INVISIBLE);
	}
	
	public void setdevideview_visiable() {
		deivide_view.setVisibility(View.VISIBLE);
	}
	
	public void setmDeviceAdapter(DeviceAdapter mDeviceAdapter) {
		this.mDeviceAdapter = mDeviceAdapter;
	}
	
	/**
	 * In selection mode this unmarks every selected row's ViewHolder, refreshes the adapter if one
	 * was given through setmDeviceAdapter, drops both selection lists, puts the settings label
	 * back on the right button and hides the return button; outside that mode it just finishes.
	 */
	@Override
	public void back() {
		if (inSelectModel) {
			if (mSelectDeviceList != null) {
				mSelectDeviceList.clear();
				mSelectDeviceList = null;
			}
			if (mSelectView != null) {
				// Each view in mSelectView must carry a DeviceAdapter.ViewHolder as its tag, or
				// the cast throws.
				for (View v : mSelectView) {
					((DeviceAdapter.ViewHolder)v.getTag()).isSelected = false;
				}
				if (mDeviceAdapter != null) {
					mDeviceAdapter.notifyDataSetChanged();
				}
				mSelectView.clear();
				mSelectView = null;
			}
			inSelectModel = false;
			this.setRightButtonText(R.string.setting);
			this.setBackInVisible();
		} else {
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Routed through back() so the system key leaves selection mode first instead of closing
		// the activity.
		back();
	}
	
	@SuppressLint("ResourceAsColor")
	public void settitlebg_color(int resid) {
		mtitle_layout.setBackgroundColor(getResources().getColor(resid));
	}
}
