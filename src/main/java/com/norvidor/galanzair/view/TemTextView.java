/*
 * Shows a temperature as two digit images followed by a unit image. The child ImageViews are
 * created once in init and re-added by setTem on every update.
 */
package com.norvidor.galanzair.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvidor.galanzair.R;

public class TemTextView extends LinearLayout{

	private int[] digImage;
	private ImageView mDecadeView;
	private ImageView mIntegerView;
	private ImageView mUnitView;
	
	public TemTextView(Context context) {
		super(context);
		init(context);
	}

	public TemTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		digImage = new int[]{R.drawable.d0, R.drawable.d1, R.drawable.d2, R.drawable.d3, R.drawable.d4,
				R.drawable.d5, R.drawable.d6, R.drawable.d7, R.drawable.d8, R.drawable.d9};
		mDecadeView = new ImageView(context);
		mIntegerView = new ImageView(context);
		mUnitView = new ImageView(context);
	}
	
	/**
	 * Shows a two-digit temperature followed by the unit image.
	 * @param tem the temperature value
	 * @param _05 not used
	 */
	public void setTem(int tem, int _05){
		try {
			// The same ImageViews are reused, so they are removed first, because adding a child
			// that still has a parent would throw.
			this.removeAllViews();
			// The digits come from tem/10 and tem%10, so 26 shows d2 then d6. A value of 100 or
			// more, or below 0, indexes outside digImage before any view is added; the exception
			// is caught and the view stays empty.
			mDecadeView.setImageResource(digImage[tem/10]);
			mIntegerView.setImageResource(digImage[tem%10]);
			this.addView(mDecadeView);
			this.addView(mIntegerView);
			mUnitView.setImageResource(R.drawable.tem_unit);
			this.addView(mUnitView);
		} catch (Exception e) {
		}
	}
}
