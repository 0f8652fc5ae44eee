/*
 * Lists the devices in GalanzApplaction.allDeviceList and keeps the list in step by copying it
 * every second while the screen is in front. In normal mode a tap stores the device as
 * GalanzApplaction.mControlDevice and sends a state query chosen by its type. On a good reply the
 * state is parsed into the device and its control screen starts. In select mode taps mark devices
 * for deletion instead. The right title button opens a popup for adding a device, entering select
 * mode or choosing the voice language, and in select mode it confirms the deletion. Back leaves
 * select mode, or exits the app when pressed twice within two seconds.
 */
package com.norvidor.galanzair.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norvidor.blgalanzparse.BLGalanzParse;
import com.norvidor.galanzair.GalanzApplaction;
import com.norvidor.galanzair.R;
import com.norvidor.galanzair.adapter.DeviceAdapter;
import com.norvidor.galanzair.common.CloneGalanzInfo;
import com.norvidor.galanzair.common.CommonUnit;
import com.norvidor.galanzair.common.SettingUnit;
import com.norvidor.galanzair.data.AsyncTaskCallBack;
import com.norvidor.galanzair.data.DeviceType;
import com.norvidor.galanzair.db.data.ManageDevice;
import com.norvidor.galanzair.db.data.dao.ManageDeviceDao;
import com.norvidor.galanzair.net.BLNetworkParser;
import com.norvidor.galanzair.net.ErrCodeParseUnit;
import com.norvidor.galanzair.net.data.ByteResult;
import com.norvidor.galanzair.view.BLAlert;
import com.norvidor.galanzair.view.BLListAlert;
import com.norvidor.galanzair.view.MyProgressDialog;
import com.norvidor.galanzair.view.OnSingleClickListener;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: the devices on the home network. A tap opens the device's control screen; the
 * setting menu adds or deletes devices and picks the voice-control language.
 */
public class DeviceActivity extends TitleActivity {

	/**
	 * Delay in milliseconds between copies of the shared device list into the list the adapter
	 * shows.
	 */
	private static final long REFRESH_INTERVAL = 1000;
	/**
	 * Two back presses closer together than this many milliseconds exit the app; see back().
	 */
	private static final long EXIT_INTERVAL = 2000;

	private GalanzApplaction mApplication;
	private ListView mDeviceListView;
	private DeviceAdapter mDeviceAdapter;
	/** What the list shows: a copy of GalanzApplaction.allDeviceList, brought up to date on the UI thread. */
	private List<ManageDevice> mDeviceList = new ArrayList<ManageDevice>();
	private PopupWindow mSettingPopup;
	/**
	 * uptimeMillis of the last back press that showed the exit hint.
	 */
	private long mLastBackTime;
	private Handler mHandler = new Handler();

