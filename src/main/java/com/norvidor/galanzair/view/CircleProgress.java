package com.norvidor.galanzair.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.norvidor.galanzair.R;

/**
 * Ring showing progress out of a maximum, clockwise from the top. Styled by CircleProgressBar: max,
 * fill (a filled sector instead of a ring), Paint_Width (ring width), Paint_Color (progress),
 * Paint_BG_Color (the rest of the ring) and Inside_Interval (inset of the ring from the edges).
 */
public class CircleProgress extends View {

	private int mMaxProgress;
	private int mMainProgress;
	private boolean mFill;
	private float mInsideInterval;
	private Paint mPaint;
	private Paint mBgPaint;
	private RectF mOval = new RectF();

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
		mMaxProgress = a.getInteger(R.styleable.CircleProgressBar_max, 100);
		mFill = a.getBoolean(R.styleable.CircleProgressBar_fill, false);
		float width = a.getDimension(R.styleable.CircleProgressBar_Paint_Width,
				8 * getResources().getDisplayMetrics().density);
		mInsideInterval = a.getDimension(R.styleable.CircleProgressBar_Inside_Interval, 0);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(a.getColor(R.styleable.CircleProgressBar_Paint_Color, Color.rgb(0x1E, 0x88, 0xE5)));
		mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBgPaint.setColor(a.getColor(R.styleable.CircleProgressBar_Paint_BG_Color, Color.LTGRAY));
		a.recycle();
		Paint.Style style = mFill ? Paint.Style.FILL : Paint.Style.STROKE;
		mPaint.setStyle(style);
		mBgPaint.setStyle(style);
		mPaint.setStrokeWidth(width);
		mBgPaint.setStrokeWidth(width);
	}

	public void setmMaxProgress(int max) {
		mMaxProgress = max;
		invalidate();
	}

	/**
	 * Progress is kept within 0..max.
	 */
	public void setMainProgress(int progress) {
		mMainProgress = Math.max(0, Math.min(progress, mMaxProgress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float inset = mInsideInterval + (mFill ? 0 : mPaint.getStrokeWidth() / 2);
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2 + inset;
		float top = (getHeight() - size) / 2 + inset;
		mOval.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
		canvas.drawArc(mOval, 0, 360, mFill, mBgPaint);
		if (mMaxProgress > 0) {
			canvas.drawArc(mOval, -90, 360f * mMainProgress / mMaxProgress, mFill, mPaint);
		}
	}
}
