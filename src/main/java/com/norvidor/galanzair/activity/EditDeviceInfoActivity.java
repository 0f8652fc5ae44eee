/*
 * Edits the name, lock flag and icon of GalanzApplaction.mControlDevice. Tapping the icon offers
 * camera or gallery, and either result goes to CropActivity with a 200 by 200 ratio. The cropped
 * file that CropActivity returns is shown as a circular image. Save sends an updateDevice request
 * through mBlNetwork, and on result code 0 it writes the shown icon to the per-MAC cache file,
 * clears the BitmapUtils caches for that file, updates the shared device and stores it through
 * ManageDeviceDao. The request codes tie each startActivityForResult call to its branch in
 * onActivityResult.
 */
package com.norvidor.galanzair.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvidor.galanzair.GalanzApplaction;
import com.norvidor.galanzair.R;
import com.norvidor.galanzair.common.BitMapHelpUnit;
import com.norvidor.galanzair.common.BitmapUtil;
import com.norvidor.galanzair.common.CommonUnit;
import com.norvidor.galanzair.common.FileUtils;
import com.norvidor.galanzair.common.Settings;
import com.norvidor.galanzair.db.data.ManageDevice;
import com.norvidor.galanzair.db.data.dao.ManageDeviceDao;
import com.norvidor.galanzair.net.BLNetworkParser;
import com.norvidor.galanzair.net.ErrCodeParseUnit;
import com.norvidor.galanzair.view.BLListAlert;
import com.norvidor.galanzair.view.MyProgressDialog;
import com.norvidor.galanzair.view.OnSingleClickListener;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.sql.SQLException;

public class EditDeviceInfoActivity extends TitleActivity {

	/**
	 * Same value as RESULT_CANCELED (0). onActivityResult compares resultCode against it.
	 */
	private final static int NONE = 0;
	private final static int PHOTOHRAPH = 1;
	private final static int PHOTOZOOM = 2;
	private final static int PHOTO_CODE = 3;

