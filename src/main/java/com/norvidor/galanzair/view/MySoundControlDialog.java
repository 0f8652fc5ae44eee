/*
 * Shows a bottom-anchored voice control dialog whose order text scrolls upward without end while
 * it is open, and drives a pulse on its sound image through static calls. createDialog and
 * createOpenAirDialog each build a new dialog, keep it in the static field and return it for the
 * caller to show, and showing starts the scroll. Voice code then calls startSoundAnim,
 * startRecognizeAnim, stopSoundAnim and set_say_order_text, which all reach that same dialog. The
 * return button, or any other close, runs onStop, which ends the scroll and releases the dialog.
 */
package com.norvidor.galanzair.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norvidor.galanzair.R;
import com.norvidor.galanzair.common.Settings;

/**
 * Full-width, bottom-anchored voice control dialog. The static methods and the listener setter act
 * on the dialog held in mySoundControlDialog, not on the instance they are called through; once that
 * dialog has closed, the static methods do nothing.
 */
public class MySoundControlDialog extends Dialog {

	/**
	 * Each call to createDialog or createOpenAirDialog replaces this reference, and closing that
	 * dialog clears it. Only the most recently created dialog is reachable by the static helpers.
	 */
	private static MySoundControlDialog mySoundControlDialog = null;
	/**
	 * Set by every constructor; loadAnimation uses the context of mySoundControlDialog.
	 */
	private Context context;
	/** The endless scroll of the order text that onShow starts; closing the dialog cancels it. */
	private ValueAnimator mScroll;
	
	public MySoundControlDialog(Context context) {
		super(context);
		this.context = context;
	}

