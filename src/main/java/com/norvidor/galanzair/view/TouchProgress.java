package com.norvidor.galanzair.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal bar set by touch: the point touched, from the left edge to the right, gives a value
 * from 0 to MAX. The listener hears the value on every touch and move and again when the finger
 * lifts.
 */
public class TouchProgress extends View {

	private static final int MAX = 16;

	public interface OnTouchProgressListener {
		void onTouch(int value);

		void onTouchEnd(int value);
	}

	private int mProgress;
	private OnTouchProgressListener mListener;
	private Paint mTrackPaint;
	private Paint mProgressPaint;

	public TouchProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTrackPaint.setColor(Color.LTGRAY);
		mTrackPaint.setStrokeWidth(6 * density);
		mTrackPaint.setStrokeCap(Paint.Cap.ROUND);
		mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mProgressPaint.setColor(Color.rgb(0xFF, 0x8A, 0x00));
		mProgressPaint.setStrokeWidth(6 * density);
		mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnTouchProgressListener(OnTouchProgressListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (32 * getResources().getDisplayMetrics().density) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft() + mTrackPaint.getStrokeWidth();
		float right = getWidth() - getPaddingRight() - mTrackPaint.getStrokeWidth();
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float x = left + (right - left) * mProgress / MAX;
		canvas.drawLine(left, y, right, y, mTrackPaint);
		canvas.drawLine(left, y, x, y, mProgressPaint);
		canvas.drawCircle(x, y, mProgressPaint.getStrokeWidth() * 1.5f, mProgressPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int available = getWidth() - getPaddingLeft() - getPaddingRight();
		if (available > 0) {
			float part = (event.getX() - getPaddingLeft()) / available;
			mProgress = Math.max(0, Math.min(MAX, Math.round(part * MAX)));
		}
		invalidate();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// fall through
		case MotionEvent.ACTION_MOVE:
			if (mListener != null) {
				mListener.onTouch(mProgress);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mListener != null) {
				mListener.onTouchEnd(mProgress);
			}
			break;
		}
		return true;
	}
}
