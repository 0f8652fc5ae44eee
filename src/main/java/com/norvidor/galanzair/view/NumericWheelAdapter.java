package com.norvidor.galanzair.view;

/*
 * A numeric wheel adapter.  
 * 
 */
public class NumericWheelAdapter implements WheelAdapter {

  /** The default max value */
  public static final int DEFAULT_MAX_VALUE = 9;

  /** The default min value */
  private static final int DEFAULT_MIN_VALUE = 0;

  // Values
  private int minValue;
  private int maxValue;
  /**
   * Stays 1 unless the five-argument constructor sets it.
   */
  private int step = 1;
  
  // format
  private String format;
  private int maxLen;
  
  

	/**
	 * Constructor
	 * @param minValue the wheel min value
	 * @param maxValue the wheel max value
	 * @param step the multiplier applied to formatted values
	 * @param maxLen the maximum item length
	 * @param format the format string
	 */
  public NumericWheelAdapter(int minValue, int maxValue, int step, int maxLen, String format) {
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.step = step;
    this.format = format;
    this.maxLen = maxLen;
  }
  
  
  /**
   * Leaves step at 1, so formatted values are not multiplied.
   */
  public NumericWheelAdapter(int minValue, int maxValue, int maxLen, String format) {
	    this.minValue = minValue;
	    this.maxValue = maxValue;
	    this.format = format;
	    this.maxLen = maxLen;
	  }
  
  /**
   * Constructor
   * @param minValue the wheel min value
   * @param maxValue the wheel max value
   * @param format the format string
   */
  public NumericWheelAdapter(int minValue, int maxValue, String format) {
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.format = format;
    // Width is that of the widest bound, plus one for a minus sign. Example: -40..120 gives 3 + 1
    // = 4.
    int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
    this.maxLen = Integer.toString(max).length();
    if(minValue < 0 ) {
    	maxLen = maxLen + 1;
    }
  }

  /**
   * Constructor
   */
  public NumericWheelAdapter() {
    this(DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
  }

  /**
   * Constructor
   * @param minValue the wheel min value
   * @param maxValue the wheel max value
   */
  public NumericWheelAdapter(int minValue, int maxValue) {
    this(minValue, maxValue, null);
  }

  @Override
  public String getItem(int index) {
    // An index outside 0..count-1 returns null.
    if (index >= 0 && index < getItemsCount()) {
    	String s = null;
    	// Step applies only when a format is set. Example: min 0, step 5, "%02d", index 3 gives
    	// "15". Without a format the unscaled value is shown.
    	int value = minValue + index;
    	if (format != null) {
    		
			s = String.format(format, value * step);
		}
		else {
			s = Integer.toString(value);
		}
      
      return s;
    }
    return null;
  }

  @Override
  public int getItemsCount() {
    // Both bounds are included: 0..9 gives 10 items.
    return maxValue - minValue + 1;
  }
  
  @Override
	public int getMaximumLength() {
		return maxLen;
	}
}
