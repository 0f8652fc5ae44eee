/*
 * Drives the oven's automatic-menu screen. The user picks a dish from three collapsible icon rows,
 * sets a weight on a seek bar or picks a portion button, and can turn on a delayed start chosen on
 * hour and minute wheels. The start handler takes the shared device's current oven state, fills in
 * mode, weight, clock and appointment fields, and sends it through controlEair in two rounds:
 * first with power 0, then, after a successful reply and the user's answer in a confirmation
 * dialog, either with a run power or with power 3. Each reply is parsed back into the shared
 * device object. While the fragment is resumed, a 3-second timer reads that cached state and opens
 * the kid-lock or running-state screen when the oven reports one.
 */
package com.norvidor.galanzair.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvidor.blgalanzparse.BLGalanzParse;
import com.norvidor.blgalanzparse.data.GalanzMicroWaveOven;
import com.norvidor.galanzair.GalanzApplaction;
import com.norvidor.galanzair.R;
import com.norvidor.galanzair.activity.IntelligentControlActivity;
import com.norvidor.galanzair.activity.KidlocktActivity;
import com.norvidor.galanzair.activity.MicaowaveModeSetActivity;
import com.norvidor.galanzair.activity.MicaowaveStateActivity;
import com.norvidor.galanzair.activity.VoiceControlActivity;
import com.norvidor.galanzair.common.CommonUnit;
import com.norvidor.galanzair.data.AsyncTaskCallBack;
import com.norvidor.galanzair.db.data.ManageDevice;
import com.norvidor.galanzair.net.BLNetworkParser;
import com.norvidor.galanzair.net.ErrCodeParseUnit;
import com.norvidor.galanzair.net.OldModuleNetUnit;
import com.norvidor.galanzair.net.data.ByteResult;
import com.norvidor.galanzair.view.BLAlert;
import com.norvidor.galanzair.view.BackimageWheelView;
import com.norvidor.galanzair.view.MyProgressDialog;
import com.norvidor.galanzair.view.NumericWheelAdapter;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The suppression covers the Resources.getDrawable(int) and getColor(int) calls used throughout,
 * which are deprecated on newer Android APIs.
 */
@SuppressWarnings("deprecation")
public class AuToMenuFragment extends Fragment {

	/**
	 * Shared parser singleton. It turns a GalanzMicroWaveOven into the byte frame to send and
	 * parses reply bytes back into an oven object.
	 */
	private BLGalanzParse mBLGalanzParse;

	/**
	 * Working object the start handler fills and sends. It is set by copydata from the device's
	 * current state on each start press, and showalert reuses it for the second send.
	 */
	private GalanzMicroWaveOven mconMicroWaveOven;

	/**
	 * Device picked elsewhere in the app, read from GalanzApplaction.mControlDevice in init. Its
	 * oven object is the state that refreshView polls and that successful replies overwrite.
	 */
	private ManageDevice mcondevice;

	/**
	 * Sends the JSON-wrapped frame for a device asynchronously and reports back through
	 * AsyncTaskCallBack.
	 */
	private OldModuleNetUnit mOldModuleAuthUnit;

	private View mContentView;

	/**
	 * The three dish rows. Row 1 holds milk, healthy baby and rice, row 2 holds steak, chicken and
	 * dumplings, and row 3 holds heat-up, bread and fish, matching which row each dish handler
	 * leaves visible.
	 */
	private RelativeLayout automenu_line1;

	private RelativeLayout automenu_line2;

	private RelativeLayout automenu_line3;

	/**
	 * Panel with the weight or portion pickers, appointment switch and start button. It is shown
	 * once a dish is picked and hidden when the rows expand or collapse.
	 */
	private RelativeLayout ry_setting;

	/**
	 * Row of manual-mode buttons. It is shown only in the collapsed idle layout.
	 */
	private RelativeLayout ry_mode;

	private TextView tv_fast_food;

	private TextView tv_micro_wave;

	private TextView tv_micro_wave_steam;

	private TextView tv_light;

	private TextView tv_intellegent_control;

	private TextView tv_auto_heat_up;

	private TextView tv_bread_manti;

	private TextView tv_function_store_bought_steak;

	private TextView tv_function_roasted_chicken;

	private TextView tv_function_fish;

	private TextView tv_function_dumplings;

	private TextView tv_function_milk;

	private TextView tv_healthy_baby;

	private TextView tv_cook_rice;

	private TextView healthy_baby_yoguart;

	private TextView sterilize_bottle;

	private TextView baby_fruit;

	/**
	 * Dividers between the four baby sub-choices. They are shown and hidden together with those
	 * choices.
	 */
	private View spilt_view11;

	private View spilt_view10;

	private View spilt_view9;

	private View spilt_view2;

	/**
	 * Tick labels under the weight seek bar. Dish handlers show 3, 4, 5 or all 7 of them and set
	 * their texts so that label i matches seek bar progress i.
	 */
	private TextView tv_weight_first;

	private TextView tv_weight_second;

	private TextView tv_weight_third;

	private TextView tv_weight_four;

	private TextView tv_weight_five;

	private TextView tv_weight_six;

	private TextView tv_weight_seven;

	/**
	 * Its progress is an index into the current dish's weight array, so each dish sets its max to
	 * one less than its number of labels.
	 */
	private SeekBar sbar_weight;

	private TextView tv_start;

	/**
	 * Appointment wheels. The current item is used directly as the hour (0 to 23) or minute (0 to
	 * 59), because the adapters in initView start at 0.
	 */
	private BackimageWheelView mWheelHour;

	private BackimageWheelView mWheelMin;

	/**
	 * Portion buttons. Each one stores its own code in copyies instead of a weight.
	 */
	private TextView copies_first;

	private TextView copies_second;

	private TextView copies_third;

	private RelativeLayout weight_relativelayout;

	private RelativeLayout copies_relativelayout;

	private TextView appoint_time_hint;

	private ImageButton btn_more_up;

	private ImageView menu_down_1;

	private ImageView menu_down_2;

	private ImageView menu_down_3;

	private View.OnClickListener mSwitchListener;

	/**
	 * Latest oven state taken from mcondevice. It is refreshed by init, copydata, refreshView and
	 * successful replies, and it feeds the settime values.
	 */
	private GalanzMicroWaveOven mMicroWaveOven;

	/**
	 * Mode code sent to the oven. It stays -1 until a dish is picked; the baby sub-choices
	 * overwrite it with 20 to 23.
	 */
	private int menu_choosen = -1;

	private TextView tv_baby_egg;

	/**
	 * Portion code, or -1 for none. When it is set it replaces the weight on start, so every
	 * weight-based dish resets it to -1.
	 */
	private int copyies = -1;

	/**
	 * Weight in grams, or -1. setweight sets it from the seek bar for the weight dishes; for other
	 * modes setweight leaves it untouched, so it can carry over from an earlier pick.
	 */
	private int weight_choose = -1;

