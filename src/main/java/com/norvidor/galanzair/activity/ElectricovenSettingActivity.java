/*
 * Drives the settings screen for one electric oven cooking menu. The menu number from the intent
 * decides which temperature, bread level, tube and timer controls are shown and what ranges they
 * use. Seek bars and wheels write into plain int fields. The start, continue, cancel and
 * tube-toggle handlers copy the last reported oven state, overlay those fields and pass the copy
 * to controlElectricOven, which encodes it, sends it and, on success, stores the parsed reply and
 * then either refreshes this screen or opens another one. onResume reloads state, resets the
 * controls and starts a poller that onPause stops; the mInControl flag keeps sends and polls from
 * overlapping.
 */
package com.norvidor.galanzair.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvidor.blgalanzparse.BLGalanzParse;
import com.norvidor.blgalanzparse.data.GalanzElectricOven;
import com.norvidor.galanzair.GalanzApplaction;
import com.norvidor.galanzair.R;
import com.norvidor.galanzair.common.BitmapUtil;
import com.norvidor.galanzair.common.CommonUnit;
import com.norvidor.galanzair.common.Settings;
import com.norvidor.galanzair.data.AsyncTaskCallBack;
import com.norvidor.galanzair.db.data.ManageDevice;
import com.norvidor.galanzair.net.BLNetworkParser;
import com.norvidor.galanzair.net.ErrCodeParseUnit;
import com.norvidor.galanzair.net.OldModuleNetUnit;
import com.norvidor.galanzair.net.data.ByteResult;
import com.norvidor.galanzair.view.BLAlert;
import com.norvidor.galanzair.view.BackimageWheelView;
import com.norvidor.galanzair.view.MyProgressDialog;
import com.norvidor.galanzair.view.NumberSeekBar;
import com.norvidor.galanzair.view.NumericWheelAdapter;

import java.io.File;

public class ElectricovenSettingActivity extends BaseActivity {
	/**
	 * Background poller. It is null while not running; onResume creates one only when this is
	 * null, and onPause interrupts it and sets it back to null.
	 */
	private RefreshAirThread mRefreshEairThread;
	/**
	 * Written on the UI thread and read by the poller thread, hence volatile. It is true from the
	 * start of a send until its reply or failure arrives.
	 */
	private volatile boolean mInControl = false;
	/**
	 * Loop condition of the poller. onResume sets it and onPause clears it.
	 */
	private volatile boolean mInRefreshIng;
	/**
	 * Latest oven state, taken from the global control device in onResume or from a parsed reply
	 * of a send or poll.
	 */
	private GalanzElectricOven mGalanzInfo;
	/**
	 * Command buffer that the handlers edit and send. It starts as an empty instance and copydata
	 * replaces it with a clone of mGalanzInfo when that is non-null.
	 */
	private GalanzElectricOven mcongalanzinfo;
	/**
	 * Set in onResume from the global control device; used for the banner icon, for storing parsed
	 * replies and by the poller.
	 */
	private ManageDevice mControlDevice;

	private BLGalanzParse mBLGalanzParse;
	private OldModuleNetUnit mOldModuleAuthUnit;
	/**
	 * Read from the intent extra "menu_choose", defaulting to 1. It is a 1-based index into
	 * oven_menu_array and selects which controls are shown and which fields are sent.
	 */
	private int menu_choosen;
	
	private TextView tv_choosen_menu;
	private TextView tv_choosen_temper;
	private TextView tv_start_temper;
	private TextView tv_end_temper;
	private TextView tv_choose_level;
	private TextView tv_start_level;
	private TextView tv_end_level;
	private TextView start_menu;
	private TextView tv_hour;
	private TextView tv_minute;
	private TextView tv_pipe_mode;
	private TextView tv__mode_synchronization;
	private TextView tv_pipe_wind_mode;
	private ImageButton btn_return;
	private TextView tv_cancel;
	private TextView tv_oven_go_on;
	private TextView tv_bottom_pipe_show;
	private TextView tv_top_pipe_show;
	private TextView tv_bottom_pipe_end_temper;
	private TextView tv_bottom_pipe_start_temper;
	private TextView tv_top_pipe_end_temper;
	private TextView tv_top_pipe_start_temper;
	private TextView tv_time_set_hint;
	private TextView tv_left_time;
	private LinearLayout cook_time_layout;
	private LinearLayout top_pipe_layout;
	private LinearLayout bottom_pipe_layout;
	private NumberSeekBar bar1_choose_level;
	private NumberSeekBar bar1_top_pipe;
	private NumberSeekBar bar1_bottom_pipe;
	private NumberSeekBar bar1_choose_temper;
	private BackimageWheelView cook_hour_wheel;
	private BackimageWheelView cook_min_wheel;
	private ImageView device_icon;
	
