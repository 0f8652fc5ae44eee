/*
 * Attaches a product type, read from scanned QR text, to the device currently being controlled,
 * then fetches that device's state and opens the screen that matches it. The device comes from the
 * application-wide mControlDevice, and a new intent carrying the capture result is decrypted and
 * placed in the editable field. The upload button parses that field, checks the device type and
 * the product type against the device's supported list, saves the device, and sends a
 * type-specific query through OldModuleNetUnit. Its callback parses the reply into the device,
 * stores it back as the shared device and picks the next activity.
 */
package com.norvidor.galanzair.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.broadlink.blcrypto.BLCrypto;

import com.norvidor.blgalanzparse.BLGalanzParse;
import com.norvidor.galanzair.GalanzApplaction;
import com.norvidor.galanzair.R;
import com.norvidor.galanzair.common.CloneGalanzInfo;
import com.norvidor.galanzair.common.CommonUnit;
import com.norvidor.galanzair.data.AsyncTaskCallBack;
import com.norvidor.galanzair.data.DeviceType;
import com.norvidor.galanzair.db.data.ManageDevice;
import com.norvidor.galanzair.db.data.dao.ManageDeviceDao;
import com.norvidor.galanzair.net.BLNetworkParser;
import com.norvidor.galanzair.net.ErrCodeParseUnit;
import com.norvidor.galanzair.net.OldModuleNetUnit;
import com.norvidor.galanzair.net.data.BaseResult;
import com.norvidor.galanzair.net.data.ByteResult;
import com.norvidor.galanzair.view.MyProgressDialog;
import com.norvidor.galanzair.view.OnSingleClickListener;
import com.networkbench.agent.impl.NBSAppAgent;

public class UploadDeviceActivity extends TitleActivity {

	private TextView mDeviceNameText;
	
	private EditText mQrText;

	private Button mUploadButton;
	
	private ManageDevice mDevice;
	
	private BLGalanzParse mBLGalanzParse;
	
	private OldModuleNetUnit mOldModuleAuthUnit;
	
	private BLCrypto mBlCrypt;
	
