package com.norvidor.galanzair.view;

/*
 * Wheel scrolled listener interface
 * 
 */
public interface OnBgWheelScrollListener {
    /*
     * Callback method to be invoked when scrolling started
     * @param wheel the wheel view whose state has changed
     */
    void onScrollingStarted(BackimageWheelView wheel);
    
    /*
     * Callback method to be invoked when scrolling ended
     * @param wheel the wheel view whose state has changed
     */
    void onScrollingFinished(BackimageWheelView wheel);
}