	private String[] bread_level_text_array;
	private String[] oven_menu_array;
	private String[] temper_text_array;
	/**
	 * Set only for menus 1, 2, 4, 6 and 7; other menus use pipe_temper_show_array instead.
	 */
	private String[] temper_show_array;
	private String[] pipe_temper_show_array;
	/**
	 * Temperature at progress 0 of the temperature bar; each step of progress adds 10.
	 */
	private int temper_start;
	
	/**
	 * The tube mode toggles hold 0 or 1 and start at 1, which matches the pressed background.
	 */
	private  int pipe_wind = 1;
	private int pipe_synchronization = 1;
	/**
	 * These stay -1 until initialview fills them with defaults or device values.
	 */
	private int bread_level = -1;
	private int temper_set = -1;
	private int top_pipt_temper_set = -1;
	private int bottom_pipt_temper_set = -1;
	private int timing_hour = -1;
	private int timing_minute  = -1;
	// 2 when the oven reports power state 2, otherwise 1
	private int from_start_or_stop = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findView must run before init and setListener, because both use the view fields it
		// assigns.
		setContentView(R.layout.electic_oven_setting_layout);
		mOldModuleAuthUnit = new OldModuleNetUnit();
		mBLGalanzParse = BLGalanzParse.getInstance();
		findView();
		init();
		setListener();
	}
	
	
	private void refreshBanner() {
		// The icon file name is the device MAC with its separators removed plus ".png" under the
		// icon directory. If no such file exists, the layout's own image stays.
		File fileIcon = new File(Settings.DEVICE_ICON_PATH  + File.separator + CommonUnit.clearMacSplit(mControlDevice.getDeviceMac() )  + ".png");
		if (fileIcon.exists()) {
			device_icon.setImageBitmap(BitmapUtil.getBitmapFromFile(fileIcon));
		}
	}


	private void init() {
		// Gives the handlers an object to edit even when copydata finds no reported state to
		// clone.
		mcongalanzinfo = new GalanzElectricOven();
		bread_level_text_array = getResources().getStringArray(R.array.bread_level_text_array);
		oven_menu_array = getResources().getStringArray(R.array.oven_menu_array);
		bar1_choose_level.setTextSize(CommonUnit.dip2px(this, 16));
		bar1_choose_level.setTextColor(getResources().getColor(R.color.text_red));
		bar1_choose_level.setTextarray(bread_level_text_array);
		bar1_choose_level.setMyPadding(10, 3, 10, 3);
		bar1_choose_level.setImagePadding(0, 1);
		bar1_choose_level.setTextPadding(0, 0);
		
		
		bar1_top_pipe.setTextSize(CommonUnit.dip2px(this, 12));
		bar1_top_pipe.setTextColor(getResources().getColor(R.color.text_red));
		// Both tube bars start with the bread level labels; initialview swaps in the 60 to 230
		// temperature labels for menus that reach its default case.
		bar1_top_pipe.setTextarray(bread_level_text_array);
		bar1_top_pipe.setMyPadding(10, 1, 10, 1);
		bar1_top_pipe.setImagePadding(0, 0);
		bar1_top_pipe.setTextPadding(0, 0);
		
		bar1_bottom_pipe.setTextSize(CommonUnit.dip2px(this, 12));
		bar1_bottom_pipe.setTextColor(getResources().getColor(R.color.text_red));
		bar1_bottom_pipe.setTextarray(bread_level_text_array);
		bar1_bottom_pipe.setMyPadding(10, 1, 5, 5);
		bar1_bottom_pipe.setImagePadding(0, 0);
		bar1_bottom_pipe.setTextPadding(0, 0);
		
		bar1_choose_temper.setTextSize(CommonUnit.dip2px(this, 16));
		bar1_choose_temper.setTextColor(getResources().getColor(R.color.text_red));
		bar1_choose_temper.setMyPadding(0, 0, 0, 0);
		bar1_choose_temper.setImagePadding(0, 0);
		bar1_choose_temper.setTextPadding(0, 0);
		
		cook_min_wheel.setCenterDrawable(getResources().getDrawable(R.drawable.wheel_center));
		cook_min_wheel.setCyclic(true);
		// Wheel index equals the shown value because each adapter starts at 0, so index 20 means
		// 20.
		cook_hour_wheel.setAdapter(new NumericWheelAdapter(0, 24, "%02d"));
		cook_hour_wheel.setCenterDrawable(getResources().getDrawable(R.drawable.wheel_center));
		cook_hour_wheel.setCyclic(true);
		menu_choosen = getIntent().getIntExtra("menu_choose", 1);
		// Menu 8 also has an hour wheel, so its minutes run 0 to 59; the other menus count minutes
		// only, 0 to 90.
		if(menu_choosen == 8){
			cook_min_wheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		}else{
			cook_min_wheel.setAdapter(new NumericWheelAdapter(0, 90, "%02d"));
		}
	}
	
	
	
	/**
	 * Builds the temperature labels from start_temper to end_temper in steps of 10.
	 */
	private String[] get_tepmer_show_data(int start_temper ,int end_temper){
		// For 150 to 230: (230 - 150) / 10 + 1 = 9 labels, "150" to "230", matching a seek bar max
		// of 8 (positions 0 to 8).
		int length = (end_temper - start_temper )/10 + 1 ;
		String[] temper_show_array = new String[length];
		for (int i = 0; i < length; i++) {
			int text_temper = start_temper + i*10;
			temper_show_array[i] = String.valueOf(text_temper);
		}
		return temper_show_array;
	}
	
	/**
	 * Layout codes: 1 temperature and timer, 2 bread level only, 3 timer with hour wheel, 4 timer
	 * with tube controls, 5 timer only. Views that a case does not name keep the visibility the
	 * layout or an earlier call gave them.
	 */
	private void set_visiability_according_to_menu(int who_visiable){
		switch (who_visiable) {
		case 1:
			tv_choosen_temper.setVisibility(View.VISIBLE);
			tv_start_temper.setVisibility(View.VISIBLE);
			tv_end_temper.setVisibility(View.VISIBLE);
			bar1_choose_temper.setVisibility(View.VISIBLE);
			tv_time_set_hint.setVisibility(View.VISIBLE);
			cook_time_layout.setVisibility(View.VISIBLE);
			
			tv_choose_level.setVisibility(View.GONE);
			tv_start_level.setVisibility(View.GONE);
			tv_end_level.setVisibility(View.GONE);
			bar1_choose_level.setVisibility(View.GONE);
			break;
		case 2:
			tv_choose_level.setVisibility(View.VISIBLE);
			tv_start_level.setVisibility(View.VISIBLE);
			tv_end_level.setVisibility(View.VISIBLE);
			bar1_choose_level.setVisibility(View.VISIBLE);
			
			tv_choosen_temper.setVisibility(View.GONE);
			tv_start_temper.setVisibility(View.GONE);
			tv_end_temper.setVisibility(View.GONE);
			bar1_choose_temper.setVisibility(View.GONE);
			tv_time_set_hint.setVisibility(View.GONE);
			cook_time_layout.setVisibility(View.GONE);
			break;
		case 3:
			tv_choose_level.setVisibility(View.GONE);
			tv_start_level.setVisibility(View.GONE);
			tv_end_level.setVisibility(View.GONE);
			bar1_choose_level.setVisibility(View.GONE);
			tv_choosen_temper.setVisibility(View.GONE);
			tv_start_temper.setVisibility(View.GONE);
			tv_end_temper.setVisibility(View.GONE);
			bar1_choose_temper.setVisibility(View.GONE);
			tv_time_set_hint.setVisibility(View.VISIBLE);
			cook_time_layout.setVisibility(View.VISIBLE);
			
			tv_hour.setVisibility(View.VISIBLE);
			cook_hour_wheel.setVisibility(View.VISIBLE);
			break;
		case 4:
			tv_choose_level.setVisibility(View.GONE);
			tv_start_level.setVisibility(View.GONE);
			tv_end_level.setVisibility(View.GONE);
			bar1_choose_level.setVisibility(View.GONE);
			tv_choosen_temper.setVisibility(View.GONE);
			tv_start_temper.setVisibility(View.GONE);
			tv_end_temper.setVisibility(View.GONE);
			bar1_choose_temper.setVisibility(View.GONE);
			tv_time_set_hint.setVisibility(View.VISIBLE);
			cook_time_layout.setVisibility(View.VISIBLE);
			
			tv_pipe_mode.setVisibility(View.VISIBLE);
			tv__mode_synchronization.setVisibility(View.VISIBLE);
			tv_pipe_wind_mode.setVisibility(View.VISIBLE);
			tv_top_pipe_start_temper.setVisibility(View.VISIBLE);
			tv_top_pipe_end_temper.setVisibility(View.VISIBLE);
			tv_bottom_pipe_start_temper.setVisibility(View.VISIBLE);
			tv_bottom_pipe_end_temper.setVisibility(View.VISIBLE);
			top_pipe_layout.setVisibility(View.VISIBLE);
			bottom_pipe_layout.setVisibility(View.VISIBLE);
			break;
		case 5:
			tv_choose_level.setVisibility(View.GONE);
			tv_start_level.setVisibility(View.GONE);
			tv_end_level.setVisibility(View.GONE);
			bar1_choose_level.setVisibility(View.GONE);
			tv_choosen_temper.setVisibility(View.GONE);
			tv_start_temper.setVisibility(View.GONE);
			tv_end_temper.setVisibility(View.GONE);
			bar1_choose_temper.setVisibility(View.GONE);
			tv_time_set_hint.setVisibility(View.VISIBLE);
			cook_time_layout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Starts each command from what the oven last reported. When no state is known or cloning
	 * throws, the previous mcongalanzinfo stays in use.
	 */
	private void copydata(){
		if(mGalanzInfo != null){
			try {
				mcongalanzinfo = (GalanzElectricOven)mGalanzInfo.clone();
			} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			}
		}
	}

	private void findView() {
		
		tv_choosen_menu = (TextView) findViewById(R.id.tv_choosen_menu);
		tv_choosen_temper = (TextView) findViewById(R.id.tv_choosen_temper);
		tv_start_temper = (TextView) findViewById(R.id.tv_start_temper);
		tv_end_temper = (TextView) findViewById(R.id.tv_end_temper);
		tv_choose_level = (TextView) findViewById(R.id.tv_choose_level);
		tv_start_level = (TextView) findViewById(R.id.tv_start_level);
		tv_end_level = (TextView) findViewById(R.id.tv_end_level);
		tv_time_set_hint = (TextView) findViewById(R.id.tv_time_set_hint);
		tv_top_pipe_start_temper = (TextView) findViewById(R.id.tv_top_pipe_start_temper);
		tv_top_pipe_end_temper = (TextView) findViewById(R.id.tv_top_pipe_end_temper);
		tv_bottom_pipe_end_temper = (TextView) findViewById(R.id.tv_bottom_pipe_end_temper);
		tv_bottom_pipe_start_temper = (TextView) findViewById(R.id.tv_bottom_pipe_start_temper);
		
		cook_time_layout = (LinearLayout) findViewById(R.id.cook_time_layout);
		top_pipe_layout = (LinearLayout) findViewById(R.id.top_pipe_layout);
		bottom_pipe_layout = (LinearLayout) findViewById(R.id.bottom_pipe_layout);
		bar1_choose_temper = (NumberSeekBar) findViewById(R.id.bar1_choose_temper);
		bar1_choose_level = (NumberSeekBar) findViewById(R.id.bar1_choose_level);
		start_menu = (TextView) findViewById(R.id.menu_start);
		cook_hour_wheel = (BackimageWheelView) findViewById(R.id.oven_cook_wheel_hour);
		cook_min_wheel = (BackimageWheelView) findViewById(R.id.oven_cook_wheel_min);
		tv_hour = (TextView) findViewById(R.id.tv_hour);
		tv_minute = (TextView) findViewById(R.id.tv_minute);
		tv_pipe_mode = (TextView) findViewById(R.id.tv_pipe_mode);
		tv__mode_synchronization = (TextView) findViewById(R.id.tv__mode_synchronization);
		tv_pipe_wind_mode = (TextView) findViewById(R.id.tv_pipe_wind_mode);
		device_icon = (ImageView) findViewById(R.id.set_device_icon);
		btn_return = (ImageButton) findViewById(R.id.btn_return);
		bar1_top_pipe = (NumberSeekBar) findViewById(R.id.bar1_top_pipe);
		bar1_bottom_pipe = (NumberSeekBar) findViewById(R.id.bar1_bottom_pipe);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_oven_go_on = (TextView)findViewById(R.id.tv_oven_go_on);
		tv_left_time = (TextView) findViewById(R.id.tv_left_time);
		tv_bottom_pipe_show = (TextView) findViewById(R.id.tv_bottom_pipe_show);
		tv_top_pipe_show = (TextView) findViewById(R.id.tv_top_pipe_show);
	}
	
	private void setListener() {
		tv_oven_go_on.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The wheels have no listeners, so their positions are read only at click time.
				// The copy is taken first so the overlay lands on fresh state.
				copydata();
				mcongalanzinfo.setPower(0x01);
				timing_hour = cook_hour_wheel.getCurrentItem();
				timing_minute = cook_min_wheel.getCurrentItem();
				// Cases 5, 8 and 10 have no break, so each one also runs every later case down to
				// default, where menu 10 keeps its own top tube temperature and menus 5 and 8 get
				// temper_set for it, as the other menus do. Only menu 8 shows the hour wheel, so menu
				// 5 sends hour 0. Menu 3 breaks early and sends only the bread level.
				switch (menu_choosen) {
				case 3:
					mcongalanzinfo.setBread_level(bread_level);
					break;
				case 5:
					mcongalanzinfo.setTiming_minute(timing_minute);
				case 8:
					mcongalanzinfo.setTiming_minute(timing_minute);
					mcongalanzinfo.setTiming_hour(menu_choosen == 8 ? timing_hour : 0);
				case 10:
					mcongalanzinfo.setTop_tube_temper_set(top_pipt_temper_set);
					mcongalanzinfo.setSynchronous_motor(pipe_synchronization);
					mcongalanzinfo.setFan_motor(pipe_wind);
					mcongalanzinfo.setBottom_tube_temper_set(bottom_pipt_temper_set);
				default:
					mcongalanzinfo.setTiming_minute(timing_minute);
					mcongalanzinfo.setTop_tube_temper_set(menu_choosen == 10 ? top_pipt_temper_set : temper_set);
					break;
				}
				controlElectricOven(mcongalanzinfo,false);
			}
		});
		tv__mode_synchronization.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 1 - x flips between 0 and 1; a value of 1 shows the pressed background.
				pipe_synchronization = 1 - pipe_synchronization;
				if(pipe_synchronization == 1){
					tv__mode_synchronization.setBackgroundResource(R.drawable.pipe_mode_bg_pre);
				}else{
					tv__mode_synchronization.setBackgroundResource(R.drawable.pipe_mode_bg);
				}
			}
		});
		tv_pipe_wind_mode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pipe_wind = 1 - pipe_wind;
				if(pipe_wind == 1){
					tv_pipe_wind_mode.setBackgroundResource(R.drawable.pipe_mode_bg_pre);
				}else{
					tv_pipe_wind_mode.setBackgroundResource(R.drawable.pipe_mode_bg);
				}
			}
		});
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				copydata();
				// Sends the last state with power 0. A successful reply that reports power 0 opens
				// the control screen in controlElectricOven.
				mcongalanzinfo.setPower(0x00);
				controlElectricOven(mcongalanzinfo,false);
			}
		});
		
		tv_bottom_pipe_show.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				copydata();
				// Flips the bottom tube between 0 and 1. Passing true keeps this screen open, and
				// initView recolours the tube label from the reply.
				mcongalanzinfo.setBottom_heating_tube_power(1-mcongalanzinfo.getBottom_heating_tube_power());
				controlElectricOven(mcongalanzinfo,true);
				
			}
		});
		tv_top_pipe_show.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				copydata();
				// Same flip for the top tube, also staying on this screen.
				mcongalanzinfo.setTop_heating_tube_power(1-mcongalanzinfo.getTop_heating_tube_power());
				controlElectricOven(mcongalanzinfo,true);
			}
		});
		
		start_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				copydata();
				mcongalanzinfo.setMenu(menu_choosen);
				mcongalanzinfo.setPower(0x01);
				timing_hour = cook_hour_wheel.getCurrentItem();
				timing_minute = cook_min_wheel.getCurrentItem();
				// This has the same fall-through as the continue handler: 5 runs into 8 (with hour 0),
				// 10 and default, which keeps menu 10's top tube value and gives the others temper_set.
				// This handler also sets the menu, which the continue handler leaves as cloned.
				switch (menu_choosen) {
				case 3:
					mcongalanzinfo.setBread_level(bread_level);
					break;
				case 5:
					mcongalanzinfo.setTiming_minute(timing_minute);
				case 8:
					mcongalanzinfo.setTiming_minute(timing_minute);
					mcongalanzinfo.setTiming_hour(menu_choosen == 8 ? timing_hour : 0);
				case 10:
					mcongalanzinfo.setTop_tube_temper_set(top_pipt_temper_set);
					mcongalanzinfo.setBottom_tube_temper_set(bottom_pipt_temper_set);
					mcongalanzinfo.setSynchronous_motor(pipe_synchronization);
					mcongalanzinfo.setFan_motor(pipe_wind);
				default:
					mcongalanzinfo.setTiming_minute(timing_minute);
					mcongalanzinfo.setTop_tube_temper_set(menu_choosen == 10 ? top_pipt_temper_set : temper_set);
					break;
				}
				controlElectricOven(mcongalanzinfo,false);
			}
		});

		bar1_choose_level.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				// Progress 0 means level 1, the inverse of setProgress(bread_level - 1) in
				// initialview. Fields change only when a drag ends, so calls to setProgress in
				// code leave them alone.
				bread_level = arg0.getProgress()+1;
			}
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}
			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

			}
		});
		
		bar1_choose_temper.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				// Example: temper_start 150 and progress 3 give 150 + 30 = 180.
				temper_set = temper_start + arg0.getProgress() * 10;
			}
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}
			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

			}
		});
		// pipe temperatures start at 60 in steps of 10
		bar1_bottom_pipe.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				// Example: progress 10 gives 160, which is the default that initialview sets.
				bottom_pipt_temper_set = arg0.getProgress() * 10 + 60;
			}
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}
			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

			}
		});
		bar1_top_pipe.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				top_pipt_temper_set = arg0.getProgress() * 10 + 60;
			}
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}
			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

			}
		});
	}
	

	/**
	 * Shows the message in an alert with no title; its button handler does nothing beyond closing.
	 */
	public void alert_totast(String mess){
		BLAlert.showAlert(this, null, mess, false,
				new BLAlert.OnAlertSelectdId() {
					@Override
					public void onClick(int whichButton) {
					}
				});
	}
	
	private void controlElectricOven(final GalanzElectricOven sendgalanzinfo,final boolean stay_and_no_intent){

		// mInControl guards against re-entry and holds off the poll while a command is in flight.
		// It is cleared when the reply (or its failure) arrives.
		if (!mInControl) {
			mInControl = true;
			
			// Encodes the command to device bytes, then wraps them for the global control device;
			// the byte dump is logged first.
			byte[] data = mBLGalanzParse.setGalanzElectricOvenInfo(sendgalanzinfo);
			Log.i("send data",CommonUnit.parseData(data)+"");
			String jsondata = BLNetworkParser.setData(GalanzApplaction.mControlDevice, data);
			
			// A call made while a send is in flight is dropped with no feedback, because the guard
			// above skips it.
			mOldModuleAuthUnit.sendData(GalanzApplaction.mControlDevice, jsondata, new AsyncTaskCallBack() {
				
				MyProgressDialog myProgressDialog;
				@Override
				public void onPreExecute() {
					// The dialog is created per send and is dismissed in onPostExecute on every
					// outcome.
					myProgressDialog = MyProgressDialog.createDialog(ElectricovenSettingActivity.this);
					myProgressDialog.setMessage(R.string.saving);
					myProgressDialog.show();
				}

				@Override
				public void onPostExecute(ManageDevice manageDevice,ByteResult resultData) {
					// Cleared before the result is checked, so success, error code and null result
					// all release the poller and allow the next send.
					mInControl = false;
					myProgressDialog.dismiss();
					if (resultData != null) {
						if (resultData.code == 0) {
							Log.i("receive data",CommonUnit.parseData(resultData.data)+"");
								// Code 0 means success: the reply is parsed into the device's
								// stored state, which also becomes mGalanzInfo for later copies.
								mControlDevice.setGalanzElectricOven(mBLGalanzParse
										.parGalanzElectricOvenInfo(resultData.data));
								mGalanzInfo = mControlDevice.getGalanzElectricOven();
								if(stay_and_no_intent){
									initView();
								}else{
									Intent intent = new Intent();
									// Power 0 in the reply opens the control screen. Any other
									// power opens the state screen with "settime" in minutes; menu
									// 8 with 1 h 20 min gives 80.
									if(mGalanzInfo.getPower()== 0x00){
										intent.setClass(ElectricovenSettingActivity.this, ElectricovenControlActivity.class);
									}else{
										intent.setClass(ElectricovenSettingActivity.this, ElectricOvenStateActivity.class);
										int lefttime ;
										if(mGalanzInfo.getMenu() == 8){
											lefttime = mGalanzInfo.getTiming_hour()*60 + mGalanzInfo.getTiming_minute();
										}else{
											lefttime = mGalanzInfo.getTiming_minute();
										}
										intent.putExtra("settime", lefttime);
									}
									startActivity(intent);
								}
						} else {
							// A non-zero code is shown as text from the error parser; a null
							// result is shown as a network error.
							CommonUnit.toastShow(ElectricovenSettingActivity.this, ErrCodeParseUnit.parser(ElectricovenSettingActivity.this, resultData.getCode()));
						}
					} else {
						CommonUnit.toastShow(ElectricovenSettingActivity.this, R.string.err_network);
					}
				}
			});
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Read again here as well as in init, so the menu is current before initialview and
		// initView use it.
		menu_choosen = getIntent().getIntExtra("menu_choose", 1);
		if(GalanzApplaction.mControlDevice != null){
			mGalanzInfo = GalanzApplaction.mControlDevice.getGalanzElectricOven();
		}
		// Power 2 selects the mode that prefills the controls from the device and shows the
		// continue and cancel buttons; any other power or missing state uses the defaults.
		if(mGalanzInfo != null && mGalanzInfo.getPower() ==  0x02){
			from_start_or_stop = 2;
		}else{
			from_start_or_stop = 1;
		}
		initialview();
		Log.i(">>>>>>>>>>>>>>>>>>>>>>>onResume","");
		// Must be assigned before refreshBanner, which reads its MAC, and before the poller starts
		// using it.
		mControlDevice = GalanzApplaction.mControlDevice;
		refreshBanner();
		initView();
		// The flag is set before a thread is created, because the thread's loop exits at once if
		// it reads false.
		mInRefreshIng = true;
		if (mRefreshEairThread == null) {
			mRefreshEairThread = new RefreshAirThread();
			mRefreshEairThread.start();
		}
	}

	
	private void initialview(){
		// Menu 10 also shows the tube controls, so the wheels shrink to 3 visible items and the
		// menu label gets a 5 dp top margin; other menus use 5 items and 15 dp.
		if(menu_choosen==10){
			RelativeLayout.LayoutParams lp_choosen_menu_text = (RelativeLayout.LayoutParams) tv_choosen_menu.getLayoutParams();
			lp_choosen_menu_text.setMargins(0, CommonUnit.dip2px(this, 5), 0, 0);
			tv_choosen_menu.setLayoutParams(lp_choosen_menu_text);
			cook_hour_wheel.setVisibleItems(3);
			cook_min_wheel.setVisibleItems(3);
		}else{
			cook_hour_wheel.setVisibleItems(5);
			cook_min_wheel.setVisibleItems(5);
			RelativeLayout.LayoutParams lp_choosen_menu_text = (RelativeLayout.LayoutParams) tv_choosen_menu.getLayoutParams();
			lp_choosen_menu_text.setMargins(0, CommonUnit.dip2px(this, 15), 0, 0);
		}
		// Ranges per menu: 1 and 2 give 150 to 230 (9 labels, max 8); 4 and 6 give 150 to 210 (7
		// labels, max 6); 7 gives 90 to 230 (15 labels, max 14). Any other menu gets temper_start
		// 90 and tube labels from 60 to 230 (18 labels).
		switch (menu_choosen) {
		case 1:
		case 2:
			tv_start_temper.setText("150");
			tv_end_temper.setText("230");
			temper_show_array = get_tepmer_show_data(150, 230);
			bar1_choose_temper.setMax(8);
			temper_start = 150;
			break;
		case 4:
		case 6:
			tv_start_temper.setText("150");
			tv_end_temper.setText("210");
			temper_show_array = get_tepmer_show_data(150, 210);
			bar1_choose_temper.setMax(6);
			temper_start = 150;
			break;
		case 7:
			tv_start_temper.setText("90");
			tv_end_temper.setText("230");
			temper_show_array = get_tepmer_show_data(90, 230);
			bar1_choose_temper.setMax(14);
			temper_start = 90;
			break;
		default:
			temper_start = 90;
			pipe_temper_show_array = get_tepmer_show_data(60, 230);
			break;
		}
		// Mode 1 uses level 4, 160 degrees and 1 h 20 min. Mode 2 takes the device values, and
		// temper_set comes from the top tube setting because the handlers send temper_set as the
		// top tube temperature.
		switch(from_start_or_stop){
		case 1:
			bread_level = 4;
			temper_set = 160;
			top_pipt_temper_set = 160;
			bottom_pipt_temper_set = 160;
			timing_hour = 1;
			timing_minute = 20;
			break;
		case 2:
			bread_level = mGalanzInfo.getBread_level();
			bottom_pipt_temper_set = mGalanzInfo.getBottom_tube_temper_set();
			top_pipt_temper_set = mGalanzInfo.getTop_tube_temper_set();
			temper_set = mGalanzInfo.getTop_tube_temper_set();
			timing_hour = mGalanzInfo.getTiming_hour();
			timing_minute = mGalanzInfo.getTiming_minute();
			break;
		}
		cook_min_wheel.setCurrentItem(timing_minute);
		cook_hour_wheel.setCurrentItem(timing_hour);
		if(temper_show_array != null && temper_show_array.length > 0){
			bar1_choose_temper.setTextarray(temper_show_array);
		}
		if(pipe_temper_show_array!=null && pipe_temper_show_array.length > 0){
			bar1_top_pipe.setTextarray(pipe_temper_show_array);
			bar1_bottom_pipe.setTextarray(pipe_temper_show_array);
		}
		// Example: level 4 gives progress 3. Temperature 160 gives (160 - 150) / 10 = 1 with start
		// 150, or (160 - 90) / 10 = 7 with start 90.
		bar1_choose_level.setProgress(bread_level-1);
		bar1_choose_temper.setProgress((temper_set - temper_start)/10);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the flag ends the polling loop, the interrupt ends its sleep and the thread, and
		// dropping the reference lets onResume start a new thread.
		mInRefreshIng = false;
		if (mRefreshEairThread != null) {
			mRefreshEairThread.interrupt();
			mRefreshEairThread = null;
		}
	}
	
	@SuppressLint("ResourceAsColor")
	private void initView() {
		try {
			if (mGalanzInfo != null) {
				// Tube power 0 gives a grey label and 1 a pressed yellow one; any other value
				// leaves the label unchanged.
				switch (mGalanzInfo.getBottom_heating_tube_power()) {
				case 0:
					tv_bottom_pipe_show.setBackgroundResource(R.drawable.pipe_tv_bg);
					tv_bottom_pipe_show.setTextColor(getResources().getColor(R.color.electric_oven_gray));
					break;
				case 1:
					tv_bottom_pipe_show.setBackgroundResource(R.drawable.pipe_mode_tv_pre);
					tv_bottom_pipe_show.setTextColor(getResources().getColor(R.color.electric_oven_yellow));
					break;
				default:
					break;
				}
				switch (mGalanzInfo.getTop_heating_tube_power()) {
				case 0:
					tv_top_pipe_show.setBackgroundResource(R.drawable.pipe_tv_bg);
					tv_top_pipe_show.setTextColor(getResources().getColor(R.color.electric_oven_gray));
					break;
				case 1:
					tv_top_pipe_show.setBackgroundResource(R.drawable.pipe_mode_tv_pre);
					tv_top_pipe_show.setTextColor(getResources().getColor(R.color.electric_oven_yellow));
					break;
				default:
					break;
				}
				// Remaining time in minutes: menu 8 counts hours too, so 1 h 20 min shows 80;
				// other menus show only the minute field.
				if(mGalanzInfo.getMenu() == 8){
					int lefttime = mGalanzInfo.getTiming_hour()*60 + mGalanzInfo.getTiming_minute();
					tv_left_time.setText("\u5269\u4f59\u65f6\u95f4\uff1a"+lefttime+"\u5206\u949f");
				}else{
					tv_left_time.setText("\u5269\u4f59\u65f6\u95f4\uff1a"+mGalanzInfo.getTiming_minute()+"\u5206\u949f");
				}
				
				}
			// Mode 1 resets the level and temperature fields to the same defaults initialview
			// uses, but not the timer, and shows only the start button. Mode 2 shows cancel,
			// continue and the remaining time.
			switch(from_start_or_stop){
			case 1:
				bread_level = 4;
				temper_set = 160;
				top_pipt_temper_set = 160;
				bottom_pipt_temper_set = 160;
				start_menu.setVisibility(View.VISIBLE);
				tv_cancel.setVisibility(View.GONE);
				tv_oven_go_on.setVisibility(View.GONE);
				tv_left_time.setVisibility(View.GONE);
				break;
			case 2:
				start_menu.setVisibility(View.GONE);
				tv_cancel.setVisibility(View.VISIBLE);
				tv_oven_go_on.setVisibility(View.VISIBLE);
				tv_left_time.setVisibility(View.VISIBLE);
				break;
			}
				// Menu 1 maps to the first array entry. Any exception here or later in this method
				// is caught and logged below, leaving the remaining view updates undone.
				tv_choosen_menu.setText("\u5f53\u524d\u9009\u62e9\u6a21\u5f0f:"+oven_menu_array[menu_choosen-1]);
				// Menu 3 shows level only, 5 and 11 timer only, 8 timer with hours, 10 timer with
				// tubes, and all others temperature with timer.
				switch (menu_choosen) {
				case 3:
					set_visiability_according_to_menu(2);
					break;
				case 5:
				case 11:
					set_visiability_according_to_menu(5);
					break;
				case 8:
					set_visiability_according_to_menu(3);
					break;
				case 10:
					set_visiability_according_to_menu(4);
					break;
				default:
					set_visiability_according_to_menu(1);
					break;
			}
		} catch (Exception e) {
			Log.i("error", e.getMessage(), e);
		}
	}

	/**
	 * Polls the oven every 3 seconds on its own thread and opens the state screen once the oven
	 * reports power 1 or 3.
	 */
	class RefreshAirThread extends Thread {
		@Override
		public void run() {
			super.run();
			byte[] queryElectricOvenData = mBLGalanzParse.queryElectricOvenInfo();
			// The loop stops once onPause clears mInRefreshIng or interrupts the thread, and skips
			// its query while a control send is in progress. The query bytes are built once and
			// reused for every poll.
			while (mInRefreshIng && !isInterrupted()) {
				try {
					// The interrupt from onPause ends the thread here, so no query follows it.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					return;
				}
				if (mInControl) {
					continue;
				}
					// The query is a blocking call on this thread through the global network
					// object, unlike the callback-based send used for commands.
					String msgresult = GalanzApplaction.mBlNetwork.requestDispatch(BLNetworkParser.setData(mControlDevice, queryElectricOvenData));
					ByteResult sendDataResultInfo = BLNetworkParser.transResult(msgresult, ByteResult.class);
					// A null result or a non-zero code is ignored, and the next cycle tries again.
					if (sendDataResultInfo != null) {
						if (sendDataResultInfo.code == 0) {
								mControlDevice.setGalanzElectricOven(mBLGalanzParse
										.parGalanzElectricOvenInfo(sendDataResultInfo.data));
								mGalanzInfo = mControlDevice.getGalanzElectricOven();
								// The activity start is posted to the UI thread; mGalanzInfo is
								// read when the runnable runs, not when it is posted.
								runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// Remaining minutes are worked out as in
											// controlElectricOven, with hours counted only for
											// menu 8.
											if(mGalanzInfo.getPower() == 0x01 ||mGalanzInfo.getPower() == 0x03 ){
												Intent intent = new Intent(ElectricovenSettingActivity.this, ElectricOvenStateActivity.class);
												int lefttime ;
												if(mGalanzInfo.getMenu() == 8){
													lefttime = mGalanzInfo.getTiming_hour()*60 + mGalanzInfo.getTiming_minute();
												}else{
													lefttime = mGalanzInfo.getTiming_minute();
												}
												intent.putExtra("settime", lefttime);
												startActivity(intent);
											}
										}
									});
									
								}
							}
							
				}
			}
	}
}