	private ImageView iv_appointment;

	/**
	 * Toggled by the appointment switch. It picks power 4 over power 1, adds the appointment
	 * fields, and switches settime to the minutes-until-start value.
	 */
	private boolean appointment_on = false;

	/**
	 * Set when a send starts and cleared in that send's onPostExecute, so taps made meanwhile send
	 * nothing.
	 */
	private boolean mInControl = false;

	private LinearLayout ll_wheel_double;

	private ImageView iv_voice_control;

	/**
	 * Sized placeholders only. init replaces each with the resource array of the same name, so the
	 * resource lengths decide the valid seek bar indexes.
	 */
	private int[] weight_array1 = new int[7];
	private int[] weight_array2 = new int[4];
	private int[] weight_array3 = new int[3];
	private int[] weight_array4 = new int[3];
	private int[] weight_array5 = new int[5];
	private int[] weight_array6 = new int[4];

	/**
	 * Arguments for setMenuLineVisiable: values 1 to 3 show that row alone, and 4 shows all rows.
	 */
	private final int first_menuline_visiable = 1;
	private final int second_menuline_visiable = 2;
	private final int third_menuine_visiable = 3;
	private final int all_menuine_visiable = 4;

	/**
	 * Arguments for setMenuDownVisiable: values 1 to 3 show that row's expand arrow, and 4 shows
	 * only the collapse button.
	 */
	private final int first_menudown_visiable = 1;
	private final int second_menudowne_visiable = 2;
	private final int third_mendown_visiable = 3;
	private final int fourth_menudown_visiable = 4;

	/**
	 * Polling timer. It is non-null only between onResume and onPause.
	 */
	private Timer refreshtimer;

