package com.norvidor.galanzair.view;

/**
 * The numeric simple wheel adapter
 */
public class IntegerWheelAdapter implements WheelAdapter {

	// Values
	private int[] items;

	/**
	 * Constructor
	 * @param items the adapter items
	 */
	public IntegerWheelAdapter(int[] items) {
		// Keeps the caller's array, so later changes to its elements show in the wheel.
		this.items = items;
	}
	
	@Override
	public int getItemsCount() {
		return items.length;
	}
	
	@Override
	public String getItem(int index) {
		// An index outside 0..length-1 throws ArrayIndexOutOfBoundsException.
		return String.valueOf(items[index]);
	}

	@Override
	public int getMaximumLength() {
		return 0;
	}
}
