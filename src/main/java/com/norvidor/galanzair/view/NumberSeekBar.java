package com.norvidor.galanzair.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBar with one stop per label; the label of the current stop is drawn in a box above the thumb.
 * The progress is the index of the stop.
 */
public class NumberSeekBar extends SeekBar {

	private String[] mTextArray;
	private Paint mTextPaint;
	private Paint mBoxPaint;
	private int mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom;
	private int mImagePaddingX, mImagePaddingY;
	private int mTextPaddingX, mTextPaddingY;

	public NumberSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBoxPaint.setStyle(Paint.Style.STROKE);
		mPaddingLeft = getPaddingLeft();
		mPaddingTop = getPaddingTop();
		mPaddingRight = getPaddingRight();
		mPaddingBottom = getPaddingBottom();
		updatePadding();
	}

	/**
	 * The labels, one a stop: the bar goes from 0 to labels.length - 1.
	 */
	public void setTextarray(String[] labels) {
		mTextArray = labels;
		setMax(labels.length - 1);
		invalidate();
	}

	/**
	 * Size of the label text in pixels.
	 */
	public void setTextSize(int size) {
		mTextPaint.setTextSize(size);
		updatePadding();
	}

	public void setTextColor(int color) {
		mTextPaint.setColor(color);
		mBoxPaint.setColor(color);
		invalidate();
	}

	/**
	 * Padding of the bar; the room for the label is added above the top.
	 */
	public void setMyPadding(int left, int top, int right, int bottom) {
		mPaddingLeft = left;
		mPaddingTop = top;
		mPaddingRight = right;
		mPaddingBottom = bottom;
		updatePadding();
	}

	/**
	 * Space between the label and its box, across and up/down.
	 */
	public void setImagePadding(int x, int y) {
		mImagePaddingX = x;
		mImagePaddingY = y;
		updatePadding();
	}

	/**
	 * Shift of the label and its box from above the thumb, right and down.
	 */
	public void setTextPadding(int x, int y) {
		mTextPaddingX = x;
		mTextPaddingY = y;
		invalidate();
	}

	private float boxHeight() {
		return mTextPaint.descent() - mTextPaint.ascent() + 2 * mImagePaddingY;
	}

	private void updatePadding() {
		setPadding(mPaddingLeft, mPaddingTop + (int) Math.ceil(boxHeight()), mPaddingRight, mPaddingBottom);
		requestLayout();
		invalidate();
	}

	private String label() {
		int progress = getProgress();
		if (mTextArray != null && progress >= 0 && progress < mTextArray.length) {
			return mTextArray[progress];
		}
		return String.valueOf(progress);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int available = getWidth() - getPaddingLeft() - getPaddingRight();
		float x = getPaddingLeft() + (getMax() > 0 ? available * getProgress() / (float) getMax() : 0) + mTextPaddingX;
		float top = mPaddingTop + mTextPaddingY;
		String text = label();
		float halfWidth = mTextPaint.measureText(text) / 2 + mImagePaddingX;
		x = Math.max(halfWidth, Math.min(x, getWidth() - halfWidth));
		canvas.drawRect(x - halfWidth, top, x + halfWidth, top + boxHeight(), mBoxPaint);
		canvas.drawText(text, x, top + mImagePaddingY - mTextPaint.ascent(), mTextPaint);
	}
}
