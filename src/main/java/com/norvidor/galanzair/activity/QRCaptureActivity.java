/*
 * Opens the camera once the preview surface exists and passes one preview frame at a time to a
 * background decode thread, which reads it as a QR code. A failed read lets the next frame
 * through. The first text read goes back to UploadDeviceActivity and this screen closes. The
 * camera and the decode thread are made in onResume and released in onPause, so each visit starts
 * afresh.
 */
package com.norvidor.galanzair.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norvidor.galanzair.R;
import com.norvidor.galanzair.view.OnSingleClickListener;

/**
 * Reads a QR code from the camera's preview frames and hands its text back to UploadDeviceActivity
 * as the extra INTENT_FILTER, which arrives there in onNewIntent. btn_input goes back for typing the
 * code by hand.
 */
public class QRCaptureActivity extends TitleActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private SurfaceView mPreviewView;

	private Camera mCamera;

	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume opens the camera at once only
	 * when the surface is already there.
	 */
	private boolean mHasSurface = false;

	/** Set while a frame is being decoded; the frames that come meanwhile are dropped. */
	private boolean mDecoding = false;

	private HandlerThread mDecodeThread;

	private Handler mDecodeHandler;

	private QRCodeReader mQRCodeReader = new QRCodeReader();

	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == R.id.decode_succeeded) {
				returnScanResult((String) msg.obj);
			} else if (msg.what == R.id.decode_failed) {
				mDecoding = false;
			}
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_qr_layout);
		setTitle(R.string.scan_qr);
		setBackVisible();
		mPreviewView = (SurfaceView) findViewById(R.id.preview_view);
		findViewById(R.id.btn_input).setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				back();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new decode thread on each resume, since onPause quits the old one.
		mDecodeThread = new HandlerThread("QRDecode");
		mDecodeThread.start();
		mDecodeHandler = new Handler(mDecodeThread.getLooper(), new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				return true;
			}
		});
		// Cleared here, since a frame still in flight when the last decode thread quit never
		// reported back.
		mDecoding = false;
		SurfaceHolder surfaceHolder = mPreviewView.getHolder();
		if (mHasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		if (mCamera != null) {
			// The preview callback is cleared before release so that no frame arrives after the
			// camera is gone.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		mDecodeThread.quit();
		// Drops decode results still queued, so a late success cannot open the upload screen after
		// pausing.
		mHandler.removeMessages(R.id.decode_succeeded);
		mHandler.removeMessages(R.id.decode_failed);
		if (!mHasSurface) {
			mPreviewView.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// A failure to open or start the camera is only logged, and the screen then gets no
			// frames.
			mCamera = Camera.open();
			mCamera.setPreviewDisplay(surfaceHolder);
			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
		} catch (Exception e) {
			Log.e("QRCaptureActivity", "camera: " + e.getMessage());
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Only one frame is decoded at a time; a failed read clears mDecoding, while a success
		// closes the screen.
		if (mDecoding || data == null) {
			return;
		}
		mDecoding = true;
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The frame's width and height ride in arg1 and arg2, its bytes in obj.
		mDecodeHandler.obtainMessage(R.id.decode, size.width, size.height, data).sendToTarget();
	}

	/** On the decode thread: the frame's luminance (the Y plane of its NV21 bytes) read as a QR code. */
	private void decode(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			String text = mQRCodeReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			mHandler.obtainMessage(R.id.decode_succeeded, text).sendToTarget();
		} catch (ReaderException e) {
			mHandler.sendEmptyMessage(R.id.decode_failed);
		} finally {
			// Clears the reader's state so the next frame is read from scratch.
			mQRCodeReader.reset();
		}
	}

	private void returnScanResult(String text) {
		Intent intent = new Intent();
		intent.setClass(this, UploadDeviceActivity.class);
		intent.putExtra("INTENT_FILTER", text);
		// The upload screen below this one comes back to the front and gets the text in onNewIntent.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!mHasSurface) {
			mHasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
	}
}
