package com.norvidor.galanzair.view;

/*
 * Wheel adapter interface
 * 
 */
public interface WheelAdapter {
    /*
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();
    
    /*
     * Gets a wheel item by index.
     * @param index the item index
     * @return the wheel item text or null
     */
    public String getItem(int index);
    
    
	/**
	 * Longest item text in characters. The implementations shown add one for a minus sign.
	 */
	public int getMaximumLength();

}
