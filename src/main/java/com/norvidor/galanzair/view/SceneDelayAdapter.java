/*
 * A wheel adapter for evenly spaced values, where item i shows min + spaceValue * i with at least
 * two digits; for example, 0, 60, 5 gives 12 items, "00" to "55". A spaceValue of 0 makes
 * getItemsCount throw ArithmeticException.
 */
package com.norvidor.galanzair.view;

public class SceneDelayAdapter implements WheelAdapter{

	
	private int min;
	private int max;
	private int spaceValue;
	public SceneDelayAdapter(int min, int max, int spaceValue) {
		super();
		this.min = min;
		this.max = max;
		this.spaceValue = spaceValue;
	}
	
	@Override
	public int getItemsCount() {
		return (max-min)/spaceValue;
	}

	@Override
	public String getItem(int index) {
		int value = min + (spaceValue * index); 
		return String.format("%02d", value);
	}

	@Override
	public int getMaximumLength() {
		int max = Math.max(Math.abs(this.max), Math.abs(min));
		int maxLen = Integer.toString(max).length();
	    if(min < 0 ) {
	    	maxLen = maxLen + 1;
	    }
	    return maxLen;
	}

}