	/**
	 * Copies the list, then posts itself again, so it repeats every REFRESH_INTERVAL until onPause
	 * removes it; it runs on the UI thread because mHandler was made there.
	 */
	private Runnable mRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			refreshDeviceList();
			mHandler.postDelayed(this, REFRESH_INTERVAL);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list_layout);
		setTitle(R.string.device_list);
		setBackInVisible();
		mApplication = (GalanzApplaction) getApplication();
		mApplication.querAllDevice();
		mDeviceListView = (ListView) findViewById(R.id.device_list_view);
		mDeviceAdapter = new DeviceAdapter(this, mDeviceList);
		setmDeviceAdapter(mDeviceAdapter);
		mDeviceListView.setAdapter(mDeviceAdapter);
		// One copy right away; the timed copies only start in onResume.
		refreshDeviceList();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mDeviceAdapter.notifyDataSetChanged();
		// The repeating copy starts one interval from now and stops in onPause, so it runs only
		// while the screen is in front.
		mHandler.postDelayed(mRefreshRunnable, REFRESH_INTERVAL);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHandler.removeCallbacks(mRefreshRunnable);
	}

	/**
	 * Replaces the contents rather than the list object, because the adapter was built on this
	 * same mDeviceList instance.
	 */
	private void refreshDeviceList() {
		mDeviceList.clear();
		mDeviceList.addAll(GalanzApplaction.allDeviceList);
		mDeviceAdapter.notifyDataSetChanged();
	}

	private void setListener() {
		setRightButtonClickListener(R.string.setting, new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				// In select mode the same button, relabelled by the popup's delete entry, deletes
				// the chosen devices.
				if (inSelectModel) {
					confirmDelete();
				} else {
					showSettingPopup(v);
				}
			}
		});

		mDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mDeviceList, the list the adapter shows.
				ManageDevice device = mDeviceList.get(position);
				if (inSelectModel) {
					// The selection mark lives on the row's view holder, and the view is recorded
					// next to its device so both lists stay paired; a second tap removes both.
					DeviceAdapter.ViewHolder holder = (DeviceAdapter.ViewHolder) view.getTag();
					holder.isSelected = !holder.isSelected;
					if (holder.isSelected) {
						mSelectDeviceList.add(device);
						mSelectView.add(view);
					} else {
						mSelectDeviceList.remove(device);
						mSelectView.remove(view);
					}
					mDeviceAdapter.notifyDataSetChanged();
				} else {
					openDevice(device);
				}
			}
		});
	}

	private void showSettingPopup(View anchor) {
		View layout = LayoutInflater.from(this).inflate(R.layout.setting_popwindow_layout, null);
		// A focusable popup sized to its content; with outside touch on, a tap outside it closes
		// it.
		mSettingPopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mSettingPopup.setOutsideTouchable(true);
		layout.findViewById(R.id.add_device_layout).setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				mSettingPopup.dismiss();
				Intent intent = new Intent();
				intent.setClass(DeviceActivity.this, ConfigDeviceActivity.class);
				startActivity(intent);
			}
		});
		layout.findViewById(R.id.deletedevice).setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				mSettingPopup.dismiss();
				// Select mode starts with empty selection lists; the flag and both lists are
				// inherited from TitleActivity.
				inSelectModel = true;
				mSelectDeviceList = new ArrayList<ManageDevice>();
				mSelectView = new ArrayList<View>();
				setRightButtonText(R.string.delete_device);
				setBackVisible();
			}
		});
		layout.findViewById(R.id.setlanguage).setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				mSettingPopup.dismiss();
				BLListAlert.showAlert(DeviceActivity.this, getString(R.string.choose_sound_control_language),
						getResources().getStringArray(R.array.language_list), new BLListAlert.OnAlertSelectId() {
							@Override
							public void onClick(int whichButton) {
								// whichButton is the position of the chosen entry in
								// language_list, stored as the language index.
								new SettingUnit(DeviceActivity.this).setLanguageindex(whichButton);
							}
						}).show();
			}
		});
		mSettingPopup.showAsDropDown(anchor);
	}

	private void confirmDelete() {
		// With nothing chosen, select mode is left through back() without asking.
		if (mSelectDeviceList.isEmpty()) {
			back();
			return;
		}
		BLAlert.showAlert(this, null, getString(R.string.delete_device_hint), true, new BLAlert.OnAlertSelectdId() {
			@Override
			public void onClick(int whichButton) {
				// Only the confirm button deletes; any other choice keeps select mode and the
				// selection.
				if (whichButton == BLAlert.BUTTON_CONFIRM) {
					deleteSelectedDevices();
				}
			}
		});
	}

	private void deleteSelectedDevices() {
		try {
			ManageDeviceDao deviceDao = new ManageDeviceDao(getHelper());
			// For each chosen device a delete request goes out through the network object, then
			// its database row and its entry in the shared list are removed. A SQLException stops
			// the loop, and the devices not yet reached stay.
			for (ManageDevice device : mSelectDeviceList) {
				GalanzApplaction.mBlNetwork.requestDispatch(BLNetworkParser.deleteDevice(device.getDeviceMac()));
				deviceDao.deleteDevice(device);
				GalanzApplaction.allDeviceList.remove(device);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Select mode is left first; the copy afterwards no longer holds the deleted devices.
		back();
		refreshDeviceList();
	}

	/**
	 * Reads the device's state, then opens its control screen. A device whose model is not registered
	 * yet (the kettle has no models) opens the upload screen instead.
	 */
	private void openDevice(ManageDevice device) {
		// Set first, so the upload or control screen opened next can read which device it serves.
		GalanzApplaction.mControlDevice = device;
		// Example: a fridge with product_type 0 goes to the upload screen, while a kettle with
		// product_type 0 is queried like the others.
		if (device.getProduct_type() == 0 && device.getDeviceType() != DeviceType.GALANZ_ELECTRIC_KETTLE) {
			Intent intent = new Intent();
			intent.setClass(this, UploadDeviceActivity.class);
			startActivity(intent);
			return;
		}
		BLGalanzParse parse = GalanzApplaction.mBLGalanzParse;
		// Each type gets its own query bytes from the parser; an unknown type does nothing.
		switch (device.getDeviceType()) {
		case DeviceType.GALANZ_AIR:
			queryData(device, parse.queryAcInfo());
			break;
		case DeviceType.GALANZ_FRIDGE:
			queryData(device, parse.queryFridgeInfo());
			break;
		case DeviceType.GALANZ_WASHING_MACHINE:
			queryData(device, parse.queryWashingMachine());
			break;
		case DeviceType.GALANZ_MICRO_WAVE_OVEN:
			queryData(device, parse.queryMicroWareOvenInfo());
			break;
		case DeviceType.GALANZ_ELECTRONIC_OVEN:
			queryData(device, parse.queryElectricOvenInfo());
			break;
		case DeviceType.GALANZ_ELECTRIC_KETTLE:
			queryData(device, parse.queryElectricKettle());
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the query wrapped for this device and shows a progress dialog until the reply. A null
	 * reply is a network error, and a nonzero code is shown as its parsed message. Code 0 carries
	 * the state bytes that controlScreen parses.
	 */
	private void queryData(ManageDevice device, byte[] data) {
		GalanzApplaction.mOldModuleAuthUnit.sendData(device, BLNetworkParser.setData(device, data), new AsyncTaskCallBack() {

			MyProgressDialog myProgressDialog;

			@Override
			public void onPreExecute() {
				myProgressDialog = MyProgressDialog.createDialog(DeviceActivity.this);
				myProgressDialog.setMessage(R.string.logining);
				myProgressDialog.show();
			}

			@Override
			public void onPostExecute(ManageDevice manageDevice, ByteResult resultData) {
				myProgressDialog.dismiss();
				if (resultData == null) {
					CommonUnit.toastShow(DeviceActivity.this, R.string.err_network);
				} else if (resultData.getCode() != 0) {
					CommonUnit.toastShow(DeviceActivity.this, ErrCodeParseUnit.parser(DeviceActivity.this, resultData.getCode()));
				} else {
					startActivity(controlScreen(manageDevice, resultData.data));
				}
			}
		});
	}

	/** Stores the state the device answered and names its control screen. */
	private Intent controlScreen(ManageDevice device, byte[] data) {
		BLGalanzParse parse = GalanzApplaction.mBLGalanzParse;
		Intent intent = new Intent();
		switch (device.getDeviceType()) {
		case DeviceType.GALANZ_AIR:
			device.setGalanzInfo(parse.parGalanzInfo(data));
			device.setGalanzInfoTwo(CloneGalanzInfo.cloneGalanzInfo(device.getGalanzInfo()));
			return intent.setClass(this, AirControlActivity.class);
		case DeviceType.GALANZ_FRIDGE:
			device.setGalanzfridgeinfo(parse.parGalanzFridgeInfo(data));
			return intent.setClass(this, FridgeControlActivity.class);
		case DeviceType.GALANZ_WASHING_MACHINE:
			device.setGalanzwashingmachine(parse.parGalanzzWashingMachine(data));
			return intent.setClass(this, WashingMachieControlActivity.class);
		case DeviceType.GALANZ_MICRO_WAVE_OVEN:
			device.setGalanzMricowaveoven(parse.parMicroWareOvenInfo(data));
			return intent.setClass(this, MicrowaveControlActivity.class);
		case DeviceType.GALANZ_ELECTRONIC_OVEN:
			device.setGalanzElectricOven(parse.parGalanzElectricOvenInfo(data));
			// Power 0 opens the menu, 2 (paused) the setting screen with the current menu, and any
			// other value the state screen with the time left (menu 8 counts hours as well).
			if (device.getGalanzElectricOven().getPower() == 0) {
				intent.setClass(this, ElectricovenControlActivity.class);
			} else if (device.getGalanzElectricOven().getPower() == 2) {
				intent.setClass(this, ElectricovenSettingActivity.class);
				intent.putExtra("electric_oven_info", device.getGalanzElectricOven());
				intent.putExtra("menu_choose", device.getGalanzElectricOven().getMenu());
				intent.putExtra("from_start_or_stop", 2);
			} else {
				// Example: menu 8 with timing_hour 1 and timing_minute 20 gives 80 minutes; any
				// other menu with the same fields gives 20.
				int lefttime = device.getGalanzElectricOven().getTiming_minute();
				if (device.getGalanzElectricOven().getMenu() == 8) {
					lefttime += device.getGalanzElectricOven().getTiming_hour() * 60;
				}
				intent.setClass(this, ElectricOvenStateActivity.class);
				intent.putExtra("settime", lefttime);
			}
			return intent;
		case DeviceType.GALANZ_ELECTRIC_KETTLE:
			device.setGalanzKettle(parse.parGalanzElectricKettleInfo(data));
			return intent.setClass(this, ElectrickettleControlActivity.class);
		default:
			return null;
		}
	}

	@Override
	public void back() {
		// In select mode back only leaves it, through the parent's back().
		if (inSelectModel) {
			super.back();
		} else if (SystemClock.uptimeMillis() - mLastBackTime < EXIT_INTERVAL) {
			mApplication.finish();
		} else {
			mLastBackTime = SystemClock.uptimeMillis();
			CommonUnit.toastShow(this, R.string.double_click_exit);
		}
	}
}
