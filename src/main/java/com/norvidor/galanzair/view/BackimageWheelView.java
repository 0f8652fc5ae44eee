package com.norvidor.galanzair.view;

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
