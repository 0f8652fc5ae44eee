package com.norvidor.galanzair.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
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
import com.norvidor.galanzair.view.CircleProgress;
import com.norvidor.galanzair.view.MyProgressDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen for a running microwave programme. It shows the time left (minutes and seconds while
 * cooking, hours and minutes to the start while an appointment waits) with a ring of the time
 * gone, pauses, continues and cancels, and shows the finished panel. It asks the microwave for its
 * state every 3 seconds, and closes once the microwave is neither working, paused, waiting for an
 * appointment nor finished.
 */
public class MicaowaveStateActivity extends BaseActivity {

	private CircleProgress state_time_progress;
	private RelativeLayout ry_working, ry_finished;
	private TextView tv_stop, tv_cancel, tv_finished_ok, tv_left_time, tv_state;
	private ImageButton btn_return;
	private int lefttime;
	/**
	 * The whole time the ring stands for, from the "settime" extra: seconds of cooking, or
	 * minutes to the start when an appointment is set.
	 */
	private int settime;
	private ManageDevice mControlDevice;
	private GalanzMicroWaveOven mGalanzInfo;
	private GalanzMicroWaveOven mControlGalanzInfo;
	private BLGalanzParse mBLGalanzParse;
	private OldModuleNetUnit mOldModuleAuthUnit;
	private Timer refreshtimer;
	private boolean minrefresh = false;
	private boolean mInControl = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.microwave_state_layout);
		mOldModuleAuthUnit = new OldModuleNetUnit();
		mBLGalanzParse = BLGalanzParse.getInstance();
		findView();
		init();
		setListener();
	}

	/**
	 * The screens' polls start this screen again while it is shown (it is singleTop); the newest
	 * intent brings the time the ring stands for.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		settime = intent.getIntExtra("settime", settime);
		state_time_progress.setmMaxProgress(settime);
	}

	private void findView() {
		ry_working = (RelativeLayout) findViewById(R.id.ry_working);
		ry_finished = (RelativeLayout) findViewById(R.id.ry_finished);
		tv_stop = (TextView) findViewById(R.id.tv_stop);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_finished_ok = (TextView) findViewById(R.id.tv_finished_ok);
		tv_left_time = (TextView) findViewById(R.id.tv_left_time);
		tv_state = (TextView) findViewById(R.id.tv_state);
		state_time_progress = (CircleProgress) findViewById(R.id.state_time_progress);
		btn_return = (ImageButton) findViewById(R.id.btn_return);
	}

	private void init() {
		mControlGalanzInfo = new GalanzMicroWaveOven();
		mControlDevice = GalanzApplaction.mControlDevice;
		settime = getIntent().getIntExtra("settime", 100);
		state_time_progress.setmMaxProgress(settime);
		if (mControlDevice.getGalanzMricowaveoven() != null) {
			mGalanzInfo = mControlDevice.getGalanzMricowaveoven();
		}
	}

	/**
	 * Commands are built on a clone of the last reported state, so only the fields set for the
	 * command change.
	 */
	private void copydata() {
		try {
			mControlGalanzInfo = (GalanzMicroWaveOven) mGalanzInfo.clone();
		} catch (Exception e) {
		}
	}

	private void setListener() {
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Power 2 pauses a working microwave, power 1 lets a paused one go on.
		tv_stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				copydata();
				if (mControlGalanzInfo.getPower() == 2) {
					mControlGalanzInfo.setPower(1);
				} else {
					mControlGalanzInfo.setPower(2);
				}
				controlMicrowave(mControlGalanzInfo);
			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				copydata();
				mControlGalanzInfo.setPower(3);
				controlMicrowave(mControlGalanzInfo);
			}
		});

		// Acknowledging the finished programme puts the microwave back to standby.
		tv_finished_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				copydata();
				mControlGalanzInfo.setPower(0);
				mControlGalanzInfo.setWorking_status(0);
				controlMicrowave(mControlGalanzInfo);
			}
		});
	}

	private void controlMicrowave(GalanzMicroWaveOven galanzInfo) {
		if (!mInControl) {
			mInControl = true;
			byte[] data = mBLGalanzParse.setGalanzMicroWareOvenInfo(galanzInfo);
			Log.i("Microwave send data", CommonUnit.parseData(data) + "");
			String jsondata = BLNetworkParser.setData(GalanzApplaction.mControlDevice, data);
			mOldModuleAuthUnit.sendData(GalanzApplaction.mControlDevice, jsondata, new AsyncTaskCallBack() {
				MyProgressDialog myProgressDialog;

				@Override
				public void onPreExecute() {
					myProgressDialog = MyProgressDialog.createDialog(MicaowaveStateActivity.this);
					myProgressDialog.setMessage(R.string.saving);
					myProgressDialog.show();
				}

				@Override
				public void onPostExecute(ManageDevice manageDevice, ByteResult resultData) {
					myProgressDialog.dismiss();
					if (resultData == null) {
						CommonUnit.toastShow(MicaowaveStateActivity.this, R.string.err_network);
					} else if (resultData.code != 0) {
						CommonUnit.toastShow(MicaowaveStateActivity.this,
								ErrCodeParseUnit.parser(MicaowaveStateActivity.this, resultData.getCode()));
					} else {
						// The screen follows the state the microwave answers, not the one asked for.
						mControlDevice.setGalanzMricowaveoven(mBLGalanzParse.parMicroWareOvenInfo(resultData.data));
						mGalanzInfo = mControlDevice.getGalanzMricowaveoven();
						initView();
					}
				}
			});
			mInControl = false;
		}
	}

	/**
	 * Runs on the Timer thread; the reply comes back on the UI thread.
	 */
	private void refresh_wave_info() {
		if (!minrefresh) {
			minrefresh = true;
			byte[] queryMicrowaveData = mBLGalanzParse.queryMicroWareOvenInfo();
			String jsondata = BLNetworkParser.setData(GalanzApplaction.mControlDevice, queryMicrowaveData);
			mOldModuleAuthUnit.sendData(GalanzApplaction.mControlDevice, jsondata, new AsyncTaskCallBack() {

				@Override
				public void onPreExecute() {
				}

				@Override
				public void onPostExecute(ManageDevice manageDevice, ByteResult resultData) {
					if (resultData != null && resultData.code == 0) {
						mControlDevice.setGalanzMricowaveoven(mBLGalanzParse.parMicroWareOvenInfo(resultData.data));
						mGalanzInfo = mControlDevice.getGalanzMricowaveoven();
						initView();
					}
				}
			});
			minrefresh = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initView();
		setRefreshTimerState(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		setRefreshTimerState(false);
	}

	/**
	 * true polls at once and then every 3000 ms; false cancels the timer and drops it.
	 */
	private void setRefreshTimerState(boolean isCreate) {
		if (isCreate) {
			if (refreshtimer == null) {
				refreshtimer = new Timer();
			} else {
				refreshtimer.cancel();
				refreshtimer.purge();
			}
			refreshtimer.schedule(new TimerTask() {
				@Override
				public void run() {
					refresh_wave_info();
				}
			}, 0, 3000);
		} else {
			if (refreshtimer != null) {
				refreshtimer.cancel();
				refreshtimer.purge();
				refreshtimer = null;
			}
		}
	}

	/**
	 * A working_status high nibble of 3 is a finished programme. Power 1 is working, 2 paused and
	 * 4 an appointment waiting; with power 0 or 3 nothing runs any more, so the screen closes.
	 */
	private void initView() {
		try {
			if (mGalanzInfo != null) {
				if ((mGalanzInfo.getWorking_status() >> 4) == 3) {
					ry_working.setVisibility(View.GONE);
					ry_finished.setVisibility(View.VISIBLE);
				} else if (mGalanzInfo.getPower() == 0 || mGalanzInfo.getPower() == 3) {
					finish();
				} else {
					ry_working.setVisibility(View.VISIBLE);
					ry_finished.setVisibility(View.GONE);
					if (mGalanzInfo.getPower() == 4) {
						lefttime = calculate_left_time();
						tv_state.setText(R.string.state_appointmetn);
						tv_stop.setVisibility(View.GONE);
					} else {
						lefttime = mGalanzInfo.getSetting_working_minute() * 60
								+ mGalanzInfo.getYoghourt_working_time_add() * 60
								+ mGalanzInfo.getSetting_working_second();
						tv_stop.setVisibility(View.VISIBLE);
						if (mGalanzInfo.getPower() == 2) {
							tv_state.setText(R.string.state_stop);
							tv_stop.setText(R.string.go_on);
						} else {
							tv_state.setText(R.string.state_hint);
							tv_stop.setText(R.string.stop);
						}
					}
					// The ring shows the time gone: with settime 150 and lefttime 90, 60.
					state_time_progress.setMainProgress(settime - lefttime);
					tv_left_time.setText(String.format("%02d:%02d", lefttime / 60, lefttime % 60));
				}
			}
		} catch (Exception e) {
			Log.i("error", e.getMessage(), e);
		}
	}

	/**
	 * Minutes from now until the appointment, rolling over midnight.
	 */
	private int calculate_left_time() {
		int[] currenttime = CommonUnit.getCurrentHourMinute();
		int left_time = mGalanzInfo.getAppointment_hour() * 60 + mGalanzInfo.getAppointment_minute()
				- currenttime[0] * 60 - currenttime[1];
		if (left_time < 0) {
			left_time += 24 * 60;
		}
		return left_time;
	}
}
