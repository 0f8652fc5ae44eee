/*
 * Sets up process-wide state when the app starts: storage directories, the speech utility, the
 * parser and net helpers, the ORMLite helper with its DAOs, and a one-time reseed of product
 * types. Most of this state sits in static fields that other code reads directly. querAllDevice
 * loads the stored devices into allDeviceList, registers each one with the BLNetwork SDK, then
 * starts a thread that polls the SDK every three seconds and merges the supported device types
 * back into the database and the list. UpdateTask downloads a new APK with a progress notification
 * and hands it to the package installer.
 */
package com.norvidor.galanzair;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.widget.RemoteViews;

import cn.com.broadlink.blnetwork.BLNetwork;

import com.norvidor.blgalanzparse.BLGalanzParse;
import com.norvidor.galanzair.activity.DeviceActivity;
import com.norvidor.galanzair.common.CrashHandler;
import com.norvidor.galanzair.common.FileUtils;
import com.norvidor.galanzair.common.SettingUnit;
import com.norvidor.galanzair.common.Settings;
import com.norvidor.galanzair.data.DeviceType;
import com.norvidor.galanzair.data.ScanDevice;
import com.norvidor.galanzair.data.VersionAndUpdateInfo;
import com.norvidor.galanzair.data.http.ApkAccessor;
import com.norvidor.galanzair.data.http.DownloadAccessor;
import com.norvidor.galanzair.data.http.DownloadParameter;
import com.norvidor.galanzair.db.data.DatabaseHelper;
import com.norvidor.galanzair.db.data.ManageDevice;
import com.norvidor.galanzair.db.data.dao.ManageDeviceDao;
import com.norvidor.galanzair.db.data.dao.ProductTypeDao;
import com.norvidor.galanzair.net.BLNetworkParser;
import com.norvidor.galanzair.net.OldModuleNetUnit;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.SpeechUtility;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GalanzApplaction extends Application {

	public ManageDeviceDao mManageDeviceDao;
	public static ManageDevice mControlDevice;
	public static BLNetwork mBlNetwork = null;
	public static DatabaseHelper mHelper;
	public static ProductTypeDao mProductTypeDao;
	public static BLGalanzParse mBLGalanzParse;
	public static OldModuleNetUnit mOldModuleAuthUnit;
	/** Read by the main thread, filled by the refresh thread: iterate it, or clear and refill it, inside synchronized (allDeviceList). */
	public static List<ManageDevice> allDeviceList = Collections.synchronizedList(new ArrayList<ManageDevice>());
	public static long mTimeDiff = 0;
	/**
	 * Activities in this list are finished, and the list emptied, by clearActivityList.
	 */
	public List<Activity> mActivityList = new ArrayList<Activity>();
	/**
	 * Non-null while the poller should keep running; the thread's loop tests this field, so
	 * finish() stops it by setting the field to null.
	 */
	public DeviceRefreshThread mDeviceRefreshThread = null;
	private SettingUnit msettingunit;
	public static VersionAndUpdateInfo mVersionUpdateInfo = new VersionAndUpdateInfo();
	
	/**
	 * Order matters: start() creates msettingunit, and initDataBaseDao() creates mProductTypeDao;
	 * initData() needs both.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		start();
		initDataBaseDao();
		initData();
		// 创建一个CrashHandler实例
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(this);
	}
	
	/**
	 * Compares the stored first-login flag against this package's versionCode, and on a first run
	 * empties the product type table before inserting the defaults, so the defaults are never
	 * added twice.
	 */
	private void initData() {
		PackageInfo mPackInfo = null;
		PackageManager packageManager = getPackageManager();
		try {
			mPackInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (msettingunit.getFirstLogin(mPackInfo.versionCode)) {
			try {
				mProductTypeDao.clearTable();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			mProductTypeDao.createDefaultProductData(this);
			// Clears the flag for this versionCode, so later launches of the same version skip the
			// reseed.
			msettingunit.setFirstLogin(false, mPackInfo.versionCode);
		}
	}

	/**
	 * Caches the screen size and status bar height, picks the base folder, and builds the helpers
	 * that initData and the rest of the app use.
	 */
	public void start() {
		Settings.P_HEIGHT = this.getResources().getDisplayMetrics().heightPixels;
		Settings.P_WIDTH = this.getResources().getDisplayMetrics().widthPixels;
		Settings.STATUS_HEIGHT = this.getStatusBarHeight();
		String fileName = "galanz";
		String galanzPath = null;
		// External storage is used only while it is mounted; otherwise the folder goes under the
		// data directory, for example /data/data/galanz when that directory is /data.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			galanzPath = Environment.getExternalStorageDirectory().getPath()
					+ (File.separator + fileName);
		} else {
			galanzPath = Environment.getDataDirectory().getPath()
					+ ("/data" + '/' + fileName);
		}

		Settings.BASE_PATH = galanzPath;
		Settings.TEMP_PATH = galanzPath + "/temp";
		Settings.CACHE_PATH = galanzPath + "/cache";
		Settings.DEVICE_ICON_PATH = galanzPath + File.separator
				+ "DeviceIcon";
		Settings.DEVICE_ALL_ICON_PATH = galanzPath
				+ File.separator + "AllDeviceIcon";

		// mkdirs also creates missing parents and leaves existing folders alone; its result is
		// ignored.
		new File(Settings.BASE_PATH).mkdirs();
		new File(Settings.TEMP_PATH).mkdirs();
		new File(Settings.CACHE_PATH).mkdirs();
		new File(Settings.DEVICE_ICON_PATH).mkdirs();
		new File(Settings.DEVICE_ALL_ICON_PATH).mkdirs();
		new File(Settings.DEVICE_ICON_PATH, ".nomedia").mkdirs();
		new File(Settings.DEVICE_ALL_ICON_PATH, ".nomedia").mkdirs();
		SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APPID");
		msettingunit = new SettingUnit(this);
		mBLGalanzParse = BLGalanzParse.getInstance();
		mOldModuleAuthUnit = new OldModuleNetUnit();
	}

	/**
	 * Finishes each registered activity, then empties the list so no activity is finished twice.
	 */
	public void clearActivityList() {
		for (int i = 0; i < mActivityList.size(); i++) {
			Activity activity = mActivityList.get(i);
			activity.finish();
		}
		mActivityList.clear();
	}

	/**
	 * Tears the app down in a fixed order: close the UI, delete the cache folder, stop the poller,
	 * drop the SDK, release the database helper, then end the process.
	 */
	public void finish() {
		clearActivityList();
		FileUtils.deleteFile(new File(Settings.CACHE_PATH));
		Log.d("_broadlink", "Application_Finish");
		if (mDeviceRefreshThread != null) {
			// SystemClock.sleep ignores interrupts, so the poller actually exits at its next loop
			// test, when it sees the field set to null below.
			mDeviceRefreshThread.interrupt();
		}
		mDeviceRefreshThread = null;
		mBlNetwork = null;
		if (mHelper != null) {
			OpenHelperManager.releaseHelper();
			mHelper = null;
		}
		System.gc();
		System.exit(0);
	}

	/**
	 * Creates the SDK object once, then sends the init request on every call. The SDK version
	 * request's reply is not read. Malformed JSON in the init reply only prints a stack trace.
	 */
	public void initBLNetWork() {
		if (mBlNetwork == null) {
			mBlNetwork = BLNetwork.getInstanceBLNetwork(this);
		}
		String sResult = mBlNetwork.requestDispatch(BLNetworkParser.init());
		mBlNetwork.requestDispatch(BLNetworkParser.getSdkversion());
		JSONObject jResult;
		try {
			jResult = new JSONObject(sResult);
			int code = jResult.getInt("code");
			String msg = jResult.getString("msg");
			Log.d("_broadlink", "==========code:" + code + ";msg:" + msg + "==========");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each object is built only if still null, so repeated calls are harmless. If the helper or a
	 * DAO constructor throws, the DAOs not yet built stay null.
	 */
	private void initDataBaseDao() {
		try {
			if (mHelper == null) {
				mHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
			}
			if (mManageDeviceDao == null) {
				mManageDeviceDao = new ManageDeviceDao(mHelper);
			}
			if (mProductTypeDao == null) {
				mProductTypeDao = new ProductTypeDao(mHelper);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void startRefreshDevice() {
		if (mDeviceRefreshThread == null) {
			mDeviceRefreshThread = new DeviceRefreshThread();
			mDeviceRefreshThread.start();
		}
	}

	/**
	 * Reads the internal status_bar_height dimension by reflection; any failure along the way
	 * returns 0.
	 */
	private int getStatusBarHeight() {
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int x = 0, height = 0;
		try {
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			height = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {

		}
		return height;
	}
	
	/* 从数据库查询所有的设备,并将解析出来的设备信息添加到ArrayList中 */
	public void querAllDevice() {
		// The SDK must exist before addDevice requests are sent below.
		if (mBlNetwork == null) {
			initBLNetWork();
		}
		try {
			ManageDeviceDao managedeviceDao = new ManageDeviceDao(mHelper);
			// Clearing, refilling and registering all happen under the list lock, so the poller
			// cannot add a device between the reload and the registration.
			synchronized (allDeviceList) {
				allDeviceList.clear();
				List<ManageDevice> mDevicesList = managedeviceDao.queryForAll();
				allDeviceList.addAll(mDevicesList);
				ScanDevice scanDevice;
				for (ManageDevice mDevice : allDeviceList) {
					scanDevice = new ScanDevice();
					scanDevice.setName(mDevice.getDeviceName());
					scanDevice.setType(String.valueOf(mDevice.getDeviceType()));
					scanDevice.setId(mDevice.getTerminalId());
					scanDevice.setLock(mDevice.getDeviceLock());
					scanDevice.setMac(mDevice.getDeviceMac());
					scanDevice.setPassword(mDevice.getDevicePassword());
					scanDevice.setKey(mDevice.getPublicKey());
					scanDevice.setSubdevice(mDevice.getSubDevice());
					mBlNetwork.requestDispatch(BLNetworkParser.addDevice(scanDevice));
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		// Starts the poller only if it is not already running, so repeated queries do not spawn
		// extra threads.
		startRefreshDevice();
	}

	/**
	 * Runs as an inner thread of the application, with its own DAO and a list request built once
	 * and resent on each cycle.
	 */
	private class DeviceRefreshThread extends Thread {

		private ManageDeviceDao mManageDeviceDao;
		private Gson mGson = new Gson();
		private String mJsonList = BLNetworkParser.listUpdateDevice();

		public DeviceRefreshThread() {
			try {
				this.mManageDeviceDao = new ManageDeviceDao(mHelper);
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void run() {
			while (mDeviceRefreshThread != null) {
				try {
					// Sleeps first, so the first poll comes three seconds after the thread starts.
					SystemClock.sleep(3000);
					String sList = mBlNetwork.requestDispatch(mJsonList);
					JSONObject jList = new JSONObject(sList);
					jList.getJSONArray("list");
					List<ScanDevice> mPortalUpdateDeviceList = mGson.fromJson(jList.getJSONArray("list").toString(),
									new TypeToken<ArrayList<ScanDevice>>() {}.getType());
					mManageDeviceDao.queryAllDevices();

					if (mPortalUpdateDeviceList != null) {
						for (int i = 0; i < mPortalUpdateDeviceList.size(); i++) {
							// A null entry is skipped. A type that is not a number throws
							// NumberFormatException, which ends the whole cycle in the outer
							// catch, so the remaining entries wait for the next poll.
							ScanDevice mScanDevice = mPortalUpdateDeviceList.get(i);
							// only the supported Galanz device types are synchronized
							if ((mScanDevice != null) && 
									(Short.parseShort(mScanDevice.getType()) == DeviceType.GALANZ_AIR 
									|| Short.parseShort(mScanDevice.getType()) == DeviceType.GALANZ_FRIDGE 
									|| Short.parseShort(mScanDevice.getType()) == DeviceType.GALANZ_WASHING_MACHINE 
									|| Short.parseShort(mScanDevice.getType()) == DeviceType.GALANZ_MICRO_WAVE_OVEN 
									|| Short.parseShort(mScanDevice.getType()) == DeviceType.GALANZ_ELECTRIC_KETTLE
									|| Short.parseShort(mScanDevice.getType()) == DeviceType.GALANZ_ELECTRONIC_OVEN)) {
								// The MAC is the key that ties an SDK entry to a stored row.
								ManageDevice mSavedDevice = mManageDeviceDao.getDeviceByMac(mScanDevice.getMac());
								if (mSavedDevice == null) {
									ManageDevice mManageDevice = new ManageDevice();
									mManageDevice.setDeviceMac(mScanDevice.getMac());
									mManageDevice.setDeviceName(mScanDevice.getName());
									mManageDevice.setDevicePassword(mScanDevice.getPassword());
									mManageDevice.setDeviceType(Short.parseShort(mScanDevice.getType()));
									mManageDevice.setDeviceLock(mScanDevice.getLock());
									mManageDevice.setPublicKey(mScanDevice.getKey());
									mManageDevice.setTerminalId(mScanDevice.getId());
									mManageDevice.setSubDevice(mScanDevice.getSubdevice());
									// Writing the row and adding to the list under one lock means
									// a reader holding the lock sees the new device only after it
									// is stored.
									synchronized (allDeviceList) {
										mManageDeviceDao.createOrUpdate(mManageDevice);
										allDeviceList.add(mManageDevice);
									}
									// The SDK is told about the new device only after it is
									// stored.
									mBlNetwork.requestDispatch(BLNetworkParser.addDevice(mScanDevice));
								} else {
									if (!mSavedDevice.getDeviceName().equals(mScanDevice.getName())
											|| mSavedDevice.getDeviceLock() != mScanDevice.getLock()
											|| mSavedDevice.getDevicePassword() != mScanDevice.getPassword()
											|| !mSavedDevice.getPublicKey().equals(mScanDevice.getKey())
											|| mSavedDevice.getTerminalId() != mScanDevice.getId()) {
										// A changed device is replaced in the SDK by deleting it
										// by MAC and adding the fresh scan data, in that order, so
										// no stale entry for that MAC remains.
										mBlNetwork.requestDispatch(BLNetworkParser.deleteDevice(mScanDevice.getMac()));
										mBlNetwork.requestDispatch(BLNetworkParser.addDevice(mScanDevice));
										
										// Only a lock value of 1 keeps the stored password; any
										// other value, for example 2, takes the scanned password
										// and stores the lock as 0.
										if (mScanDevice.getLock() == 1) {
											mSavedDevice.setDeviceLock(1);
										} else {
											mSavedDevice.setDevicePassword(mScanDevice.getPassword());
											mSavedDevice.setDeviceLock(0);
										}
										mSavedDevice.setDeviceName(mScanDevice.getName());
										mSavedDevice.setPublicKey(mScanDevice.getKey());
										mSavedDevice.setTerminalId(mScanDevice.getId());
										mManageDeviceDao.createOrUpdate(mSavedDevice);
										synchronized (allDeviceList) {
											// The list holds objects separate from mSavedDevice,
											// so the matching entry is found by MAC and updated
											// the same way; only the first match is changed.
											for (ManageDevice mDevice : allDeviceList) {
												if (mDevice.getDeviceMac().equals(mScanDevice.getMac())) {
													if (mScanDevice.getLock() == 1) {
														mDevice.setDeviceLock(1);
													} else {
														mDevice.setDevicePassword(mScanDevice.getPassword());
														mDevice.setDeviceLock(0);
													}
													mDevice.setDeviceName(mScanDevice.getName());
													mDevice.setPublicKey(mScanDevice.getKey());
													mDevice.setTerminalId(mScanDevice.getId());
													break;
												}
											}
										}
									}
								}
							}
						}
					}
				} catch (Exception e) {
					// Any failure ends only this cycle; the loop goes on and polls again after the
					// next sleep.
					e.printStackTrace();
				}
			}
		}
	}
	
    /**
     * Downloads the APK in the background, shows its progress in notification 1, and on success
     * launches the installer and ends the app.
     */
    public class UpdateTask extends AsyncTask<String, Integer, File> {

        private NotificationManager mNotificationManager;

        private ApkAccessor mApkAccessor;

        public Notification getNotification() {
            return mNotification;
        }

        private Notification mNotification;

        public UpdateTask() {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPreExecute() {
            // Starts at 0 percent. FLAG_NO_CLEAR keeps the user from dismissing it, and tapping it
            // opens DeviceActivity in a new task.
            mNotification = new Notification(R.drawable.icon,
                    getString(R.string.update_title, 0), System.currentTimeMillis());
            mNotification.flags = Notification.FLAG_NO_CLEAR;
            mNotification.contentView = new RemoteViews(getPackageName(),
                    R.layout.notification_layout);
            mNotification.contentView.setTextViewText(R.id.notify_text,
                    getString(R.string.update_content, 0));
            mNotification.contentView.setProgressBar(R.id.notify_pb, 100, 0,
                    false);
            Intent notificationIntent = new Intent(GalanzApplaction.this, DeviceActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mNotification.contentIntent = PendingIntent.getActivity(GalanzApplaction.this, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The id 1 is shared by onProgressUpdate, onPostExecute and stop, so they all update
            // or remove this same notification.
            mNotificationManager.notify(1, mNotification);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is a percentage from 0 to 100, which fills both the text and the bar with
            // a maximum of 100.
            mNotification.contentView.setTextViewText(R.id.notify_text,
                    getString(R.string.update_content, values[0]));
            mNotification.contentView.setProgressBar(R.id.notify_pb, 100,
                    values[0], false);
            mNotificationManager.notify(1, mNotification);
        }

        @Override
        protected void onPostExecute(File result) {
            mNotificationManager.cancel(1);
            // Clearing the field lets updateApk start a new download later.
            mUpdateTask = null;
            if (result != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(result),
                        "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            	// Resolves to the outer application's finish(), which closes the activities,
            	// deletes the cache and ends the process.
            	finish();            
            	System.exit(0); 
            }
        }

        @Override
        protected File doInBackground(String... params) {

            DownloadParameter downloadParam = new DownloadParameter();
            // The accessor gets both a .tmp path and the final update.apk path; doInBackground
            // returns the final path on success.
            downloadParam.setTempFilePath(Settings.TEMP_PATH + File.separator
                    + "update.apk" + ".tmp");
            downloadParam.setSaveFilePath(Settings.TEMP_PATH + File.separator
                    + "update.apk");
            mApkAccessor = new ApkAccessor(GalanzApplaction.this);
            mApkAccessor.setOnProgressListener(new DownloadAccessor.OnProgressListener() {

                @Override
                public void onProgress(long progress, long total) {
                    // Converts bytes to a percentage; for example, 5,000,000 of 20,000,000 gives
                    // 500,000,000 / 20,000,000 = 25.
                    publishProgress((int) (progress * 100 / total));
                }
            }, 2000);
            // params[0] is the URL passed to updateApk.
            Boolean result = mApkAccessor.execute(params[0], downloadParam);

            publishProgress(100);

            // A null or false result yields null, so onPostExecute only removes the notification
            // and nothing is installed.
            return result == null || !result ? null : new File(
                    Settings.TEMP_PATH, "update.apk");
        }

        /**
         * Stops the download in progress and removes the notification.
         */
        public void stop() {
            if (mApkAccessor != null) {
                mApkAccessor.stop();
            }
            mNotificationManager.cancel(1);
        }
    }

    /**
     * Non-null while a download is running; updateApk and stopUpdate use it as the guard.
     */
    public UpdateTask mUpdateTask;

    /**
     * Starts a download only if none is running; a second call while one runs is ignored.
     */
    public void updateApk(String url) {

        if (mUpdateTask == null) {
            mUpdateTask = new UpdateTask();
            mUpdateTask.execute(url);
        }
    }

    /**
     * Stops the running download, then clears the field so updateApk can start a new one.
     */
    public void stopUpdate() {
        if (mUpdateTask != null) {
            mUpdateTask.stop();
            mUpdateTask = null;
        }
    }
}
