/*
 * Lets the user send Wi-Fi credentials to the device held in GalanzApplaction.mControlDevice so
 * that it can join the network. onResume fills the SSID from the phone's current Wi-Fi connection
 * and fills the password last saved for that SSID. The submit button checks both fields, sets
 * mInConfig and calls newDeviceConfigWiFi, which saves the password and sends an easyConfig packet
 * through mOldModuleAuthUnit. The async callback shows a cancellable progress dialog and holds a
 * multicast lock until the result arrives, then reports success or failure and calls back().
 * checkWifi and the submit path share mSSID, and each overwrites it.
 */
package com.norvidor.galanzair.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norvidor.galanzair.GalanzApplaction;
import com.norvidor.galanzair.R;
import com.norvidor.galanzair.common.CommonUnit;
import com.norvidor.galanzair.data.AsyncTaskCallBack;
import com.norvidor.galanzair.db.data.ManageDevice;
import com.norvidor.galanzair.net.BLNetworkParser;
import com.norvidor.galanzair.net.OldModuleNetUnit;
import com.norvidor.galanzair.net.data.ByteResult;
import com.norvidor.galanzair.view.MyProgressDialog;
import com.norvidor.galanzair.view.OnSingleClickListener;

public class ConfigDeviceActivity extends TitleActivity {
	/**
	 * Carries both the config request and the cancel request sent from the progress dialog.
	 */
	private OldModuleNetUnit mOldModuleAuthUnit = new OldModuleNetUnit();
	/**
	 * Private store that maps each SSID to the last password submitted for it. newDeviceConfigWiFi
	 * writes it and checkWifi reads it.
	 */
	private SharedPreferences mWifiSharedPreferences;
	private LinearLayout mConfigingLayout;
	private EditText mSsidValue;
	private EditText mPassWord;
	/**
	 * checkWifi first sets this from the connection, and a submit tap then replaces it with the
	 * text field's value.
	 */
	private String mSSID;
	private CheckBox mShowPassword;
	private Button mSubmitButton;
	private LinearLayout mConfigStartLayout;
	/**
	 * A submit tap that starts a config sets this flag, and every config result clears it. While it
	 * is set, back() resets the layout instead of leaving the screen.
	 */
	private boolean mInConfig = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_device_layout);
		setTitle(R.string.add_device);
		setBackVisible();
		mWifiSharedPreferences = getSharedPreferences("shared_wifi", Context.MODE_PRIVATE);
		findView();
		initView();
	}

	private void findView() {
		mConfigingLayout = (LinearLayout) findViewById(R.id.config_layout);
		mConfigStartLayout = (LinearLayout) findViewById(R.id.config_start_layout);
		mSsidValue = (EditText) findViewById(R.id.ssid);
		mPassWord = (EditText) findViewById(R.id.password);
		mShowPassword = (CheckBox)findViewById(R.id.pass_show);
		mSubmitButton = (Button) findViewById(R.id.btn_start);
	}

	private void initView() {
		mShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mPassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					// Puts the cursor back at the end of the text after the input type has been
					// replaced.
					mPassWord.setSelection(mPassWord.getText().length());
				} else {
					mPassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					mPassWord.setSelection(mPassWord.getText().length());
				}		
			}
		});
		mSubmitButton.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				mSSID = mSsidValue.getText().toString();
				if (TextUtils.isEmpty(mSSID)) {
					CommonUnit.toastShow(ConfigDeviceActivity.this, R.string.please_input_ssid);
					return;
				}
				String password = mPassWord.getText().toString();
				// An empty password stops here before mInConfig is set, so back() still takes its
				// normal path.
				if (TextUtils.isEmpty(password)) {
					CommonUnit.toastShow(ConfigDeviceActivity.this, R.string.please_input_password);
				} else {
					mInConfig = true;
					newDeviceConfigWiFi();
				}
			}
		});
	}

	private void newDeviceConfigWiFi() {
		SharedPreferences.Editor editor = mWifiSharedPreferences.edit();
		// Keyed by SSID, so a later visit on the same network pre-fills this password, and a
		// repeated SSID overwrites the older entry. commit() writes synchronously before the
		// request goes out.
		editor.putString(mSSID, mPassWord.getText().toString());
		editor.commit();
		closeInputMethod();
		// The phone's gateway address is packed into the easyConfig payload together with the SSID
		// and password.
		String gatewayip = CommonUnit.getGateway(this);

		mOldModuleAuthUnit.sendData(GalanzApplaction.mControlDevice,
				BLNetworkParser.easyConfig(mSSID, mPassWord.getText().toString(), gatewayip), new AsyncTaskCallBack() {
					MyProgressDialog	myProgressDialog;
					WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
					// Created with the callback, acquired in onPreExecute and released in
					// onPostExecute, so the Wi-Fi radio keeps receiving multicast packets while
					// the config runs.
					WifiManager.MulticastLock multicastLock = wifiManager.createMulticastLock("BroadLinkMulticastLock");
					
					@Override
					public void onPreExecute() {
						CommonUnit.toastShow(ConfigDeviceActivity.this, R.string.wifi_start_config);
						myProgressDialog = MyProgressDialog.createDialog(ConfigDeviceActivity.this);
						myProgressDialog.setMessage(R.string.waiting);
						// Cancelling the dialog sends cancelConfig to the device. Its callbacks do
						// nothing, and this handler neither releases the lock nor clears
						// mInConfig.
						myProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							
							@Override
							public void onCancel(DialogInterface dialog) {
								mOldModuleAuthUnit.sendData(GalanzApplaction.mControlDevice,
										BLNetworkParser.cancelConfig(), new AsyncTaskCallBack() {

											@Override
											public void onPreExecute() {
											}

											@Override
											public void onPostExecute(ManageDevice manageDevice, ByteResult resultData) {
											}
										});
							}
						});
						multicastLock.acquire();
						myProgressDialog.show();
					}

					@Override
					public void onPostExecute(ManageDevice manageDevice, ByteResult resultData) {
						try {
							 int code = resultData.code;
							 multicastLock.release();
							 
							if (myProgressDialog != null) {
								myProgressDialog.dismiss();
							}
							// Code 0 means success and any other code means failure. Both branches
							// clear mInConfig before back(), so back() takes the TitleActivity
							// path instead of resetting the layout.
							if (code==0) {
								CommonUnit.toastShow(ConfigDeviceActivity.this,R.string.config_success);
								mInConfig = false;
								back();
							}else {
								CommonUnit.toastShow(ConfigDeviceActivity.this, R.string.config_fail);
								mInConfig = false;
								back();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	@Override
	public void back() {
		// Hides the progress area, shows the submit button and start layout again, and clears the
		// flag so that a second back goes to TitleActivity.
		if (mInConfig) {
			mInConfig = false;
			mConfigingLayout.setVisibility(View.GONE);
			mSubmitButton.setVisibility(View.VISIBLE);
			mConfigStartLayout.setVisibility(View.VISIBLE);	
		}else {
			super.back();
		}
	}

	private void toHomePageActivity() {
		Intent intent = new Intent();
		intent.setClass(this, DeviceActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkWifi();
	}
	
	public void checkWifi() {
		WifiManager wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);  
		// Cleared first, so that if reading the connection throws, mSSID stays empty and the
		// fields below are left untouched.
		mSSID = "";
		try {
			WifiInfo info = wifi.getConnectionInfo();
			String CurInfoStr = info.toString();	
			String CurSsidStr = info.getSSID();
			// If the full connection info text contains the SSID exactly as returned, and it is not
			// in double quotes, it is kept. Otherwise every double quote is removed, so "\"Home\""
			// becomes Home.
			if(CurInfoStr.contains(CurSsidStr) && !CurSsidStr.startsWith("\"")){
				mSSID = CurSsidStr;
			}else{
				CurSsidStr = CurSsidStr.replaceAll("\"","");
				mSSID = CurSsidStr;
			}
		} catch (Exception e) {
		}
		
	    // Fields are filled only when CommonUnit reports a Wi-Fi connection and an SSID was read.
	    // The password is the one saved for that SSID, or null when none was saved.
	    if(CommonUnit.isWifiConnect(this) && !TextUtils.isEmpty(mSSID))
	    {
	    	mSsidValue.setText(mSSID);
			mPassWord.setText(mWifiSharedPreferences.getString(mSSID, null));     
	    }
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A press that no child view handled hides the soft keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			closeInputMethod();
		}
		return super.onTouchEvent(event);
	}

	private void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
