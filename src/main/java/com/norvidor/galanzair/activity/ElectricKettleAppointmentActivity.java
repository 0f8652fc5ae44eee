/*
 * Runs a fridge control screen that shows the last reported state of the current device and sends
 * changes to it. The mode buttons, the closet on/off labels and three seek bars for set
 * temperatures each start from that state through copydata, change one field and hand it to
 * controlEair. controlEair sends one command at a time. A background thread asks the device for
 * its state every three seconds while the screen is resumed. Both the command reply and the poll
 * reply replace mGalanzInfo and redraw the screen through initView, which also decides which modes
 * may be chosen.
 */
package com.norvidor.galanzair.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvidor.blgalanzparse.BLGalanzParse;
import com.norvidor.blgalanzparse.data.GalanzFridge;
import com.norvidor.galanzair.GalanzApplaction;
import com.norvidor.galanzair.R;
import com.norvidor.galanzair.common.CommonUnit;
import com.norvidor.galanzair.data.AsyncTaskCallBack;
import com.norvidor.galanzair.db.data.ManageDevice;
import com.norvidor.galanzair.net.BLNetworkParser;
import com.norvidor.galanzair.net.ErrCodeParseUnit;
import com.norvidor.galanzair.net.OldModuleNetUnit;
import com.norvidor.galanzair.net.data.ByteResult;
import com.norvidor.galanzair.view.BLAlert;
import com.norvidor.galanzair.view.BLModeAlert;
import com.norvidor.galanzair.view.MyProgressDialog;

import java.util.Timer;

public class ElectricKettleAppointmentActivity extends TitleActivity {
	private TextView mTVShow;
	private RelativeLayout mOpenLayout;
	private RelativeLayout mCloseLayout;
	private TextView mTimerTextView;
	/**
	 * Written on the UI thread by onResume and onPause, and read by the polling thread's loop
	 * condition, so it is volatile.
	 */
	private volatile boolean mInRefreshIng;
	private BLGalanzParse mBLGalanzParse;
	private ManageDevice mControlDevice;
	/**
	 * Last state reported by the device. It is null until a reply arrives or the application holds
	 * a cached state, and every control handler returns early while it is null.
	 */
	private GalanzFridge mGalanzInfo;
	/**
	 * True from the moment a command is sent until its callback runs. It keeps commands from
	 * overlapping and makes the poller skip its query.
	 */
	private volatile boolean mInControl = false;

	private TextView mCold_closet_realTemView;
	private TextView mfrozen_closet_realTemView;
	private TextView mvaried_closet_realTemView;
	private SeekBar mCold_closet_settemp;
	private SeekBar mFrozen_closet_settemp;
	private SeekBar mVaried_closet_settemp;
	private TextView mode_vocation;
	private TextView mode_intelligent;
	private TextView mode_cold;
	private TextView mode_frozen;
	private TextView mCold_closet_setTemView;
	private TextView mvaried_closet_setTemView;
	private TextView mfrozen_closet_setTemView;
	private TextView tv_cold;
	private TextView tv_varied_closet;

	/**
	 * Seek bar positions saved when a drag starts, so that a drag rejected in the current mode can
	 * be snapped back.
	 */
	private int old_mFrozen_progress;
	private int old_Cold_progress;
	private int old_Varied_progress;
	/**
	 * Cold temperature to restore when the cold closet is switched back on. It stays 5 until the
	 * user switches the closet off on this screen.
	 */
	private int old_colde_set = 5;
	/**
	 * Varied temperature to restore when the varied closet is switched back on. It stays -5 until
	 * the user switches the closet off on this screen.
	 */
	private int old_varied_set = -5;
	/**
	 * Mirror the reported off state of the cold and varied closets. initView sets them and the
	 * toggle handlers read them.
	 */
	private boolean colde_close;
	private boolean varied_close;
	/**
	 * Cleared by initView when the device reports a sensor error bit. The mode handlers then show
	 * an alert instead of sending.
	 */
	private boolean canbevocationmode = true;
	private boolean canbeintellegentmode = true;
	private boolean canbefrozenmode = true;
	/**
	 * 数据
	 */
	private GalanzFridge mControlGalanzInfo;