	private EditText mNameText;
	private TextView mMacText;
	private Button mSaveButton;
	private ManageDevice mDevice;
	private BitmapUtils mBitmapUtils;
	private LinearLayout mDeviceLockLayout;
	private ImageView mLockBox;
	private ImageView mDeviceIconView;
	private boolean mLock;
	/**
	 * File in Settings.CACHE_PATH that the camera writes to and that is then handed to
	 * CropActivity by path.
	 */
	private String mTempImage = "temp_image.png";

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_device_info_layout);
		setBackVisible();
		setTitle(R.string.edit_device);
		setColor(R.color.color_white);
		mDevice = GalanzApplaction.mControlDevice;
		mBitmapUtils = BitMapHelpUnit.getBitmapUtils(this);
		findView();
		setListener();
		initView();
	}

	private void findView() {
		mNameText = (EditText) findViewById(R.id.user_name);
		mMacText = (TextView) findViewById(R.id.mac);
		mSaveButton = (Button) findViewById(R.id.btn_save);
		mLockBox = (ImageView) findViewById(R.id.lock);
		mDeviceIconView = (ImageView) findViewById(R.id.device_icon);
		mDeviceLockLayout = (LinearLayout) findViewById(R.id.device_lock_layout);
	}

	private void initView() {
		mNameText.setText(mDevice.getDeviceName());
		mMacText.setText(mDevice.getDeviceMac());
		// A stored lock value of 1 shows the on image and sets mLock. Any other value counts as
		// unlocked.
		if (mDevice.getDeviceLock() == 1) {
			mLockBox.setImageResource(R.drawable.on);
			mLock = true;
		} else {
			mLockBox.setImageResource(R.drawable.off);
			mLock = false;
		}
		// The icon file is named after the MAC with its separators removed by
		// CommonUnit.clearMacSplit. editDevice saves to this same path.
		mBitmapUtils.display(mDeviceIconView, Settings.DEVICE_ICON_PATH + File.separator
				+ CommonUnit.clearMacSplit(mDevice.getDeviceMac()) + ".png");
	}

	private void setListener() {

		mDeviceIconView.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				BLListAlert.showAlert(EditDeviceInfoActivity.this, "", getResources().getStringArray(R.array.chose_picture_array), new BLListAlert.OnAlertSelectId() {
					
					@Override
					public void onClick(int whichButton) {
						// Index 0 of chose_picture_array opens the camera and index 1 the gallery.
						// Any other index does nothing.
						switch (whichButton) {
						case 0:
							initCamera();

							break;
						case 1:
							starrtToImage();
							break;
						default:
							break;
						}
					}
				}).show();
			}
		});

		mSaveButton.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				editDevice();
			}
		});

		mDeviceLockLayout.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				if (mLock) {
					mLockBox.setImageResource(R.drawable.off);
					mLock = false;
				} else {
					mLockBox.setImageResource(R.drawable.on);
					mLock = true;
				}
			}
		});
	}

	private void initCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		// The camera writes its photo to this file instead of returning it in the Intent, so the
		// camera branch of onActivityResult works from the file path.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Settings.CACHE_PATH, mTempImage)));
		startActivityForResult(intent, PHOTOHRAPH);
	}

	private void starrtToImage() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, PHOTOZOOM);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == NONE)
			return;
		// The camera result is handled before the null check on data because, with EXTRA_OUTPUT
		// set, the returned Intent may be null.
		if (requestCode == PHOTOHRAPH) {
			startPhotoZoom(null, Settings.CACHE_PATH + File.separator + mTempImage);
		}
		if (data == null)
			return;

		// The gallery returns a content URI, which CropActivity resolves to a file path.
		if (requestCode == PHOTOZOOM) {
			startPhotoZoom(data.getData(), null);
		}
		// CropActivity returns the saved PNG path under the data extra. A failed or cancelled crop
		// never reaches this branch.
		if (requestCode == PHOTO_CODE && resultCode==RESULT_OK) {
				Bitmap bitmap = BitmapUtil.getBitmapFromFile(new File(data.getStringExtra("data")));
				mDeviceIconView.setImageDrawable((new BitmapDrawable(BitmapUtil.toImageCircle(bitmap))));
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void startPhotoZoom(Uri uri,String filePath) {
	     Intent intent = new Intent();
	     // Equal X and Y fix the crop to a square. Exactly one of the URI and path extras is
	     // non-null for each caller.
	     intent.putExtra("INTENT_CROP_X", 200);
	     intent.putExtra("INTENT_CROP_Y", 200);
		 intent.putExtra("INTENT_IMAGE_URI", uri);
		 intent.putExtra("INTENT_IMAGE_PATH", filePath);
		 intent.setClass(EditDeviceInfoActivity.this, CropActivity.class);
		 startActivityForResult(intent, PHOTO_CODE);
	}

	private void editDevice() {
		MyProgressDialog myProgressDialog = null;
		try {
			int lock;
			// The lock is sent and stored as 1 for locked and 0 for unlocked, matching the check
			// in initView.
			if (mLock) {
				lock = 1;
			} else {
				lock = 0;
			}
			String name = mNameText.getText().toString();
			String sendData = BLNetworkParser.updateDevice(GalanzApplaction.mControlDevice.getDeviceMac(), name, lock);
			// requestDispatch runs on the calling thread, so the dialog below only appears once a
			// reply, or null, has come back. A null reply is reported as a network error.
			String returnMSG = GalanzApplaction.mBlNetwork.requestDispatch(sendData);

			myProgressDialog = MyProgressDialog.createDialog(this);
			myProgressDialog.setMessage(R.string.waiting);
			myProgressDialog.show();

			if (returnMSG!=null && BLNetworkParser.getResultCode(returnMSG) == 0) {
				String deviceIconLocalCachePath = Settings.DEVICE_ICON_PATH + File.separator
						+ CommonUnit.clearMacSplit(mDevice.getDeviceMac()) + ".png";
				// Saves whatever bitmap the icon view currently shows, which is either the new
				// crop or the icon loaded in initView.
				Bitmap bitmap = ((BitmapDrawable) mDeviceIconView.getDrawable()).getBitmap();
				FileUtils.saveBitmapToFile(bitmap, deviceIconLocalCachePath);
				// Both caches are cleared for this path so that the next display of the icon reads
				// the new file.
				mBitmapUtils.clearCache(deviceIconLocalCachePath);
				mBitmapUtils.clearMemoryCache(deviceIconLocalCachePath);
				GalanzApplaction.mControlDevice.setDeviceName(name);
				GalanzApplaction.mControlDevice.setDeviceLock(lock);
				try {
					ManageDeviceDao deviceDao = new ManageDeviceDao(this.getHelper());
					deviceDao.createOrUpdate(GalanzApplaction.mControlDevice);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				back();

			} else {
				if (returnMSG!=null) {
					// A non-zero code is turned into a message by ErrCodeParseUnit, and the screen
					// stays open so the user can retry.
					CommonUnit.toastShow(this, ErrCodeParseUnit.parser(this, BLNetworkParser.getResultCode(returnMSG)));
				}else {
					CommonUnit.toastShow(this, R.string.err_network);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The dialog is dismissed on every path, including after back() and after an
			// exception.
			if (myProgressDialog != null) {
				myProgressDialog.dismiss();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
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

	/**
	 * Joins two-character groups with colons, so "AABBCC" becomes "AA:BB:CC". An odd trailing
	 * character is dropped, and a string shorter than two characters gives an empty string.
	 */
	public String toMacFormat(String str) {
		String re = "";
		for (int i = 0; i < str.length() / 2; i++) {
			if (i == str.length() / 2 - 1) {
				re += str.substring(i * 2, i * 2 + 2);
			} else {
				re += str.substring(i * 2, i * 2 + 2) + ":";
			}
		}
		return re;
	}
}
