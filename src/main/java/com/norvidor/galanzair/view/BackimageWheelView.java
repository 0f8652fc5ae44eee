package com.norvidor.galanzair.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.norvidor.galanzair.R;

/**
 * A WheelView that draws a drawable behind its middle row. Styled by wheel_atter: value_text_color
 * and value_text_size for the middle row, text_size for the other rows, item_height and item_space
 * for the height of a row and the space added between rows.
 */
public class BackimageWheelView extends WheelView {

	private Drawable mCenterDrawable;
	private List<OnBgWheelChangedListener> mBgChangingListeners = new ArrayList<OnBgWheelChangedListener>();
	private List<OnBgWheelScrollListener> mBgScrollingListeners = new ArrayList<OnBgWheelScrollListener>();

	public BackimageWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.wheel_atter);
		mValuePaint.setColor(a.getColor(R.styleable.wheel_atter_value_text_color, mValuePaint.getColor()));
		mValuePaint.setTextSize(a.getDimension(R.styleable.wheel_atter_value_text_size, mValuePaint.getTextSize()));
		mItemPaint.setTextSize(a.getDimension(R.styleable.wheel_atter_text_size, mItemPaint.getTextSize()));
		mRowHeight = a.getDimensionPixelSize(R.styleable.wheel_atter_item_height, mRowHeight)
				+ a.getDimensionPixelSize(R.styleable.wheel_atter_item_space, 0);
		a.recycle();
	}

	public void setCenterDrawable(Drawable drawable) {
		mCenterDrawable = drawable;
		invalidate();
	}

	public void addChangingListener(OnBgWheelChangedListener listener) {
		mBgChangingListeners.add(listener);
	}

	public void addScrollingListener(OnBgWheelScrollListener listener) {
		mBgScrollingListeners.add(listener);
	}

	@Override
	protected void notifyChangingListeners(int oldValue, int newValue) {
		super.notifyChangingListeners(oldValue, newValue);
		for (OnBgWheelChangedListener listener : mBgChangingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	@Override
	protected void notifyScrollingListeners(boolean started) {
		super.notifyScrollingListeners(started);
		for (OnBgWheelScrollListener listener : mBgScrollingListeners) {
			if (started) {
				listener.onScrollingStarted(this);
			} else {
				listener.onScrollingFinished(this);
			}
		}
	}

	@Override
	protected void drawCenter(Canvas canvas, int top, int bottom) {
		if (mCenterDrawable == null) {
			super.drawCenter(canvas, top, bottom);
			return;
		}
		mCenterDrawable.setBounds(0, top, getWidth(), bottom);
		mCenterDrawable.draw(canvas);
	}
}