	/**
	 * findView must run first because init, setListener and initView all use the view fields it
	 * fills.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(
				R.layout.microwave_automenu_fragment_layout, container, false);
		mOldModuleAuthUnit = new OldModuleNetUnit();
		mBLGalanzParse = BLGalanzParse.getInstance();
		findView();
		init();
		setListener();
		initView();
		return mContentView;
	}

	/**
	 * Starts polling as soon as the fragment becomes visible, so a running or locked oven moves
	 * the user on within one period.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.i("auto>>onResume", ">auto>>>onResume");
		setRefreshTimerState(true);
	}

	/**
	 * Stops polling so no TimerTask touches the activity while the fragment is in the background.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Log.i("auto>>onPause", ">auto>>>onPause");
		setRefreshTimerState(false);
	}

	/**
	 * Starts or stops the 3-second poll. Because onPause sets the field back to null, a resume
	 * normally takes the branch that creates a fresh Timer.
	 */
	private void setRefreshTimerState(boolean on) {
		if (on) {
			if (refreshtimer == null) {
				refreshtimer = new Timer();
			} else {
				refreshtimer.cancel();
				refreshtimer.purge();
			}
			// A delay of 0 makes the first refreshView run immediately; after that it repeats
			// every 3000 ms on the Timer's background thread.
			refreshtimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// refreshView starts activities and reads fragment state, so it is posted to
					// the UI thread instead of running on the timer thread.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							refreshView();
						}
					});
				}
			}, 0, 3000);
		} else {
			// The timer is cancelled and dropped on pause; the next resume builds a new one.
			if (refreshtimer != null) {
				refreshtimer.cancel();
				refreshtimer.purge();
				refreshtimer = null;
			}
		}
	}

	/**
	 * Binds every view field from the inflated layout. All other methods assume these lookups
	 * succeeded.
	 */
	private void findView() {
		automenu_line1 = (RelativeLayout) mContentView
				.findViewById(R.id.ly_menu1);
		menu_down_1 = (ImageView) mContentView.findViewById(R.id.menu_down_1);
		automenu_line2 = (RelativeLayout) mContentView
				.findViewById(R.id.ly_menu2);
		menu_down_2 = (ImageView) mContentView.findViewById(R.id.menu_down_2);
		automenu_line3 = (RelativeLayout) mContentView
				.findViewById(R.id.ly_menu3);
		ry_setting = (RelativeLayout) mContentView.findViewById(R.id.ry_setting);
		menu_down_3 = (ImageView) mContentView.findViewById(R.id.menu_down_3);
		btn_more_up = (ImageButton) mContentView.findViewById(R.id.btn_more_up);

		ry_mode = (RelativeLayout) mContentView.findViewById(R.id.ry_mode);
		tv_fast_food = (TextView) mContentView.findViewById(R.id.tv_fast_food);
		tv_micro_wave = (TextView) mContentView.findViewById(R.id.tv_micro_wave);
		tv_light = (TextView) mContentView.findViewById(R.id.tv_light);
		tv_micro_wave_steam = (TextView) mContentView
				.findViewById(R.id.tv_micro_wave_steam);
		tv_intellegent_control = (TextView) mContentView
				.findViewById(R.id.tv_intellegent_control);

		weight_relativelayout = (RelativeLayout) mContentView
				.findViewById(R.id.weight_relativelayout);
		copies_relativelayout = (RelativeLayout) mContentView
				.findViewById(R.id.copies_relativelayout);

		tv_function_milk = (TextView) mContentView
				.findViewById(R.id.tv_function_milk);
		tv_healthy_baby = (TextView) mContentView
				.findViewById(R.id.tv_healthy_baby);
		tv_cook_rice = (TextView) mContentView.findViewById(R.id.tv_cook_rice);
		tv_auto_heat_up = (TextView) mContentView
				.findViewById(R.id.tv_auto_heat_up);
		tv_bread_manti = (TextView) mContentView
				.findViewById(R.id.tv_bread_manti);
		tv_function_fish = (TextView) mContentView
				.findViewById(R.id.tv_function_fish);
		tv_function_dumplings = (TextView) mContentView
				.findViewById(R.id.tv_function_dumplings);
		tv_function_store_bought_steak = (TextView) mContentView
				.findViewById(R.id.tv_function_store_bought_steak);
		tv_function_roasted_chicken = (TextView) mContentView
				.findViewById(R.id.tv_function_roasted_chicken);

		healthy_baby_yoguart = (TextView) mContentView
				.findViewById(R.id.healthy_baby_yoguart);
		sterilize_bottle = (TextView) mContentView
				.findViewById(R.id.sterilize_bottle);
		tv_baby_egg = (TextView) mContentView.findViewById(R.id.tv_baby_egg);
		baby_fruit = (TextView) mContentView.findViewById(R.id.baby_fruit);
		spilt_view11 = mContentView.findViewById(R.id.spilt_view11);
		spilt_view10 = mContentView.findViewById(R.id.spilt_view10);
		spilt_view9 = mContentView.findViewById(R.id.spilt_view9);

		tv_weight_first = (TextView) mContentView
				.findViewById(R.id.tv_weight_first);
		tv_weight_second = (TextView) mContentView
				.findViewById(R.id.tv_weight_second);
		tv_weight_third = (TextView) mContentView
				.findViewById(R.id.tv_weight_third);
		tv_weight_four = (TextView) mContentView
				.findViewById(R.id.tv_weight_four);
		tv_weight_five = (TextView) mContentView
				.findViewById(R.id.tv_weight_five);
		tv_weight_six = (TextView) mContentView.findViewById(R.id.tv_weight_six);
		tv_weight_seven = (TextView) mContentView
				.findViewById(R.id.tv_weight_seven);
		sbar_weight = (SeekBar) mContentView.findViewById(R.id.sbar_weight);
		tv_start = (TextView) mContentView.findViewById(R.id.tv_start);

		mWheelHour = (BackimageWheelView) mContentView
				.findViewById(R.id.automenu_wheel_hour);
		mWheelMin = (BackimageWheelView) mContentView
				.findViewById(R.id.automenu_wheel_min);

		copies_first = (TextView) mContentView.findViewById(R.id.copies_first);
		copies_second = (TextView) mContentView.findViewById(R.id.copies_second);
		copies_third = (TextView) mContentView.findViewById(R.id.copies_third);
		iv_appointment = (ImageView) mContentView
				.findViewById(R.id.iv_appointment);
		ll_wheel_double = (LinearLayout) mContentView
				.findViewById(R.id.ll_wheel_double);

		iv_voice_control = (ImageView) mContentView
				.findViewById(R.id.iv_voice_control);

	}

	/**
	 * Reads the shared device and the six weight tables.
	 */
	private void init() {
		// When no device is selected, mcondevice stays null and the handlers that read it (start,
		// voice control, polling) fail or fall into their catch blocks.
		mcondevice = GalanzApplaction.mControlDevice;
		if (mcondevice != null) {
			mMicroWaveOven = mcondevice.getGalanzMricowaveoven();
		}
		// Tables are indexed by seek bar progress in setweight: array1 for heat-up (12), array2
		// for rice (13), array3 for bread (15), array4 for fish (16), array5 for dumplings (17),
		// and array6 for both steak (18) and chicken (19).
		weight_array1 = getResources().getIntArray(R.array.weight_array1);
		weight_array2 = getResources().getIntArray(R.array.weight_array2);
		weight_array3 = getResources().getIntArray(R.array.weight_array3);
		weight_array4 = getResources().getIntArray(R.array.weight_array4);
		weight_array5 = getResources().getIntArray(R.array.weight_array5);
		weight_array6 = getResources().getIntArray(R.array.weight_array6);
	}

	/**
	 * Shows the first value_level tick labels and hides the rest. It also sets gravity on the
	 * middle and last visible labels so the texts line up under the seek bar positions. Only 3, 4,
	 * 5 and 7 are handled; other values change nothing.
	 */
	private void setweight_value_visiablity_and_gravity(int value_level) {
		switch (value_level) {
		case 3:
			tv_weight_first.setVisibility(View.VISIBLE);
			tv_weight_second.setVisibility(View.VISIBLE);
			tv_weight_third.setVisibility(View.VISIBLE);
			// With three labels the third sits at the right end of the bar, so it is
			// right-aligned.
			tv_weight_third.setGravity(Gravity.RIGHT);
			tv_weight_four.setVisibility(View.GONE);
			tv_weight_five.setVisibility(View.GONE);
			tv_weight_six.setVisibility(View.GONE);
			tv_weight_seven.setVisibility(View.GONE);
			break;
		case 4:
			tv_weight_first.setVisibility(View.VISIBLE);
			tv_weight_second.setVisibility(View.VISIBLE);
			tv_weight_third.setVisibility(View.VISIBLE);
			tv_weight_four.setVisibility(View.VISIBLE);
			tv_weight_third.setGravity(Gravity.CENTER);
			tv_weight_four.setGravity(Gravity.RIGHT);
			tv_weight_five.setVisibility(View.GONE);
			tv_weight_six.setVisibility(View.GONE);
			tv_weight_seven.setVisibility(View.GONE);
			break;
		case 5:
			tv_weight_first.setVisibility(View.VISIBLE);
			tv_weight_second.setVisibility(View.VISIBLE);
			tv_weight_third.setVisibility(View.VISIBLE);
			tv_weight_four.setVisibility(View.VISIBLE);
			tv_weight_five.setVisibility(View.VISIBLE);
			tv_weight_third.setGravity(Gravity.CENTER);
			tv_weight_four.setGravity(Gravity.RIGHT);
			tv_weight_five.setGravity(Gravity.RIGHT);
			tv_weight_six.setVisibility(View.GONE);
			tv_weight_seven.setVisibility(View.GONE);
			break;
		case 7:
			tv_weight_first.setVisibility(View.VISIBLE);
			tv_weight_second.setVisibility(View.VISIBLE);
			tv_weight_third.setVisibility(View.VISIBLE);
			tv_weight_four.setVisibility(View.VISIBLE);
			tv_weight_five.setVisibility(View.VISIBLE);
			tv_weight_six.setVisibility(View.VISIBLE);
			tv_weight_seven.setVisibility(View.VISIBLE);
			tv_weight_third.setGravity(Gravity.CENTER);
			tv_weight_four.setGravity(Gravity.CENTER);
			tv_weight_five.setGravity(Gravity.CENTER);
			break;
		// Any other count leaves the labels as they were, so callers must pass one of the four
		// handled counts.
		default:
			break;
		}
	}

	/**
	 * Shows or hides the four baby sub-choices and their three dividers together. Only the
	 * healthy-baby handler passes true.
	 */
	private void setbaby_choices_visibility(boolean visiable) {
		if (visiable) {
			healthy_baby_yoguart.setVisibility(View.VISIBLE);
			sterilize_bottle.setVisibility(View.VISIBLE);
			tv_baby_egg.setVisibility(View.VISIBLE);
			baby_fruit.setVisibility(View.VISIBLE);
			spilt_view11.setVisibility(View.VISIBLE);
			spilt_view10.setVisibility(View.VISIBLE);
			spilt_view9.setVisibility(View.VISIBLE);
		} else {
			healthy_baby_yoguart.setVisibility(View.GONE);
			sterilize_bottle.setVisibility(View.GONE);
			tv_baby_egg.setVisibility(View.GONE);
			baby_fruit.setVisibility(View.GONE);
			spilt_view11.setVisibility(View.GONE);
			spilt_view10.setVisibility(View.GONE);
			spilt_view9.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows one dish row or all three. The rows are always set explicitly, so the result does not
	 * depend on the previous state.
	 */
	private void setMenuLineVisiable(int line_number) {
		switch (line_number) {
		case first_menuline_visiable:
			automenu_line1.setVisibility(View.VISIBLE);
			automenu_line2.setVisibility(View.GONE);
			automenu_line3.setVisibility(View.GONE);
			break;
		case second_menuline_visiable:
			automenu_line1.setVisibility(View.GONE);
			automenu_line2.setVisibility(View.VISIBLE);
			automenu_line3.setVisibility(View.GONE);
			break;
		case third_menuine_visiable:
			automenu_line1.setVisibility(View.GONE);
			automenu_line2.setVisibility(View.GONE);
			automenu_line3.setVisibility(View.VISIBLE);
			break;
		case all_menuine_visiable:
			automenu_line1.setVisibility(View.VISIBLE);
			automenu_line2.setVisibility(View.VISIBLE);
			automenu_line3.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Controls the expand arrows and the collapse button together. Exactly one of the four is
	 * visible after any handled value.
	 */
	private void setMenuDownVisiable(int menu_down_number) {
		switch (menu_down_number) {
		case first_menudown_visiable:
			menu_down_1.setVisibility(View.VISIBLE);
			menu_down_2.setVisibility(View.GONE);
			menu_down_3.setVisibility(View.GONE);
			btn_more_up.setVisibility(View.GONE);
			break;
		case second_menudowne_visiable:
			menu_down_1.setVisibility(View.GONE);
			menu_down_2.setVisibility(View.VISIBLE);
			menu_down_3.setVisibility(View.GONE);
			btn_more_up.setVisibility(View.GONE);
			break;
		case third_mendown_visiable:
			menu_down_1.setVisibility(View.GONE);
			menu_down_2.setVisibility(View.GONE);
			menu_down_3.setVisibility(View.VISIBLE);
			btn_more_up.setVisibility(View.GONE);
			break;
		case fourth_menudown_visiable:
			menu_down_1.setVisibility(View.GONE);
			menu_down_2.setVisibility(View.GONE);
			menu_down_3.setVisibility(View.GONE);
			btn_more_up.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the weight picker instead of the portion picker.
	 */
	private void setweightvisiable() {
		weight_relativelayout.setVisibility(View.VISIBLE);
		copies_relativelayout.setVisibility(View.GONE);
	}

	/**
	 * Shows the portion picker instead of the weight picker.
	 */
	private void setcopiesvisiable() {
		weight_relativelayout.setVisibility(View.GONE);
		copies_relativelayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides both pickers; the baby sub-choices take their place.
	 */
	private void setbabies() {
		weight_relativelayout.setVisibility(View.GONE);
		copies_relativelayout.setVisibility(View.GONE);
	}

	/**
	 * Puts the normal icon back on all nine dish labels. Each dish handler calls it before setting
	 * its own highlighted icon, so only one dish ever looks selected.
	 */
	private void clearfunction_tv_bg() {

		Drawable img = getResources().getDrawable(R.drawable.function_milk);
		// setCompoundDrawables draws a drawable at its current bounds, so each icon is first given
		// its intrinsic minimum size; without this it would not show at a usable size.
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		tv_function_milk.setCompoundDrawables(null, img, null, null);

		Drawable img1 = getResources().getDrawable(R.drawable.function_healthy_baby);
		img1.setBounds(0, 0, img1.getMinimumWidth(), img1.getMinimumHeight());
		tv_healthy_baby.setCompoundDrawables(null, img1, null, null);

		Drawable img2 = getResources().getDrawable(R.drawable.funtion_cook_rice);
		img2.setBounds(0, 0, img2.getMinimumWidth(), img2.getMinimumHeight());
		tv_cook_rice.setCompoundDrawables(null, img2, null, null);

		Drawable img3 = getResources()
				.getDrawable(R.drawable.funtion_automatic_heat_up);
		img3.setBounds(0, 0, img3.getMinimumWidth(), img3.getMinimumHeight());
		tv_auto_heat_up.setCompoundDrawables(null, img3, null, null);

		Drawable img4 = getResources().getDrawable(R.drawable.function_bread_manti);
		img4.setBounds(0, 0, img4.getMinimumWidth(), img4.getMinimumHeight());
		tv_bread_manti.setCompoundDrawables(null, img4, null, null);

		Drawable img5 = getResources().getDrawable(R.drawable.function_fish);
		img5.setBounds(0, 0, img5.getMinimumWidth(), img5.getMinimumHeight());
		tv_function_fish.setCompoundDrawables(null, img5, null, null);

		Drawable img6 = getResources().getDrawable(R.drawable.funtion_dumplings);
		img6.setBounds(0, 0, img6.getMinimumWidth(), img6.getMinimumHeight());
		tv_function_dumplings.setCompoundDrawables(null, img6, null, null);

		Drawable img7 = getResources()
				.getDrawable(R.drawable.function_store_bought_steak);
		img7.setBounds(0, 0, img7.getMinimumWidth(), img7.getMinimumHeight());
		tv_function_store_bought_steak.setCompoundDrawables(null, img7, null, null);

		Drawable img8 = getResources()
				.getDrawable(R.drawable.function_roasted_chicken);
		img8.setBounds(0, 0, img8.getMinimumWidth(), img8.getMinimumHeight());
		tv_function_roasted_chicken.setCompoundDrawables(null, img8, null, null);
	}

	/**
	 * Turns a seek bar position into grams for the current mode. For example, rice (mode 13) at
	 * progress 2 reads weight_array2[2]. Modes without a table keep the previous weight_choose.
	 */
	private void setweight(int progress) {
		try {
			switch (menu_choosen) {
			case 12:
				weight_choose = weight_array1[progress];
				break;
			case 13:
				weight_choose = weight_array2[progress];
				break;
			case 15:
				weight_choose = weight_array3[progress];
				break;
			case 16:
				weight_choose = weight_array4[progress];
				break;
			case 17:
				weight_choose = weight_array5[progress];
				break;
			case 18:
				weight_choose = weight_array6[progress];
				break;
			// Chicken shares the steak table; both dishes show the same four labels, 200 to 500 g.
			case 19:
				weight_choose = weight_array6[progress];
				break;
			default:
				break;
			}
		} catch (Exception e) {
			weight_choose = -1;
			Log.e("Broadlink_galanz_mircowave", "Set weight error");
		}

	}

	/**
	 * Resets the four baby sub-choice labels to gray before one is highlighted in yellow.
	 */
	private void clearbaby_menu_textcolor() {
		healthy_baby_yoguart.setTextColor(getResources().getColor(
				R.color.color_black_gray));
		sterilize_bottle.setTextColor(getResources().getColor(
				R.color.color_black_gray));
		tv_baby_egg.setTextColor(getResources().getColor(
				R.color.color_black_gray));
		baby_fruit.setTextColor(getResources().getColor(R.color.color_black_gray));
	}

	/**
	 * Wires every click handler. Dish handlers only change the UI and set menu_choosen, weight
	 * mode and copyies; nothing is sent until the start button is pressed.
	 */
	private void setListener() {

		// Each of the three arrows expands all rows and hides both the mode row and the settings
		// panel, so no dish stays half-configured on screen.
		menu_down_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setMenuLineVisiable(all_menuine_visiable);
				setMenuDownVisiable(fourth_menudown_visiable);
				ry_mode.setVisibility(View.GONE);
				ry_setting.setVisibility(View.GONE);
			}
		});

		menu_down_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setMenuLineVisiable(all_menuine_visiable);
				setMenuDownVisiable(fourth_menudown_visiable);
				ry_mode.setVisibility(View.GONE);
				ry_setting.setVisibility(View.GONE);
			}
		});

		menu_down_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setMenuLineVisiable(all_menuine_visiable);
				setMenuDownVisiable(fourth_menudown_visiable);
				ry_mode.setVisibility(View.GONE);
				ry_setting.setVisibility(View.GONE);
			}
		});

		// Collapses back to the idle layout: row 1, its arrow, and the manual-mode row. The dish
		// selection fields are left as they were.
		btn_more_up.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setMenuLineVisiable(first_menuline_visiable);
				setMenuDownVisiable(first_menudown_visiable);
				ry_mode.setVisibility(View.VISIBLE);
				ry_setting.setVisibility(View.GONE);
			}
		});

		// The four manual-mode buttons open the same mode-setting activity, told apart only by the
		// mode_type extra 1 to 4.
		tv_fast_food.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(),
						MicaowaveModeSetActivity.class);
				intent.putExtra("mode_type", 1);
				startActivity(intent);
			}
		});

		tv_micro_wave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						MicaowaveModeSetActivity.class);
				intent.putExtra("mode_type", 2);
				startActivity(intent);
			}
		});

		tv_micro_wave_steam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(),
						MicaowaveModeSetActivity.class);
				intent.putExtra("mode_type", 3);
				startActivity(intent);
			}
		});

		tv_light.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(),
						MicaowaveModeSetActivity.class);
				intent.putExtra("mode_type", 4);
				startActivity(intent);
			}
		});

		// Passes the device's current oven state as the MicrowaveInfo extra. This reads the static
		// GalanzApplaction.mControlDevice directly, not the copy held in mcondevice.
		tv_intellegent_control.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						IntelligentControlActivity.class);
				intent.putExtra("MicrowaveInfo",
						GalanzApplaction.mControlDevice.getGalanzMricowaveoven());
				startActivity(intent);
			}
		});

		// Milk uses portions, not weight: the copies panel is shown and the baby choices are
		// hidden.
		tv_function_milk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearfunction_tv_bg();
				Drawable img = getResources()
						.getDrawable(R.drawable.function_milk_pre);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				tv_function_milk.setCompoundDrawables(null, img, null, null);
				// Presets the code of the first portion button, so starting without picking a
				// portion still sends one.
				copyies = 209;

				setMenuLineVisiable(first_menuline_visiable);
				setMenuDownVisiable(first_menudown_visiable);
				weight_relativelayout.setVisibility(View.GONE);
				copies_relativelayout.setVisibility(View.VISIBLE);
				setbaby_choices_visibility(false);
				ry_mode.setVisibility(View.GONE);
				ry_setting.setVisibility(View.VISIBLE);
				// Mode 14 has no weight table, so setweight keeps the earlier weight. On start the
				// copyies value overrides it anyway.
				menu_choosen = 14;
			}
		});

		// Shows the four baby sub-choices in place of both pickers.
		tv_healthy_baby.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearfunction_tv_bg();
				Drawable img = getResources().getDrawable(
						R.drawable.function_healthy_baby_pre);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				tv_healthy_baby.setCompoundDrawables(null, img, null, null);

				setMenuLineVisiable(first_menuline_visiable);
				setMenuDownVisiable(first_menudown_visiable);
				setbabies();
				setbaby_choices_visibility(true);
				ry_setting.setVisibility(View.VISIBLE);
				ry_mode.setVisibility(View.GONE);
				// Presets sub-choice 20 with portion code 209, so pressing start without a
				// sub-choice behaves like the yogurt button.
				menu_choosen = 20;
				copyies = 209;
			}
		});

		// The weight-based dishes share one pattern: clear copyies, highlight their icon, show
		// their own row and arrow, fit the labels and seek bar max to their table, then set the
		// mode code.
		tv_cook_rice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared so a portion code left from milk or baby does not replace this dish's
				// weight on start.
				copyies = -1;
				clearfunction_tv_bg();
				Drawable img = getResources().getDrawable(
						R.drawable.funtion_cook_rice_pre);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				tv_cook_rice.setCompoundDrawables(null, img, null, null);

				setMenuLineVisiable(first_menuline_visiable);
				setMenuDownVisiable(first_menudown_visiable);
				weight_relativelayout.setVisibility(View.VISIBLE);
				copies_relativelayout.setVisibility(View.GONE);
				setweight_value_visiablity_and_gravity(4);
				// Max 3 gives positions 0 to 3 for the four labels 150 to 600 g.
				sbar_weight.setMax(3);
				tv_weight_first.setText("150");
				tv_weight_second.setText("300");
				tv_weight_third.setText("450");
				tv_weight_four.setText("600g");

				setbaby_choices_visibility(false);
				ry_mode.setVisibility(View.GONE);
				ry_setting.setVisibility(View.VISIBLE);
				menu_choosen = 13;

			}
		});

		// Heat-up is the only dish with seven weights: max 6, labels 200 to 800 g, and mode 12
		// reads weight_array1.
		tv_auto_heat_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				copyies = -1;

				clearfunction_tv_bg();
				Drawable img = getResources().getDrawable(
						R.drawable.funtion_automatic_heat_up_pre);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());

				tv_auto_heat_up.setCompoundDrawables(null, img, null, null);

				setMenuLineVisiable(third_menuine_visiable);
				setMenuDownVisiable(third_mendown_visiable);
				weight_relativelayout.setVisibility(View.VISIBLE);
				copies_relativelayout.setVisibility(View.GONE);
				setbaby_choices_visibility(false);
				setweight_value_visiablity_and_gravity(7);
				sbar_weight.setMax(6);
				tv_weight_first.setText("200");
				tv_weight_second.setText("300");
				tv_weight_third.setText("400");
				tv_weight_four.setText("500");
				tv_weight_five.setText("600");
				tv_weight_six.setText("700");
				tv_weight_seven.setText("800g");

				ry_setting.setVisibility(View.VISIBLE);
				ry_mode.setVisibility(View.GONE);
				menu_choosen = 12;

			}
		});
		// Steak: row 2, four weights 200 to 500 g (max 3), mode 18.
		tv_function_store_bought_steak.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				copyies = -1;
				clearfunction_tv_bg();
				Drawable img = getResources().getDrawable(
						R.drawable.function_store_bought_steak_pre);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				tv_function_store_bought_steak.setCompoundDrawables(null, img,
						null, null);

				setMenuLineVisiable(second_menuline_visiable);
				setMenuDownVisiable(second_menudowne_visiable);
				weight_relativelayout.setVisibility(View.VISIBLE);
				copies_relativelayout.setVisibility(View.GONE);
				setbaby_choices_visibility(false);
				ry_mode.setVisibility(View.GONE);
				setweight_value_visiablity_and_gravity(4);
				sbar_weight.setMax(3);
				tv_weight_first.setText("200");
				tv_weight_second.setText("300");
				tv_weight_third.setText("400");
				tv_weight_four.setText("500g");
				menu_choosen = 18;
				ry_setting.setVisibility(View.VISIBLE);

			}
		});
		// Bread: row 3, three weights 100 to 300 g (max 2), mode 15.
		tv_bread_manti.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				copyies = -1;
				clearfunction_tv_bg();
				Drawable img = getResources().getDrawable(
						R.drawable.function_bread_manti_pre);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				tv_bread_manti.setCompoundDrawables(null, img, null, null);

				setMenuLineVisiable(third_menuine_visiable);
				setMenuDownVisiable(third_mendown_visiable);
				weight_relativelayout.setVisibility(View.VISIBLE);
				copies_relativelayout.setVisibility(View.GONE);
				setbaby_choices_visibility(false);
				setweight_value_visiablity_and_gravity(3);
				sbar_weight.setMax(2);
				tv_weight_first.setText("100");
				tv_weight_second.setText("200");
				tv_weight_third.setText("300g");

				ry_setting.setVisibility(View.VISIBLE);
				ry_mode.setVisibility(View.GONE);
				menu_choosen = 15;
			}
		});
		// Chicken: row 2, same labels and max as steak, mode 19.
		tv_function_roasted_chicken.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				copyies = -1;
				clearfunction_tv_bg();
				Drawable img = getResources().getDrawable(
						R.drawable.function_roasted_chicken_pre);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				tv_function_roasted_chicken.setCompoundDrawables(null, img, null,
						null);

				setMenuLineVisiable(second_menuline_visiable);
				setMenuDownVisiable(second_menudowne_visiable);
				weight_relativelayout.setVisibility(View.VISIBLE);
				copies_relativelayout.setVisibility(View.GONE);
				setbaby_choices_visibility(false);
				setweight_value_visiablity_and_gravity(4);
				sbar_weight.setMax(3);
				tv_weight_first.setText("200");
				tv_weight_second.setText("300");
				tv_weight_third.setText("400");
				tv_weight_four.setText("500g");
				ry_setting.setVisibility(View.VISIBLE);
				menu_choosen = 19;
				ry_mode.setVisibility(View.GONE);

			}
		});
		// Fish: row 3, three weights 200 to 600 g (max 2), mode 16.
		tv_function_fish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				copyies = -1;
				clearfunction_tv_bg();
				Drawable img = getResources().getDrawable(
						R.drawable.function_fish_pre);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				tv_function_fish.setCompoundDrawables(null, img, null, null);

				setMenuLineVisiable(third_menuine_visiable);
				setMenuDownVisiable(third_mendown_visiable);
				weight_relativelayout.setVisibility(View.VISIBLE);
				copies_relativelayout.setVisibility(View.GONE);
				setbaby_choices_visibility(false);
				setweight_value_visiablity_and_gravity(3);
				sbar_weight.setMax(2);
				tv_weight_first.setText("200");
				tv_weight_second.setText("400");
				tv_weight_third.setText("600g");
				ry_setting.setVisibility(View.VISIBLE);
				menu_choosen = 16;
				ry_mode.setVisibility(View.GONE);
			}
		});
		// Dumplings: row 2, five weights 100 to 500 g (max 4), mode 17.
		tv_function_dumplings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				copyies = -1;
				clearfunction_tv_bg();
				Drawable img = getResources().getDrawable(
						R.drawable.function_dumplings_pre);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				tv_function_dumplings.setCompoundDrawables(null, img, null, null);

				setMenuLineVisiable(second_menuline_visiable);
				setMenuDownVisiable(second_menudowne_visiable);
				weight_relativelayout.setVisibility(View.VISIBLE);
				copies_relativelayout.setVisibility(View.GONE);
				setbaby_choices_visibility(false);
				setweight_value_visiablity_and_gravity(5);
				sbar_weight.setMax(4);
				tv_weight_first.setText("100");
				tv_weight_second.setText("200");
				tv_weight_third.setText("300");
				tv_weight_four.setText("400");
				tv_weight_five.setText("500g");
				ry_setting.setVisibility(View.VISIBLE);
				menu_choosen = 17;
				ry_mode.setVisibility(View.GONE);
			}
		});

		// The three portion buttons work like radio buttons: clear_copied_text_bg resets all
		// backgrounds, then the tapped one is highlighted and its code (209, 210 or 211) is
		// stored.
		copies_first.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clear_copied_text_bg();
				copies_first.setBackgroundResource(R.drawable.copies_textview_bg_pre);
				copyies = 209;
			}
		});
		copies_second.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clear_copied_text_bg();
				copies_second
						.setBackgroundResource(R.drawable.copies_textview_bg_pre);
				copyies = 210;
			}
		});
		copies_third.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clear_copied_text_bg();
				copies_third
						.setBackgroundResource(R.drawable.copies_textview_bg_pre);
				copyies = 211;
			}
		});

		// Each tap flips the switch, swaps its icon, and shows or hides the wheels. The flag is
		// read again only when start is pressed.
		iv_appointment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				appointment_on = !appointment_on;
				if (appointment_on) {
					iv_appointment.setImageResource(R.drawable.appint_time_on);
					ll_wheel_double.setVisibility(View.VISIBLE);
				} else {
					ll_wheel_double.setVisibility(View.GONE);
					iv_appointment.setImageResource(R.drawable.appint_time_off);
				}

			}
		});

		// Each baby sub-choice sets its own mode (20 to 23) and recolors only its label. Yogurt,
		// bottle and egg all send portion code 209.
		healthy_baby_yoguart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menu_choosen = 20;
				copyies = 209;
				clearbaby_menu_textcolor();
				healthy_baby_yoguart.setTextColor(getActivity().getResources()
						.getColor(R.color.menu_text_yellow_color));
			}
		});
		sterilize_bottle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menu_choosen = 21;
				copyies = 209;
				clearbaby_menu_textcolor();
				sterilize_bottle.setTextColor(getActivity().getResources().getColor(
						R.color.menu_text_yellow_color));
			}
		});
		tv_baby_egg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menu_choosen = 22;
				copyies = 209;
				clearbaby_menu_textcolor();
				tv_baby_egg.setTextColor(getResources().getColor(
						R.color.menu_text_yellow_color));
			}
		});
		// Fruit sends a fixed 100 g, which the start handler turns into 2. It clears the 209
		// portion preset by the healthy baby button, which would otherwise overwrite the weight.
		baby_fruit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menu_choosen = 23;
				weight_choose = 100;
				copyies = -1;
				clearbaby_menu_textcolor();
				baby_fruit.setTextColor(getResources().getColor(
						R.color.menu_text_yellow_color));

			}
		});

		// Order matters: take a fresh state, derive the weight, let a portion code override it,
		// then set mode, clock and optional appointment, and send as the first round.
		tv_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts from the device's latest state, so fields this screen does not set keep
				// their current values in the frame.
				copydata();
				// The weight is read from the seek bar only now, so moving the bar after picking a
				// dish is honored.
				setweight(sbar_weight.getProgress());
				if (weight_choose != -1) {
					mconMicroWaveOven.setWeight((weight_choose / 50));
				}
				// Portion dishes end up sending the portion code (for example 209) in the weight
				// field, whatever weight was derived just before.
				if (copyies != -1) {
					mconMicroWaveOven.setWeight(copyies);
				}
				mconMicroWaveOven.setMode(menu_choosen);
				// Sends the phone's local hour and minute with time zone 0, so the oven's clock is
				// set from the phone on every start.
				int[] timenow = CommonUnit.getCurrentHourMinute();
				mconMicroWaveOven.setTime_now_hour(timenow[0]);
				mconMicroWaveOven.setTime_now_minute(timenow[1]);
				mconMicroWaveOven.setTime_zone(0x00);
				// Appointment power 2 and the wheel values are written only when the switch is on;
				// otherwise the appointment fields keep whatever the device state held.
				if (appointment_on) {
					mconMicroWaveOven.setAppointment_power(2);
					// Returns before anything is sent, so mInControl is untouched and the user can
					// fix the hour and press start again.
					if (mWheelHour.getCurrentItem() >= 24) {
						CommonUnit.toastShow(getActivity(),
								R.string.appointment_time_cannot_more_than_24);
						return;

					}
					mconMicroWaveOven.setAppointment_hour(mWheelHour
							.getCurrentItem());
					mconMicroWaveOven.setAppointment_minute(mWheelMin
							.getCurrentItem());
				}
				// First round: silent is false, so a progress dialog shows, and whether_first is
				// true, so power 0 is sent and a successful reply leads to showalert.
				controlEair(mconMicroWaveOven, false, true);

			}

			// Refreshes mMicroWaveOven from the device, then makes mconMicroWaveOven the object
			// returned by clone(). If clone throws, the previous working object is kept.
			private void copydata() {
				mMicroWaveOven = mcondevice.getGalanzMricowaveoven();
				try {
					mconMicroWaveOven = (GalanzMicroWaveOven) mMicroWaveOven
							.clone();
				} catch (Exception e) {
				}
			}
		});
		
		// Opens voice control with type 3 and the current oven state. Any failure while building
		// or starting the intent is only printed.
		iv_voice_control.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(getActivity(),VoiceControlActivity.class);
					intent.putExtra("control_type_value", 3);
					intent.putExtra("galanzmicrowaveinfo", mcondevice.getGalanzMricowaveoven());
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				} 			
			}
		});

	}

	/**
	 * Sets the appointment wheels' ranges and puts their default ten minutes after now. For
	 * example, at 14:55 the minutes give 65, which is over 59, so the hour becomes 15 and the
	 * minute 65 % 60 = 5.
	 */
	private void initView() {
		int[] currenttime = CommonUnit.getCurrentHourMinute();
		if (currenttime[1] + 10 > 59) {
			currenttime[0]++;
			currenttime[1] = (currenttime[1] + 10) % 60;
		} else {
			currenttime[1] += 10;
		}

		// Cyclic wheels let the user scroll past 23 back to 00, and past 59 back to 00.
		mWheelHour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		mWheelHour.setCenterDrawable(getResources().getDrawable(
				R.drawable.wheel_center));
		mWheelHour.setVisibleItems(3);
		mWheelHour.setCurrentItem(currenttime[0]);
		mWheelHour.setCyclic(true);

		mWheelMin.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mWheelMin.setCenterDrawable(getResources().getDrawable(
				R.drawable.wheel_center));
		mWheelMin.setVisibleItems(3);
		mWheelMin.setCurrentItem(currenttime[1]);
		mWheelMin.setCyclic(true);
	}

	/**
	 * Called every 3 s from the timer. It only reads the device's cached oven state, which
	 * successful replies update. At most one screen is opened per tick, checked in this order: kid
	 * lock, mode 25, then running.
	 */
	private void refreshView() {
		try {
			mMicroWaveOven = mcondevice.getGalanzMricowaveoven();
			if (mMicroWaveOven != null) {
				// Kid lock outranks every other state. The lock screen is opened with type_value
				// 3.
				if (mMicroWaveOven.getKid_lock() == 1) {
					Intent intent = new Intent(getActivity(),
							KidlocktActivity.class);

					intent.putExtra("type_value", 3);
					startActivity(intent);
				} else if (mMicroWaveOven.getMode() == 25) {
					Intent intent = new Intent(getActivity(),
							KidlocktActivity.class);

					intent.putExtra("type_value", 25);
					startActivity(intent);

				} else if ((mMicroWaveOven.getPower() != 0 && mMicroWaveOven
						.getPower() != 3)
						|| (mMicroWaveOven.getWorking_status() >> 4) == 3) {
					// Reached when power is anything other than 0 or 3, or when the upper four
					// bits of the working status equal 3. The state screen gets settime: for
					// example, 5 minutes, 0 added yogurt minutes and 30 seconds give 330.
					Intent intent = new Intent();
					// When the oven reports appointment power 2, settime is the minutes left until
					// the appointment instead.
					if (mMicroWaveOven.getAppointment_power() == 2) {
						intent.putExtra("settime", calculate_left_time());
					} else {
						intent.putExtra(
								"settime",
								mMicroWaveOven.getSetting_working_minute() * 60
										+ mMicroWaveOven
												.getYoghourt_working_time_add()
										* 60
										+ mMicroWaveOven
												.getSetting_working_second());
					}

					intent.setClass(getActivity(), MicaowaveStateActivity.class);
					startActivity(intent);
				}
			}
		} catch (Exception e) {
			// Any exception during a poll, such as a null device, is logged and the next tick
			// tries again.
			Log.i("error", e.getMessage(), e);
		}

	}

	/**
	 * Second round after a successful power-0 send. Button 0 sends again with the run power;
	 * button 1 sends power 3 and returns to the idle layout. Both use the same mconMicroWaveOven
	 * that the first round filled.
	 */
	private void showalert() {
		String messageID = getResources().getString(R.string.confirm_start);
		BLAlert.showSecondAlert(getActivity(), null, messageID, true,
				new BLAlert.OnAlertSelectdId() {

					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						// Power becomes 4 or 1 in controlEair depending on appointment_on. On
						// success the state screen opens.
						case 0:
							controlEair(mconMicroWaveOven, false, false);
							break;
						// This send skips controlEair, so it ignores mInControl, shows no dialog,
						// and ignores the reply.
						case 1:
							mconMicroWaveOven.setPower(3);
							byte[] data = mBLGalanzParse
									.setGalanzMicroWareOvenInfo(mconMicroWaveOven);
							String jsondata = BLNetworkParser.setData(
									GalanzApplaction.mControlDevice, data);
							mOldModuleAuthUnit.sendData(
									GalanzApplaction.mControlDevice, jsondata,
									new AsyncTaskCallBack() {

										@Override
										public void onPreExecute() {

										}

										@Override
										public void onPostExecute(
												ManageDevice manageDevice,
												ByteResult resultData) {

										}
									});
							// Restores the collapsed layout right after the send is queued,
							// without waiting for the reply.
							setMenuLineVisiable(first_menuline_visiable);
							setMenuDownVisiable(first_menudown_visiable);
							ry_mode.setVisibility(View.VISIBLE);
							ry_setting.setVisibility(View.GONE);
							break;

						default:
							break;
						}

					}
				});
	}

	/**
	 * Resets all three portion buttons to the normal background. The caller then highlights the
	 * chosen one.
	 */
	private void clear_copied_text_bg() {
		copies_third.setBackgroundResource(R.drawable.copies_textview_bg);
		copies_second.setBackgroundResource(R.drawable.copies_textview_bg);
		copies_first.setBackgroundResource(R.drawable.copies_textview_bg);
	}

	/**
	 * Stores the listener only; nothing in the app calls it.
	 */
	public void setSwitchListener(View.OnClickListener switchListener) {
		mSwitchListener = switchListener;
	}

	/**
	 * Returns whole minutes from now until the oven's appointment time. For example, an
	 * appointment at 01:30 with the time now 23:00 gives 90 - 1380 < 0, so the next day is
	 * assumed: 90 + 1440 - 1380 = 150.
	 */
	private int calculate_left_time() {
		int[] currenttime = CommonUnit.getCurrentHourMinute();
		int resttime;// 以分钟计算
		// A negative difference means the appointment clock time has already passed today, so 24 *
		// 60 minutes are added. Equal times give 0.
		if ((mMicroWaveOven.getAppointment_hour() * 60 + mMicroWaveOven
				.getAppointment_minute())
				- (currenttime[0] * 60 + currenttime[1]) < 0) {
			resttime = (mMicroWaveOven.getAppointment_hour() * 60 + mMicroWaveOven
					.getAppointment_minute()) + 24 * 60 - currenttime[0]
					* 60 - currenttime[1];
		} else {
			resttime = (mMicroWaveOven.getAppointment_hour() * 60 + mMicroWaveOven
					.getAppointment_minute()) - currenttime[0] * 60
					- currenttime[1];
		}
		return resttime;
	}

	/**
	 * Sends the oven object and handles the reply. whether_first chooses power 0 (first round) or
	 * the run power; silent hides the progress dialog. On success the reply replaces the device
	 * state, then either the confirmation dialog or the state screen follows.
	 */
	private void controlEair(final GalanzMicroWaveOven galanzInfo,
			final boolean silent, final boolean whether_first) {

		// Skips the send while another call is marked in progress, until its reply comes back.
		if (!mInControl) {
			// The flag is cleared only in onPostExecute, so each accepted call must reach its
			// callback before another send can happen.
			mInControl = true;
			// The power field is written on galanzInfo itself, so showalert's second round
			// overwrites the power 0 set here.
			if (whether_first) {
				galanzInfo.setPower(0);
			} else {
				if (appointment_on) {
					galanzInfo.setPower(4);
				} else {
					galanzInfo.setPower(1);
				}
			}

			// The data goes from oven object to byte frame to a JSON string for this device, and
			// then to the async sender.
			byte[] data = mBLGalanzParse.setGalanzMicroWareOvenInfo(galanzInfo);
			Log.i("Microwave send data", CommonUnit.parseData(data) + "");
			String jsondata = BLNetworkParser.setData(
					GalanzApplaction.mControlDevice, data);
			mOldModuleAuthUnit.sendData(GalanzApplaction.mControlDevice,
					jsondata, new AsyncTaskCallBack() {
						// Created only when not silent. Every call in this class passes false, so
						// it always exists when dismiss runs.
						MyProgressDialog myProgressDialog;

						@Override
						public void onPreExecute() {
							if (!silent) {
								myProgressDialog = MyProgressDialog
										.createDialog(getActivity());
								myProgressDialog.setMessage(R.string.saving);
								myProgressDialog.show();
							}
						}

						@Override
						public void onPostExecute(ManageDevice manageDevice,
								ByteResult resultData) {
							// Cleared first, before any early return, so neither a network failure
							// nor an error code leaves sending blocked.
							mInControl = false;
							if (!silent) {
								myProgressDialog.dismiss();
							}

							// A null result means no reply arrived, and the network error toast is
							// shown.
							if (resultData == null) {
								CommonUnit.toastShow(getActivity(),
										R.string.err_network);
								return;
							}

							// Code 0 is success. Any other code is turned into a message by
							// ErrCodeParseUnit.
							if (resultData.code == 0) {
								Log.d("microwave receive data", ""
										+ resultData.data);
								// Replaces the shared device's oven object with the parsed reply,
								// so the next poll and the settime below use the oven's reported
								// values.
								mcondevice.setGalanzMricowaveoven(mBLGalanzParse
										.parMicroWareOvenInfo(resultData.data));
								mMicroWaveOven = mcondevice
										.getGalanzMricowaveoven();
								// After the first round only the dialog follows; the state screen
								// opens only after the second round.
								if (whether_first) {
									showalert();
								} else {
									Intent intent = new Intent(getActivity(),
											MicaowaveStateActivity.class);

									// This reads the fragment's appointment_on flag, not the
									// reply's appointment power. With it on, settime holds minutes
									// until start; otherwise it holds the set working time in
									// seconds.
									if (appointment_on) {
										intent.putExtra("settime", calculate_left_time());
									} else {
										intent.putExtra(
												"settime",
												mMicroWaveOven
														.getSetting_working_minute()
														* 60
														+ mMicroWaveOven
																.getYoghourt_working_time_add()
														* 60
														+ mMicroWaveOven
																.getSetting_working_second());
									}

									startActivity(intent);
								}

							} else {
								// Shows the error code's message and leaves the UI unchanged, so
								// the user can press start again.
								CommonUnit.toastShow(
										getActivity(),
										ErrCodeParseUnit.parser(getActivity(),
												resultData.getCode()));
							}

						}
					});
		}
	}

}
