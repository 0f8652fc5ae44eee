package com.norvidor.galanzair.view;

/*
 * Wheel changed listener interface
 * 
 */
public interface OnBgWheelChangedListener {
    /*
     * Callback method to be invoked when current item changed
     * @param wheel the wheel view whose state has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(BackimageWheelView wheel, int oldValue, int newValue);
}