	public MySoundControlDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	/**
	 * Builds the voice prompt variant and makes it the target of the static helpers before it is
	 * shown. The scroll is set up in onShow so that the text view's position and height are read
	 * when the dialog appears, not while it is still being built. The caller must call show on the
	 * returned dialog.
	 */
	public static MySoundControlDialog createDialog(Context context) {
		mySoundControlDialog = new MySoundControlDialog(context, R.style.CustomProgressDialog);

		mySoundControlDialog.setContentView(R.layout.air_sound_control_layout);
		
		ImageButton btnReturn = (ImageButton) mySoundControlDialog.findViewById(R.id.btn_return);
		final TextView airOrderView = (TextView) mySoundControlDialog.findViewById(R.id.air_order_view);
		airOrderView.setText(R.string.air_sound_order);
		
		mySoundControlDialog.setOnShowListener(new OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				ValueAnimator animator1 = ObjectAnimator.ofFloat(airOrderView, "alpha", new float[]{1f, 0.5f});
				animator1.setDuration(5000);
				animator1.setInterpolator(new AccelerateInterpolator());
				
				// Scrolls from 80 px below the view's resting y to 30 px short of one full height
				// above it. With y 100 and height 400, the text moves from 180 to -270 over 15 s
				// and slows toward the end.
				ValueAnimator animatorY1 = ObjectAnimator.ofFloat(airOrderView, "y", new float[]{airOrderView.getY() + 80, airOrderView.getY() - airOrderView.getHeight() + 30});
				animatorY1.setDuration(15000);
				// With infinite repeats the scroll restarts from the start value each cycle until
				// the dialog closes (onStop).
				animatorY1.setRepeatCount(ValueAnimator.INFINITE);
				animatorY1.setStartDelay(10);
				animatorY1.setInterpolator(new DecelerateInterpolator());
				animatorY1.start();
				((MySoundControlDialog) dialog).mScroll = animatorY1;
			}
		});
		
		btnReturn.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				// Dismissing runs onStop, which cancels the scroll and clears the static
				// reference, so later static helper calls return early.
				mySoundControlDialog.dismiss();
				
			}
		});
		
		Window window = mySoundControlDialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Height excludes the status bar, e.g. 1920 - 75 = 1845 px.
		layoutParams.height = Settings.P_HEIGHT-Settings.STATUS_HEIGHT;
		layoutParams.gravity = Gravity.BOTTOM;
		// Touches outside the dialog no longer close it, but the back key still cancels it, and
		// that also reaches onStop.
		mySoundControlDialog.setCanceledOnTouchOutside(false);
		
		return mySoundControlDialog;
		
	}
	
	/**
	 * Built the same way as createDialog, with the open air prompt and a faster scroll.
	 */
	public static MySoundControlDialog createOpenAirDialog(Context context) {
		mySoundControlDialog = new MySoundControlDialog(context, R.style.CustomProgressDialog);
		mySoundControlDialog.setContentView(R.layout.air_sound_control_layout);
		
		ImageButton btnReturn = (ImageButton) mySoundControlDialog.findViewById(R.id.btn_return);
		final TextView airOrderView = (TextView) mySoundControlDialog.findViewById(R.id.air_order_view);
		airOrderView.setText(R.string.open_air_order);
		mySoundControlDialog.setOnShowListener(new OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				ValueAnimator animator1 = ObjectAnimator.ofFloat(airOrderView, "alpha", new float[]{1f, 0f});
				animator1.setDuration(1000);
				animator1.setInterpolator(new AccelerateInterpolator());
				
				// Scrolls over 10 s from one full view height below the resting y to one full
				// height above it. With y 100 and height 400, that is 500 to -300.
				ValueAnimator animatorY1 = ObjectAnimator.ofFloat(airOrderView, "y", new float[]{airOrderView.getY() + airOrderView.getHeight(), airOrderView.getY() - airOrderView.getHeight()});
				animatorY1.setDuration(10000);
				animatorY1.setRepeatCount(ValueAnimator.INFINITE);
				animatorY1.setStartDelay(10);
				animatorY1.setInterpolator(new DecelerateInterpolator());
				animatorY1.start();
				((MySoundControlDialog) dialog).mScroll = animatorY1;
			}
		});
		
		btnReturn.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				mySoundControlDialog.dismiss();
				
			}
		});
		
		Window window = mySoundControlDialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = Settings.P_HEIGHT-Settings.STATUS_HEIGHT;
		layoutParams.gravity = Gravity.BOTTOM;
		mySoundControlDialog.setCanceledOnTouchOutside(false);
		
		return mySoundControlDialog;
		
	}
	
	
	public void setBtnSoundControlListener(OnSingleClickListener listener) {
		ImageButton btn = (ImageButton) mySoundControlDialog.findViewById(R.id.btn_sound);
		btn.setOnClickListener(listener);
	}
	
	/**
	 * Unlike setBtnSoundControlListener, this looks up the button in the instance it is called on,
	 * so it also works on a dialog that is no longer the static one.
	 */
	public void setBtnSoundBackGround(int resourceId) {
		ImageButton btn = (ImageButton) findViewById(R.id.btn_sound);
		btn.setBackgroundResource(resourceId);
	}
	
	/**
	 * Runs the dialog_enter animation once on the shared sound image. The listener shows the view
	 * when the animation starts and hides it when it ends, so the image is visible only while it
	 * animates. Calling this or startRecognizeAnim again replaces whatever animation the view is
	 * running.
	 */
	public static void startSoundAnim() {
		if (mySoundControlDialog == null) {
			return;
		}
		final View view = mySoundControlDialog.findViewById(R.id.sound_anim_view);
		view.setBackgroundResource(R.drawable.air_open_anim_image);

		Animation mSoundAnim = AnimationUtils.loadAnimation(mySoundControlDialog.context, R.anim.dialog_enter);
		mSoundAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				view.setVisibility(View.VISIBLE);
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.INVISIBLE);
			}
		});
		view.startAnimation(mSoundAnim);
	}
	
	/**
	 * Follows the pattern of startSoundAnim with the recognizing image and animation. Both use
	 * sound_anim_view, so only one of the two shows at a time.
	 */
	public static void startRecognizeAnim() {
		if (mySoundControlDialog == null) {
			return;
		}
		final View view = mySoundControlDialog.findViewById(R.id.sound_anim_view);
		view.setBackgroundResource(R.drawable.air_recognizing);

		Animation mSoundAnim = AnimationUtils.loadAnimation(mySoundControlDialog.context, R.anim.air_recognizing_anim);
		mSoundAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				view.setVisibility(View.VISIBLE);
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.INVISIBLE);
			}
		});
		view.startAnimation(mSoundAnim);
	}
	
	/**
	 * resid is a string resource id.
	 */
	public static void set_say_order_text(int resid) {
		if (mySoundControlDialog == null) {
			return;
		}
		TextView please_say_order_view = (TextView) mySoundControlDialog.findViewById(R.id.please_say_order_view);
		please_say_order_view.setText(resid);
	}
	
	/**
	 * Clears whatever animation startSoundAnim or startRecognizeAnim left on the shared view. The
	 * background image those methods set stays in place.
	 */
	public static void stopSoundAnim() {
		if (mySoundControlDialog == null) {
			return;
		}
		final View view = mySoundControlDialog.findViewById(R.id.sound_anim_view);
		view.clearAnimation();
	}

	/**
	 * Closing the dialog stops its scroll and lets the static helpers drop it, so neither keeps
	 * running nor holds the activity.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (mScroll != null) {
			mScroll.cancel();
		}
		// If an older dialog closes after a newer one was created, it must not erase the newer
		// reference, so only the current dialog clears the field.
		if (mySoundControlDialog == this) {
			mySoundControlDialog = null;
		}
	}
	
	
	
}