	private OldModuleNetUnit mOldModuleAuthUnit;

	private Timer mTemProgressAlphaTimer;

	private int time;
	private RefreshAirThread mRefreshEairThread;
	private BLModeAlert mModeAlert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fridge_control_layout);
		// findView must run before init and setListener, since both use the views it binds.
		mOldModuleAuthUnit = new OldModuleNetUnit();
		mBLGalanzParse = BLGalanzParse.getInstance();
		mModeAlert = new BLModeAlert(this);
		findView();
		init();
		setListener();
	}

	private void init() {
		setBackVisible();
		setTitle(R.string.galanz_fridge);
		setdevideview_invisiable();
		mControlGalanzInfo = new GalanzFridge();
		// Each maximum fixes the range of temperatures a user can send: cold 0..9 gives 1..10,
		// varied 0..20 gives -15..5, and frozen 0..10 gives -26..-16.
		mCold_closet_settemp.setMax(9);
		mVaried_closet_settemp.setMax(20);
		mFrozen_closet_settemp.setMax(10);

	}

	private void findView() {

		mCold_closet_realTemView = (TextView) findViewById(R.id.tv_cold_closet_realTemper);
		mvaried_closet_realTemView = (TextView) findViewById(R.id.tv_varied_closet_setTemper);
		mfrozen_closet_realTemView = (TextView) findViewById(R.id.tv_frozen_closet_setTemper);

		mCold_closet_settemp = (SeekBar) findViewById(R.id.sb_cold_closet_setTemper);
		mVaried_closet_settemp = (SeekBar) findViewById(R.id.sb_varied_closet_setTemper);
		mFrozen_closet_settemp = (SeekBar) findViewById(R.id.sb_frozen_closet_setTemper);

		mode_vocation = (TextView) findViewById(R.id.tv_mode_vocation);
		mode_intelligent = (TextView) findViewById(R.id.tv_intelligent_mode);
		mode_cold = (TextView) findViewById(R.id.tv_cool_mode);
		mode_frozen = (TextView) findViewById(R.id.tv_frozen_mode);

		mCold_closet_setTemView = (TextView) findViewById(R.id.tv_cold_closet_settemper);
		mvaried_closet_setTemView = (TextView) findViewById(R.id.tv_varied_closet_settemper);
		mfrozen_closet_setTemView = (TextView) findViewById(R.id.tv_frozen_closet_settemper);

		tv_cold = (TextView) findViewById(R.id.tv_cold);
		tv_varied_closet = (TextView) findViewById(R.id.tv_varied_closet);
	}

	/**
	 * Starts the outgoing state from the last reported state, so only the field a handler changes
	 * differs from the device. Only the mode and the three set temperatures are copied. Each
	 * control does nothing while no state has been received, so mGalanzInfo is non-null here.
	 */
	private void copydata() {
		mControlGalanzInfo.setMode(mGalanzInfo.getMode());
		mControlGalanzInfo.setCold_closet_setTemper(mGalanzInfo.getCold_closet_setTemper());
		mControlGalanzInfo.setVaried_closet_setTemper(mGalanzInfo.getVaried_closet_setTemper());
		mControlGalanzInfo.setFrozen_closet_setTemper(mGalanzInfo.getFrozen_closet_setTemper());
	}

	private void setListener() {
		// Seek bar progress maps to temperature: cold = progress + 1, varied = progress - 15, frozen = progress - 26
		mCold_closet_settemp.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (mGalanzInfo == null) { return; }
				// In modes 1 and 2 the cold set temperature is rejected, and the bar returns to
				// the position saved in onStartTrackingTouch.
				if (mGalanzInfo.getMode() == 1 || mGalanzInfo.getMode() == 2) {
					alert_totast(getResources().getString(R.string.cold_temper_cannot_set));
					mCold_closet_settemp.setProgress(old_Cold_progress);
				} else {
					copydata();
					// Only the end of a drag sends a command. For example, progress 4 sends a cold
					// set temperature of 5.
					mControlGalanzInfo.setCold_closet_setTemper(seekBar.getProgress() + 1);
					controlEair(mControlGalanzInfo);
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				old_Cold_progress = mCold_closet_settemp.getProgress();
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Runs for every progress change, including setProgress calls made by initView, so
				// the label follows both drags and reported state.
				mCold_closet_setTemView.setText(getString(R.string.timer_tem_fmt, progress + 1));
			}
		});
		mVaried_closet_settemp.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (mGalanzInfo == null) { return; }

				copydata();
				// The varied closet can be set in every mode. Progress 0 sends -15 and progress 20
				// sends 5.
				mControlGalanzInfo.setVaried_closet_setTemper(seekBar.getProgress() - 15);
				controlEair(mControlGalanzInfo);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				mvaried_closet_setTemView.setText(getString(R.string.timer_tem_fmt, progress - 15));
			}
		});
		mFrozen_closet_settemp.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (mGalanzInfo == null) { return; }
				// In modes 8 and 2 the frozen set temperature is rejected, and the bar returns to
				// the position saved at drag start.
				if (mGalanzInfo.getMode() == 8 || mGalanzInfo.getMode() == 2) {
					alert_totast(getResources().getString(R.string.frozen_temper_cannot_set));
					mFrozen_closet_settemp.setProgress(old_mFrozen_progress);
				} else {
					copydata();
					// Progress 10 sends -16 and progress 0 sends -26.
					mControlGalanzInfo.setFrozen_closet_setTemper(seekBar.getProgress() - 26);
					controlEair(mControlGalanzInfo);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				old_mFrozen_progress = mFrozen_closet_settemp.getProgress();
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				mfrozen_closet_setTemView.setText(getString(R.string.timer_tem_fmt, progress - 26));
			}
		});

		mode_intelligent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mGalanzInfo == null) { return; }
				if (canbeintellegentmode) {

					copydata();
					// Pressing the button of the active mode 2 turns it off by sending mode 0.
					// Otherwise mode 2 is sent.
					if (mControlGalanzInfo.getMode() == 2) {
						mControlGalanzInfo.setMode(0);
					} else {
						mControlGalanzInfo.setMode(2);
						// Entering the mode with the cold closet off also switches the closet back
						// on with the remembered temperature, both in the same command.
						if (colde_close) {
							mControlGalanzInfo.setCold_closet_setTemper(old_colde_set);
						}
					}

					controlEair(mControlGalanzInfo);
				} else {
					alert_totast(getResources().getString(R.string.cannot_set_mode_dueto_sensor_error));
					CommonUnit.toastShow(ElectricKettleAppointmentActivity.this,
							getResources().getString(R.string.cannot_set_mode_dueto_sensor_error));
				}

			}
		});
		mode_vocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mGalanzInfo == null) { return; }
				if (canbevocationmode) {
					copydata();
					// Toggles mode 1 the same way: mode 0 if it is already active, else mode 1,
					// restoring the cold closet if it is off.
					if (mControlGalanzInfo.getMode() == 1) {
						mControlGalanzInfo.setMode(0);
					} else {
						mControlGalanzInfo.setMode(1);
						if (colde_close) {
							mControlGalanzInfo.setCold_closet_setTemper(old_colde_set);
						}
					}

					controlEair(mControlGalanzInfo);
				} else {
					alert_totast(getResources().getString(R.string.cannot_set_mode_dueto_sensor_error));
				}
			}
		});
		mode_frozen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mGalanzInfo == null) { return; }
				if (canbefrozenmode) {
					copydata();
					// Toggles mode 8. Unlike the other two toggles, this one leaves the cold
					// closet as it is.
					if (mControlGalanzInfo.getMode() == 8) {
						mControlGalanzInfo.setMode(0);
					} else {

						mControlGalanzInfo.setMode(8);
					}
					controlEair(mControlGalanzInfo);

				} else {
					alert_totast(getResources().getString(R.string.cannot_set_mode_dueto_sensor_error));
				}

			}
		});
		// A cold closet set temperature of 0 means the closet is switched off
		tv_cold.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mGalanzInfo == null) { return; }
				copydata();
				// Switching on sends the remembered temperature. Switching off first remembers the
				// current one; for example, progress 4 stores 5 and then sends 0.
				if (colde_close) {
					mControlGalanzInfo.setCold_closet_setTemper(old_colde_set);

				} else {
					old_colde_set = mCold_closet_settemp.getProgress() + 1;
					mControlGalanzInfo.setCold_closet_setTemper(0);
				}
				controlEair(mControlGalanzInfo);
			}
		});
		// A varied closet set temperature of -16 means the closet is switched off
		tv_varied_closet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mGalanzInfo == null) { return; }
				copydata();
				if (varied_close) {
					mControlGalanzInfo.setVaried_closet_setTemper(old_varied_set);
				} else {
					// Progress 10 stores -5 before -16 is sent to switch the closet off.
					old_varied_set = mVaried_closet_settemp.getProgress() - 15;
					mControlGalanzInfo.setVaried_closet_setTemper(-16);
				}
				controlEair(mControlGalanzInfo);

			}
		});
		mode_cold.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mGalanzInfo == null) { return; }
				copydata();
				// Always sends mode 4. This button does not toggle back to mode 0.
				mControlGalanzInfo.setMode(4);
				controlEair(mControlGalanzInfo);

			}
		});

	}

	/**
	 * Shows a message alert with no title. Its button callback does nothing, so the alert only
	 * informs.
	 */
	public void alert_totast(String mess) {

		BLAlert.showAlert(this, null, mess, false, new BLAlert.OnAlertSelectdId() {

			@Override
			public void onClick(int whichButton) {

			}
		});
	}

	/**
	 * Encodes the full state, wraps it for the device held by the application and sends it
	 * asynchronously. A progress dialog stays up until the reply arrives. Whatever the outcome,
	 * the callback clears mInControl and redraws from mGalanzInfo. After a failure this resets the
	 * seek bars to the last reported state, undoing the user's change on screen.
	 */
	private void controlEair(GalanzFridge galanzInfo) {
		// A call made while another command is pending is dropped, not queued.
		if (!mInControl) {
			mInControl = true;

			byte[] data = mBLGalanzParse.setGalanzFridgeInfo(galanzInfo);
			Log.i("send data", CommonUnit.parseData(data) + "");
			String jsondata = BLNetworkParser.setData(GalanzApplaction.mControlDevice, data);
			mOldModuleAuthUnit.sendData(GalanzApplaction.mControlDevice, jsondata, new AsyncTaskCallBack() {
				MyProgressDialog myProgressDialog;

				@Override
				public void onPreExecute() {
					myProgressDialog = MyProgressDialog.createDialog(ElectricKettleAppointmentActivity.this);
					myProgressDialog.setMessage(R.string.saving);
					myProgressDialog.show();
				}

				@Override
				public void onPostExecute(ManageDevice manageDevice, ByteResult resultData) {
					// Cleared first, so that the poller and later taps work again whatever the
					// reply holds.
					mInControl = false;
					if (resultData != null) {
						if (resultData.code == 0) {
							Log.i("receive data", CommonUnit.parseData(resultData.data) + "");
							// On success the reply carries the device state after the command,
							// which becomes the new mGalanzInfo without waiting for the next poll.
							mControlDevice.setGalanzfridgeinfo(mBLGalanzParse.parGalanzFridgeInfo(resultData.data));
							mGalanzInfo = mControlDevice.getGalanzfridgeinfo();
						} else {
							CommonUnit.toastShow(ElectricKettleAppointmentActivity.this,
									ErrCodeParseUnit.parser(ElectricKettleAppointmentActivity.this, resultData.getCode()));
						}
					} else {
						CommonUnit.toastShow(ElectricKettleAppointmentActivity.this, R.string.err_network);
					}
					myProgressDialog.dismiss();
					// Redrawing calls setProgress, which updates the labels, but
					// onStopTrackingTouch only fires on touch, so this redraw sends nothing back.
					initView();
				}
			});
		}
	}

	/**
	 * Polls the device state off the UI thread and hands the redraw to the UI thread through
	 * runOnUiThread.
	 */
	class RefreshAirThread extends Thread {
		@Override
		public void run() {
			super.run();
			// The query bytes never change, so they are built once before the loop.
			byte[] queryFridgeData = mBLGalanzParse.queryFridgeInfo();

			// Polling ends once onPause clears mInRefreshIng or interrupts the thread. While a
			// send awaits its reply (mInControl), the query is skipped.
			while (mInRefreshIng && !isInterrupted()) {

				try {
					// onPause interrupts this sleep, which ends the thread.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					return;
				}
				// While a command is pending, its own callback brings the new state and redraws,
				// so the poll waits for the next cycle.
				if (mInControl) {
					continue;
				}
				// requestDispatch blocks this thread until the device answers. The three-second
				// sleep is counted from the end of the previous request.
				String msgresult = GalanzApplaction.mBlNetwork.requestDispatch(BLNetworkParser.setData(mControlDevice, queryFridgeData));
				ByteResult sendDataResultInfo = BLNetworkParser.transResult(msgresult, ByteResult.class);
				// A null result or a non-zero code leaves the shown state as it is, and the loop
				// simply tries again.
				if (sendDataResultInfo != null) {
					if (sendDataResultInfo.code == 0) {

						mControlDevice.setGalanzfridgeinfo(mBLGalanzParse.parGalanzFridgeInfo(sendDataResultInfo.data));
						// The state is replaced on this thread, and only the drawing is posted to
						// the UI thread.
						mGalanzInfo = mControlDevice.getGalanzfridgeinfo();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								initView();
							}
						});
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(">>>>>>>>>>>>>>>>>>>>>>>onResume", "");
		// Takes the device chosen elsewhere in the application. A cached state lets the screen
		// draw at once instead of staying blank until the first poll.
		mControlDevice = GalanzApplaction.mControlDevice;
		if (mControlDevice.getGalanzfridgeinfo() != null) {
			mGalanzInfo = mControlDevice.getGalanzfridgeinfo();
		}
		initView();
		mInRefreshIng = true;
		// Starts a poller only if none is running. onPause clears the field, so each resume after
		// a pause gets a new thread.
		if (null == mRefreshEairThread) {
			mRefreshEairThread = new RefreshAirThread();
			mRefreshEairThread.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The flag stops the loop at its next check, and the interrupt cuts a sleep short.
		// Clearing the field lets onResume start a fresh thread.
		mInRefreshIng = false;
		if (null != mRefreshEairThread) {
			mRefreshEairThread.interrupt();
			mRefreshEairThread = null;
		}
	}

	@SuppressLint("ResourceAsColor")
	private void initView() {

		// Any exception during drawing is logged, and the rest of the redraw is skipped for this
		// cycle.
		try {

			if (mGalanzInfo != null) {

				mCold_closet_realTemView.setText(getString(R.string.timer_tem_fmt, mGalanzInfo.getCold_closet_realTemper()));
				mvaried_closet_realTemView.setText(getString(R.string.timer_tem_fmt, mGalanzInfo.getVaried_closet_realTemper()));
				mfrozen_closet_realTemView.setText(getString(R.string.timer_tem_fmt, mGalanzInfo.getFrozen_closet_realTemper()));
				mfrozen_closet_realTemView.setTextColor(getResources().getColor(R.color.color_white));
				// Reset on every redraw, so the mode permissions reflect only the error bits of
				// the latest report.
				canbevocationmode = true;
				canbefrozenmode = true;
				canbeintellegentmode = true;
				// Inverse of the seek bar mappings. A switched-off cold closet (0) gives progress
				// -1, which the ProgressBar clamps to 0; likewise -16 for the varied closet.
				mCold_closet_settemp.setProgress(mGalanzInfo.getCold_closet_setTemper() - 1);
				mVaried_closet_settemp.setProgress(mGalanzInfo.getVaried_closet_setTemper() + 15);
				mFrozen_closet_settemp.setProgress(mGalanzInfo.getFrozen_closet_setTemper() + 26);
				// These branches run after setProgress, so the off text written here replaces the
				// number that onProgressChanged wrote for the clamped position.
				if (mGalanzInfo.getCold_closet_setTemper() == 0) {
					colde_close = true;
					Drawable drawable_tv = getResources().getDrawable(R.drawable.fridge_close_pre);
					drawable_tv.setBounds(0, 0, drawable_tv.getMinimumHeight(), drawable_tv.getMinimumWidth());
					tv_cold.setCompoundDrawables(null, null, drawable_tv, null);
					tv_cold.setTextColor(getResources().getColor(R.color.black_translucent));
					mCold_closet_realTemView.setTextColor(getResources().getColor(R.color.black_translucent));
					mCold_closet_setTemView.setText(getResources().getString(R.string.close));

				} else {
					colde_close = false;
					Drawable drawable_tv = getResources().getDrawable(R.drawable.fridge_close);
					drawable_tv.setBounds(0, 0, drawable_tv.getMinimumHeight(), drawable_tv.getMinimumWidth());
					tv_cold.setCompoundDrawables(null, null, drawable_tv, null);
					tv_cold.setTextColor(getResources().getColor(R.color.color_white));
					mCold_closet_realTemView.setTextColor(getResources().getColor(R.color.color_white));
					mCold_closet_setTemView.setText(getString(R.string.timer_tem_fmt, mGalanzInfo.getCold_closet_setTemper()));
				}
				if (mGalanzInfo.getVaried_closet_setTemper() == -16) {
					varied_close = true;
					Drawable drawable_tv = getResources().getDrawable(R.drawable.fridge_close_pre);
					drawable_tv.setBounds(0, 0, drawable_tv.getMinimumHeight(), drawable_tv.getMinimumWidth());
					tv_varied_closet.setCompoundDrawables(null, null, drawable_tv, null);
					tv_varied_closet.setTextColor(getResources().getColor(R.color.black_translucent));
					mvaried_closet_realTemView.setTextColor(getResources().getColor(R.color.black_translucent));
					mvaried_closet_setTemView.setText(getResources().getString(R.string.close));
				} else {
					varied_close = false;
					Drawable drawable_tv = getResources().getDrawable(R.drawable.fridge_close);
					drawable_tv.setBounds(0, 0, drawable_tv.getMinimumHeight(), drawable_tv.getMinimumWidth());
					tv_varied_closet.setCompoundDrawables(null, null, drawable_tv, null);
					tv_varied_closet.setTextColor(getResources().getColor(R.color.color_white));
					mvaried_closet_realTemView.setTextColor(getResources().getColor(R.color.color_white));
					mvaried_closet_setTemView.setText(getString(R.string.timer_tem_fmt, mGalanzInfo.getVaried_closet_setTemper()));
				}
				// Error code bits: 0 = cold closet sensor, 1 = varied closet sensor, 2 = frozen closet sensor
				if ((mGalanzInfo.getError_code() & 0x01) == 1) {
					mCold_closet_realTemView.setTextColor(getResources().getColor(R.color.color_title_red));
					mCold_closet_realTemView.setText(getString(R.string.fridge_sensor_error) + "F3");
					// A cold sensor error blocks all three toggled modes, while mode 4 and the
					// temperature bars stay usable.
					canbevocationmode = false;
					canbefrozenmode = false;
					canbeintellegentmode = false;

				}
				// A varied closet sensor error blocks only the intelligent mode button.
				if (((mGalanzInfo.getError_code() >> 1) & 0x01) == 1) {

					mvaried_closet_realTemView.setTextColor(getResources().getColor(R.color.color_title_red));
					mvaried_closet_realTemView.setText(getString(R.string.fridge_sensor_error) + "F5");
					canbeintellegentmode = false;

				}
				// A frozen sensor error only marks the reading in red and blocks no control.
				if (((mGalanzInfo.getError_code() >> 2) & 0x01) == 1) {
					mfrozen_closet_realTemView.setTextColor(getResources().getColor(R.color.color_title_red));
					mfrozen_closet_realTemView.setText(getString(R.string.fridge_sensor_error) + "F4");
				}
				// Written from the reported value after the bars, so this label shows the device
				// value, not the one onProgressChanged derived.
				mfrozen_closet_setTemView.setText(getString(R.string.timer_tem_fmt, mGalanzInfo.getFrozen_closet_setTemper()));

				// Highlights the button of the active mode and dims the rest. Mode 0 dims all
				// four, and a value outside 0, 1, 2, 4 and 8 leaves the icons as they were.
				switch (mGalanzInfo.getMode()) {
				case 0:
					Drawable drawable = getResources().getDrawable(R.drawable.holiday);
					drawable.setBounds(0, 0, drawable.getMinimumHeight(), drawable.getMinimumWidth());
					mode_vocation.setCompoundDrawables(null, drawable, null, null);
					mode_vocation.setTextColor(getResources().getColor(R.color.black_translucent));

					drawable = getResources().getDrawable(R.drawable.intelligent);
					drawable.setBounds(0, 0, drawable.getMinimumHeight(), drawable.getMinimumWidth());
					mode_intelligent.setCompoundDrawables(null, drawable, null, null);
					mode_intelligent.setTextColor(getResources().getColor(R.color.black_translucent));

					drawable = getResources().getDrawable(R.drawable.speed_cold);
					drawable.setBounds(0, 0, drawable.getMinimumHeight(), drawable.getMinimumWidth());
					mode_cold.setCompoundDrawables(null, drawable, null, null);
					mode_cold.setTextColor(getResources().getColor(R.color.black_translucent));

					drawable = getResources().getDrawable(R.drawable.quick_freeze);
					drawable.setBounds(0, 0, drawable.getMinimumHeight(), drawable.getMinimumWidth());
					mode_frozen.setCompoundDrawables(null, drawable, null, null);
					mode_frozen.setTextColor(getResources().getColor(R.color.black_translucent));

					break;
				case 2:
					drawable = getResources().getDrawable(R.drawable.holiday);
					drawable.setBounds(0, 0, drawable.getMinimumHeight(), drawable.getMinimumWidth());
					mode_vocation.setCompoundDrawables(null, drawable, null, null);
					mode_vocation.setTextColor(getResources().getColor(R.color.black_translucent));

					drawable = getResources().getDrawable(R.drawable.intelligent_pre);
					drawable.setBounds(0, 0, drawable.getMinimumHeight(), drawable.getMinimumWidth());
					mode_intelligent.setCompoundDrawables(null, drawable, null, null);
					mode_intelligent.setTextColor(getResources().getColor(R.color.color_title_red));
					
					drawable = getResources().getDrawable(R.drawable.speed_cold);
					drawable.setBounds(0, 0, drawable.getMinimumHeight(), drawable.getMinimumWidth());
					mode_cold.setCompoundDrawables(null, drawable, null, null);
					mode_cold.setTextColor(getResources().getColor(R.color.black_translucent));

					drawable = getResources().getDrawable(R.drawable.quick_freeze);
					drawable.setBounds(0, 0, drawable.getMinimumHeight(), drawable.getMinimumWidth());
					mode_frozen.setCompoundDrawables(null, drawable, null, null);
					mode_frozen.setTextColor(getResources().getColor(R.color.black_translucent));

					break;
				case 1:
					drawable = getResources().getDrawable(R.drawable.holiday_pre);
					drawable.setBounds(0, 0, drawable.getMinimumHeight(), drawable.getMinimumWidth());
					mode_vocation.setCompoundDrawables(null, drawable, null, null);
					mode_vocation.setTextColor(getResources().getColor(R.color.color_title_red));

					drawable = getResources().getDrawable(R.drawable.intelligent);
					drawable.setBounds(0, 0, drawable.getMinimumHeight(), drawable.getMinimumWidth());
					mode_intelligent.setCompoundDrawables(null, drawable, null, null);
					mode_intelligent.setTextColor(getResources().getColor(R.color.black_translucent));

					drawable = getResources().getDrawable(R.drawable.speed_cold);
					drawable.setBounds(0, 0, drawable.getMinimumHeight(), drawable.getMinimumWidth());
					mode_cold.setCompoundDrawables(null, drawable, null, null);
					mode_cold.setTextColor(getResources().getColor(R.color.black_translucent));

					drawable = getResources().getDrawable(R.drawable.quick_freeze);
					drawable.setBounds(0, 0, drawable.getMinimumHeight(), drawable.getMinimumWidth());
					mode_frozen.setCompoundDrawables(null, drawable, null, null);
					mode_frozen.setTextColor(getResources().getColor(R.color.black_translucent));

					break;
				case 8:
					drawable = getResources().getDrawable(R.drawable.holiday);
					drawable.setBounds(0, 0, drawable.getMinimumHeight(), drawable.getMinimumWidth());
					mode_vocation.setCompoundDrawables(null, drawable, null, null);
					mode_vocation.setTextColor(getResources().getColor(R.color.black_translucent));

					drawable = getResources().getDrawable(R.drawable.intelligent);
					drawable.setBounds(0, 0, drawable.getMinimumHeight(), drawable.getMinimumWidth());
					mode_intelligent.setCompoundDrawables(null, drawable, null, null);
					mode_intelligent.setTextColor(getResources().getColor(R.color.black_translucent));

					drawable = getResources().getDrawable(R.drawable.speed_cold);
					drawable.setBounds(0, 0, drawable.getMinimumHeight(), drawable.getMinimumWidth());
					mode_cold.setCompoundDrawables(null, drawable, null, null);
					mode_cold.setTextColor(getResources().getColor(R.color.black_translucent));

					drawable = getResources().getDrawable(R.drawable.quick_freeze_pre);
					drawable.setBounds(0, 0, drawable.getMinimumHeight(), drawable.getMinimumWidth());
					mode_frozen.setCompoundDrawables(null, drawable, null, null);
					mode_frozen.setTextColor(getResources().getColor(R.color.color_title_red));

					break;

				// Mode 4 highlights the button that sends mode 4, which has no toggle back.
				case 4:
					drawable = getResources().getDrawable(R.drawable.holiday);
					drawable.setBounds(0, 0, drawable.getMinimumHeight(), drawable.getMinimumWidth());
					mode_vocation.setCompoundDrawables(null, drawable, null, null);
					mode_vocation.setTextColor(getResources().getColor(R.color.black_translucent));

					drawable = getResources().getDrawable(R.drawable.intelligent);
					drawable.setBounds(0, 0, drawable.getMinimumHeight(), drawable.getMinimumWidth());
					mode_intelligent.setCompoundDrawables(null, drawable, null, null);
					mode_intelligent.setTextColor(getResources().getColor(R.color.black_translucent));

					drawable = getResources().getDrawable(R.drawable.speed_cold_pre);
					drawable.setBounds(0, 0, drawable.getMinimumHeight(), drawable.getMinimumWidth());
					mode_cold.setCompoundDrawables(null, drawable, null, null);
					mode_cold.setTextColor(getResources().getColor(R.color.color_title_red));

					drawable = getResources().getDrawable(R.drawable.quick_freeze);
					drawable.setBounds(0, 0, drawable.getMinimumHeight(), drawable.getMinimumWidth());
					mode_frozen.setCompoundDrawables(null, drawable, null, null);
					mode_frozen.setTextColor(getResources().getColor(R.color.black_translucent));

					break;
				}
			}
		} catch (Exception e) {
			// The exception is logged and the screen keeps whatever was drawn before the failing
			// step.
			Log.i("error", e.getMessage(), e);
		}
	}
}
