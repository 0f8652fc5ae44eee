package com.norvidor.galanzair.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvidor.blgalanzparse.BLGalanzParse;
import com.norvidor.blgalanzparse.data.GalanzMicroWaveOven;
import com.norvidor.galanzair.GalanzApplaction;
import com.norvidor.galanzair.R;
import com.norvidor.galanzair.common.CommonUnit;
import com.norvidor.galanzair.data.AsyncTaskCallBack;
import com.norvidor.galanzair.db.data.ManageDevice;
import com.norvidor.galanzair.net.BLNetworkParser;
import com.norvidor.galanzair.net.ErrCodeParseUnit;
import com.norvidor.galanzair.net.OldModuleNetUnit;
import com.norvidor.galanzair.net.data.ByteResult;
import com.norvidor.galanzair.view.MyProgressDialog;

/**
 * Shown while the microwave is locked: "type_value" 3 for the child lock, 25 for energy-saving
 * mode. Its button turns the lock or the energy saving off on the microwave and, once the
 * microwave reports it off, goes back to the screen below.
 */
public class KidlocktActivity extends TitleActivity {

	private ImageView iv_kid_lock;
	private TextView state_hint;
	private TextView close_kid_lock;
	private int type_value;
	private ManageDevice mControlDevice;
	private GalanzMicroWaveOven mGalanzInfo;
	private GalanzMicroWaveOven mControlGalanzInfo;
	private BLGalanzParse mBLGalanzParse;
	private OldModuleNetUnit mOldModuleAuthUnit;
	private boolean mInControl = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kid_lock_layout);
		mOldModuleAuthUnit = new OldModuleNetUnit();
		mBLGalanzParse = BLGalanzParse.getInstance();
		findView();
		init();
		setListener();
	}

	/**
	 * The polls that start this screen start it again while it is shown (it is singleTop); the
	 * newest intent says which lock to show.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		init();
	}

	private void findView() {
		iv_kid_lock = (ImageView) findViewById(R.id.iv_kid_lock);
		state_hint = (TextView) findViewById(R.id.state_hint);
		close_kid_lock = (TextView) findViewById(R.id.close_kid_lock);
	}

	private void init() {
		setBackVisible();
		mControlGalanzInfo = new GalanzMicroWaveOven();
		type_value = getIntent().getIntExtra("type_value", 3);
		if (type_value == 25) {
			setTitle(R.string.title_energy_saving);
			iv_kid_lock.setImageResource(R.drawable.energy_saving_icno);
			state_hint.setText(R.string.energy_saving_hint1);
			close_kid_lock.setText(R.string.close_energy_saving);
		} else {
			setTitle(R.string.title_kid_lock);
			iv_kid_lock.setImageResource(R.drawable.kid_lock_icon);
			state_hint.setText(R.string.kid_lock_hint);
			close_kid_lock.setText(R.string.kid_lock_close);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mControlDevice = GalanzApplaction.mControlDevice;
		if (mControlDevice != null && mControlDevice.getGalanzMricowaveoven() != null) {
			mGalanzInfo = mControlDevice.getGalanzMricowaveoven();
		}
	}

	/**
	 * The command is built on a clone of the last reported state, so only the lock field changes.
	 */
	private void copydata() {
		try {
			mControlGalanzInfo = (GalanzMicroWaveOven) mGalanzInfo.clone();
		} catch (Exception e) {
		}
	}

	private void setListener() {
		close_kid_lock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				copydata();
				if (type_value == 25) {
					mControlGalanzInfo.setMode(0);
				} else {
					mControlGalanzInfo.setKid_lock(0);
				}
				controlMicrowave(mControlGalanzInfo);
			}
		});
	}

	private void controlMicrowave(GalanzMicroWaveOven galanzInfo) {
		if (!mInControl) {
			mInControl = true;
			byte[] data = mBLGalanzParse.setGalanzMicroWareOvenInfo(galanzInfo);
			String jsondata = BLNetworkParser.setData(GalanzApplaction.mControlDevice, data);
			mOldModuleAuthUnit.sendData(GalanzApplaction.mControlDevice, jsondata, new AsyncTaskCallBack() {
				MyProgressDialog myProgressDialog;

				@Override
				public void onPreExecute() {
					myProgressDialog = MyProgressDialog.createDialog(KidlocktActivity.this);
					myProgressDialog.setMessage(R.string.saving);
					myProgressDialog.show();
				}

				@Override
				public void onPostExecute(ManageDevice manageDevice, ByteResult resultData) {
					myProgressDialog.dismiss();
					if (resultData == null) {
						CommonUnit.toastShow(KidlocktActivity.this, R.string.err_network);
					} else if (resultData.code != 0) {
						CommonUnit.toastShow(KidlocktActivity.this,
								ErrCodeParseUnit.parser(KidlocktActivity.this, resultData.getCode()));
					} else {
						// The reply is the microwave's state; the screen closes once it no longer
						// reports the lock.
						mControlDevice.setGalanzMricowaveoven(mBLGalanzParse.parMicroWareOvenInfo(resultData.data));
						mGalanzInfo = mControlDevice.getGalanzMricowaveoven();
						if (type_value == 25 ? mGalanzInfo.getMode() != 25 : mGalanzInfo.getKid_lock() != 1) {
							finish();
						}
					}
				}
			});
			mInControl = false;
		}
	}
}
