/*
 * Crops an image to a fixed aspect ratio and hands the result back to its caller. The caller
 * supplies a file path or a content URI as Intent extras, plus the X and Y ratio. The path wins
 * when both are given, and the image is loaded by passing half of Settings.P_WIDTH and P_HEIGHT to
 * BitmapUtil.getBitmapFromFile. Rotate turns the image, and cancel finishes without setting a
 * result. Confirm writes the cropped bitmap as a PNG under Settings.CACHE_PATH and returns its
 * path in the data extra.
 */
package com.norvidor.galanzair.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norvidor.galanzair.R;
import com.norvidor.galanzair.common.BitmapUtil;
import com.norvidor.galanzair.common.CommonUnit;
import com.norvidor.galanzair.common.FileUtils;
import com.norvidor.galanzair.common.Settings;
import com.norvidor.galanzair.view.OnSingleClickListener;
import com.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class CropActivity extends BaseActivity {
	/**
	 * Each rotate tap turns the image by this step.
	 */
	private static final int ROTATE_NINETY_DEGREES = 90;

    private CropImageView mCropImageView;
    private Button mRotateButton;
    private Button mConfimButton;
    private Button mCancelButton;

    private Uri mImageUri;
    private String mImagePath;
    private int mAspectRatioX;
    private int mAspectRatioY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_layout);

		mImageUri = getIntent().getParcelableExtra("INTENT_IMAGE_URI");
		mImagePath = getIntent().getStringExtra("INTENT_IMAGE_PATH");
		// Missing ratio extras default to 0. EditDeviceInfoActivity passes 200 for both, which
		// gives a square crop.
		mAspectRatioX = getIntent().getIntExtra("INTENT_CROP_X",0);
		mAspectRatioY = getIntent().getIntExtra("INTENT_CROP_Y",0);

		mCropImageView = (CropImageView) findViewById(R.id.cropImageView);
		mCropImageView.setFixedAspectRatio(true);
		mCropImageView.setAspectRatio(mAspectRatioX, mAspectRatioY);

		if(mImagePath != null){
			mCropImageView.setImageBitmap(BitmapUtil.getBitmapFromFile(new File(mImagePath),Settings.P_WIDTH / 2,Settings.P_HEIGHT / 2));
		}else if(mImageUri != null){
			// A content URI is first turned into a file path by BitmapUtil.getPath and then loaded
			// the same way as a direct path.
			mCropImageView.setImageBitmap(BitmapUtil.getBitmapFromFile(new File(BitmapUtil.getPath(this, mImageUri)),Settings.P_WIDTH / 2,Settings.P_HEIGHT / 2));
		}
		findView();
		setListener();
	}

    private void findView() {
		mCancelButton = (Button) findViewById(R.id.btn_cancel);
		mRotateButton = (Button) findViewById(R.id.btn_rotate);
		mConfimButton = (Button) findViewById(R.id.btn_save);
	}

	private void setListener() {
		mCancelButton.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				finish();
			}
		});

		mRotateButton.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				mCropImageView.rotateImage(ROTATE_NINETY_DEGREES);
			}
		});

		mConfimButton.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				try {

					// The millisecond timestamp gives each confirmed crop its own file name, so
					// earlier crops are not overwritten.
					String path = Settings.CACHE_PATH + File.separator+System.currentTimeMillis()+".png";

					ByteArrayOutputStream stream=new ByteArrayOutputStream();
					// PNG is lossless, so the quality argument 0 does not change the output.
					mCropImageView.getCroppedImage().compress(Bitmap.CompressFormat.PNG, 0, stream);
					FileUtils.saveBytesToFile(stream.toByteArray(), new File(path));
					Intent intent=new Intent();
					intent.putExtra("data",path);
					// If any step throws, setResult is skipped, the user is told, and the caller
					// receives RESULT_CANCELED. finish() runs either way.
					setResult(RESULT_OK, intent);
				} catch (Exception e) {
					CommonUnit.toastShow(CropActivity.this, R.string.err_system);
				}
				finish();
			}
		});
	}

}