	private Button mQrButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Goes through TitleActivity's override, so this layout lands inside the title frame.
		setContentView(R.layout.upload_device_info_layout);
		setTitle(R.string.upload_device_info);
		setBackVisible();	
		NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY").start(this);
		// May be null; initView only fills in the name when a device is present.
		mDevice = GalanzApplaction.mControlDevice;
		mBLGalanzParse = BLGalanzParse.getInstance();
		mOldModuleAuthUnit = new OldModuleNetUnit();
		mBlCrypt = new BLCrypto();
		// Must follow setContentView, since these views are looked up in the inflated upload
		// layout.
		findView();
		setListener();
		initView();
	}

	private void findView() {
		mQrText = (EditText) findViewById(R.id.qr_info);
		mDeviceNameText = (TextView) findViewById(R.id.device_name);
		mUploadButton = (Button) findViewById(R.id.btn_upload);
		mQrButton = (Button) findViewById(R.id.btn_qr);
	}

	private void initView() {
		if (mDevice != null) {
			mDeviceNameText.setText(mDevice.getDeviceName());
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reads the capture result from the INTENT_FILTER extra; a missing extra makes Decryption
		// fail and yield a single space.
		String mess = Decryption(intent.getStringExtra("INTENT_FILTER"));
		mQrText.setText(mess);
	}
	
	/**
	 * Treats the input as a prefix, '=', then comma-separated byte values; those bytes are
	 * decrypted with BLCrypto and the result is returned as prefix '=' plaintext, so "x=1, 2, 3"
	 * decrypts the three bytes 1, 2 and 3. Fewer than two values shows an error toast, and any
	 * exception (no '=', a value that is not a byte, null input) is swallowed; both paths return a
	 * single space.
	 */
	private String Decryption(String mss){
		String s = " ";
		try {
			String[] qrcaputuremss = mss.split("=");
			String[] encry_mess = qrcaputuremss[1].split(",");
			if(encry_mess.length < 2){
				CommonUnit.toastShow(UploadDeviceActivity.this, R.string.err_serial_number);
				return s;
			}
			int length = encry_mess.length;
			byte[] encry_mess_byte = new byte[length];
			for(int i = 0 ; i < length ; i++)
				encry_mess_byte[i] = Byte.valueOf(encry_mess[i].trim());
			byte[] decrypted = mBlCrypt.blcrypto(encry_mess_byte);
			String textmss = new String(decrypted);
			return qrcaputuremss[0] + '=' + textmss;
		} catch (Exception e) {
		}
		return s;
	}
	
	private void setListener() {
		mQrButton.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UploadDeviceActivity.this, QRCaptureActivity.class);
				startActivity(intent);
				
			}
		});
		
		mUploadButton.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				String[] qrcapture_mess = null;
				// The field must read prefix=parts, where the underscore-separated parts after the
				// first '=' give the product type at index 1 and the device type at index 2, so
				// "x=y_12_3" means product 12 and device type 3.
				String[] original_mess = mQrText.getText().toString().split("=");
				if(original_mess.length < 2){
					CommonUnit.toastShow(UploadDeviceActivity.this, R.string.err_serial_number);
					return ;
				}
				qrcapture_mess = original_mess[1].split("_");
				if(qrcapture_mess.length < 3)
				{
					CommonUnit.toastShow(UploadDeviceActivity.this, R.string.err_serial_number);
					return;
				}
				try {
					// A non-numeric part throws NumberFormatException, which the catch below only
					// logs, with no toast.
					int device_type = Integer.valueOf(qrcapture_mess[2]);
					int product_type = Integer.valueOf(qrcapture_mess[1]);
					if(device_type != GalanzApplaction.mControlDevice.getDeviceType()){
						CommonUnit.toastShow(UploadDeviceActivity.this, R.string.device_type_wrong);
						return;
					}
					// Each known device type loads its own array resource of allowed product
					// types; any other type leaves it null.
					int[] support_product_type = null;
					switch (mDevice.getDeviceType()) {
						case DeviceType.GALANZ_AIR:
							support_product_type = UploadDeviceActivity.this.getResources().
							getIntArray(R.array.support_product_type);
							break;
						case DeviceType.GALANZ_FRIDGE:
							support_product_type = UploadDeviceActivity.this.getResources().
							getIntArray(R.array.support_fridge_type);
							break;
						case DeviceType.GALANZ_WASHING_MACHINE:
							support_product_type = UploadDeviceActivity.this.getResources().
							getIntArray(R.array.support_washing_machine_type);
							break;
						case DeviceType.GALANZ_MICRO_WAVE_OVEN:
							support_product_type = UploadDeviceActivity.this.getResources().
							getIntArray(R.array.support_microwave_type);
							break;
						case DeviceType.GALANZ_ELECTRONIC_OVEN:
							support_product_type = UploadDeviceActivity.this.getResources().
							getIntArray(R.array.support_electric_oven_type);
							break;
						default:
							break;
					}
					if(CommonUnit.producttype_in_array(product_type, support_product_type) == false){
						CommonUnit.toastShow(UploadDeviceActivity.this, R.string.product_type_unsupport);
						return;
					}				
					// The product type is written to the database before the state query, so it is
					// kept even if the query fails.
					mDevice.setProduct_type(product_type);
					ManageDeviceDao manageDeviceDao = new ManageDeviceDao(getHelper());
					manageDeviceDao.createOrUpdate(mDevice);
					// Microwave ovens skip the query and open their control screen at once; the
					// other types send a query built for that type.
					if(mDevice.getDeviceType() == DeviceType.GALANZ_FRIDGE)
						queryData(mDevice, mBLGalanzParse.queryFridgeInfo());
					else if(mDevice.getDeviceType() == DeviceType.GALANZ_AIR)
						queryData(mDevice, mBLGalanzParse.queryAcInfo());
					else if(mDevice.getDeviceType() == DeviceType.GALANZ_WASHING_MACHINE)
						queryData(mDevice, mBLGalanzParse.queryWashingMachine());
					else if(mDevice.getDeviceType() == DeviceType.GALANZ_MICRO_WAVE_OVEN){
						Intent intent = new Intent();
						intent.setClass(UploadDeviceActivity.this, MicrowaveControlActivity.class);
						startActivity(intent);
					}
					else if(mDevice.getDeviceType() == DeviceType.GALANZ_ELECTRONIC_OVEN)
						queryData(mDevice, mBLGalanzParse.queryElectricOvenInfo());
				} catch (Exception e) {
					if(e.getMessage() != null)
						Log.e("ERROR_GET_DEVICETYPE", e.getMessage());
				}
			}
		});
	}
	
	/**
	 * Wraps the raw query bytes into a JSON payload using the application-wide device, sends it to
	 * the given device, and shows a progress dialog until the callback runs.
	 */
	private void queryData(ManageDevice device, byte[] data) {
		
		String jsondata = BLNetworkParser.setData(GalanzApplaction.mControlDevice, data);

		mOldModuleAuthUnit.sendData(device, jsondata, new AsyncTaskCallBack() {

			MyProgressDialog myProgressDialog;

			@Override
			public void onPreExecute() {
				myProgressDialog = MyProgressDialog.createDialog(UploadDeviceActivity.this);
				myProgressDialog.setMessage(R.string.logining);
				myProgressDialog.show();
			}

			@Override
			public void onPostExecute(ManageDevice manageDevice, ByteResult resultData) {
				myProgressDialog.dismiss();
				// A null result means no reply and shows a network error; a nonzero code is turned
				// into a message by ErrCodeParseUnit.
				if (resultData != null) {
					if (resultData.getCode() == 0) {
						Log.i("_broadlink", "load:" + CommonUnit.parseData(resultData.data));
						if (manageDevice.getDeviceType() == DeviceType.GALANZ_AIR) {
							manageDevice.setGalanzInfo(mBLGalanzParse.parGalanzInfo(resultData.data));
							// A second, cloned copy of the parsed info is stored alongside the
							// first.
							manageDevice.setGalanzInfoTwo(CloneGalanzInfo.cloneGalanzInfo(manageDevice.getGalanzInfo()));
							// Updates the shared device so the next control screen reads the
							// freshly parsed state.
							GalanzApplaction.mControlDevice = manageDevice;
							Intent intent = new Intent();
							intent.setClass(UploadDeviceActivity.this, AirControlActivity.class);
							startActivity(intent);
							finish();
						} else if (manageDevice.getDeviceType() == DeviceType.GALANZ_FRIDGE){
							manageDevice.setGalanzfridgeinfo(mBLGalanzParse.parGalanzFridgeInfo(resultData.data));
							GalanzApplaction.mControlDevice = manageDevice;
							Intent intent = new Intent();
							intent.setClass(UploadDeviceActivity.this, FridgeControlActivity.class);
							startActivity(intent);
							finish();
						} else if(manageDevice.getDeviceType() == DeviceType.GALANZ_WASHING_MACHINE){
							manageDevice.setGalanzwashingmachine(mBLGalanzParse.parGalanzzWashingMachine(resultData.data));
							GalanzApplaction.mControlDevice = manageDevice;
							Intent intent = new Intent();
							intent.setClass(UploadDeviceActivity.this, WashingMachieControlActivity.class);
							// The washing machine and oven branches start the next screen without
							// finishing this one, unlike the air conditioner and fridge branches.
							startActivity(intent);
						} else if(manageDevice.getDeviceType() == DeviceType.GALANZ_ELECTRONIC_OVEN){
							manageDevice.setGalanzElectricOven(mBLGalanzParse.parGalanzElectricOvenInfo(resultData.data));
							GalanzApplaction.mControlDevice = manageDevice;
							Intent intent = new Intent();
							// Oven power picks the screen: 0 opens the control screen, 2 opens
							// settings with the oven info, its menu and a from_start_or_stop value
							// of 2, and any other value opens the state screen with the remaining
							// time.
							if(manageDevice.getGalanzElectricOven().getPower() == 0)
								intent.setClass(UploadDeviceActivity.this, ElectricovenControlActivity.class);
							else if(manageDevice.getGalanzElectricOven().getPower() == 2)
							{								
								intent.setClass(UploadDeviceActivity.this, ElectricovenSettingActivity.class);
								intent.putExtra("electric_oven_info", manageDevice.getGalanzElectricOven());
								intent.putExtra("menu_choose", manageDevice.getGalanzElectricOven().getMenu());
								intent.putExtra("from_start_or_stop", 2);
							}
							else
							{
								int lefttime;
								// Menu 8 counts hours and minutes, so 1 hour 30 minutes gives 90;
								// other menus use the minutes field alone.
								if(manageDevice.getGalanzElectricOven().getMenu() == 8)
									lefttime = manageDevice.getGalanzElectricOven().getTiming_hour() * 60 + 
									manageDevice.getGalanzElectricOven().getTiming_minute();
								else
									lefttime = manageDevice.getGalanzElectricOven().getTiming_minute();
								intent.putExtra("settime", lefttime);
								intent.setClass(UploadDeviceActivity.this, ElectricOvenStateActivity.class);
							}							 
							startActivity(intent);
						}
					} else {
						CommonUnit.toastShow(UploadDeviceActivity.this, ErrCodeParseUnit.parser(UploadDeviceActivity.this,
								resultData.getCode()));
					}
				} else {
					CommonUnit.toastShow(UploadDeviceActivity.this, R.string.err_network);
				}
			}
		});

	}	
	
	/**
	 * Shows an uploading dialog and, when the background result is not null, saves the device and
	 * moves to DeviceActivity; a null result skips both the save and the navigation.
	 */
	class UpLoadDeviceTask extends AsyncTask<Void, Void, BaseResult> {

		MyProgressDialog myProgressDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myProgressDialog = MyProgressDialog.createDialog(UploadDeviceActivity.this);
			myProgressDialog.setMessage(R.string.uploading);
			myProgressDialog.show();
		}

		@Override
		protected BaseResult doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(BaseResult result) {
			super.onPostExecute(result);
			myProgressDialog.dismiss();
			if(result != null) {
				try {
					ManageDeviceDao manageDeviceDao = new ManageDeviceDao(getHelper());
					manageDeviceDao.createOrUpdate(mDevice);
					Intent intent = new Intent();
					intent.setClass(UploadDeviceActivity.this, DeviceActivity.class);
					startActivity(intent);
					finish();
				} catch (Exception e) {
				}
			}
		}

	}

}
