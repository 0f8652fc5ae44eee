/*
 * Groups the integer codes for air-conditioner settings into nested classes by setting: mode, fan
 * speed, sleep, louvre angles, temperature feel, presence sensing, extra functions and fridge
 * modes. Each class only holds public static final ints and has no behaviour. The same number
 * means different things in different groups, so a value is only meaningful next to the group it
 * came from.
 */
package com.norvidor.galanzair.data;

public class GalanzAirConstant {
	public final static int ON = 1;
	public final static int OFF = 0;
	
	/**
	 * The codes skip 3, so a mode cannot be derived from a list index; for example, index 2 would
	 * give 3, which is not a mode.
	 */
	public static class GalanzMode {
		public static final int FAN 	   = 1;
		public static final int HOT 	   = 2;
		public static final int COOL   = 4;
		public static final int AUTO     = 5;
		public static final int DEHUMI = 6;
	}
	
	/**
	 * Speeds run 0, 1, 2, 3, 5, 7 with gaps at 4 and 6, so stepping a speed up by one from MID
	 * gives 4, which is not a defined value.
	 */
	public static class Wind {
		public static final int AUTO 		= 0;
		public static final int SLEEP 		= 1;
		public static final int LOW 		= 2;
		public static final int MID 		= 3;
		public static final int HIGH 		= 5;
		public static final int VERYHIGH 	= 7;
	}
	
	public static class SleepMode {
		public static final int NOMAL =0;
		public static final int SLEEP1 = 1;
		public static final int SLEEP2 = 2;
		public static final int SLEEP3 = 3;
	}
	
	/**
	 * These are inverted against ON/OFF above: here 0 means on and 1 means off.
	 */
	public final static int RV_ON = 0;
	public final static int RV_OFF = 1;
	
	/**
	 * ON is 7, the same number as SWING in the two position classes below.
	 */
	public static class TCLFunDerection {
		public static final int ON = 7;
		public static final int OFF = 0;
	}
	
	/**
	 * The second cool and hot levels are 9 and 10, not 3 and 4, so the levels are not consecutive.
	 */
	public static class TempFeel {
		public static final int OFF = 0;
		public static final int COOL1 = 1;
		public static final int HOT1 = 2;
		public static final int COOL2 = 9;
		public static final int HOT2= 10;
	}
	
	public static class HumenSensetive {
		public static final int OFF = 0;
		public static final int FACE = 1;
		public static final int AVOID = 2;
	}
	
	/**
	 * ANGLE1 to ANGLE6 are fixed positions 1 to 6, and 7 selects swinging instead of a fixed
	 * angle; UpDownPosition uses the same numbering.
	 */
	public static class LeftRightPosition {
		public static final int ANGLE1  = 1;
		public static final int ANGLE2  = 2;
		public static final int ANGLE3  = 3;
		public static final int ANGLE4  = 4;
		public static final int ANGLE5  = 5;
		public static final int ANGLE6  = 6;
		public static final int SWING = 7;
	}
	
	public static class UpDownPosition {
		public static final int ANGLE1  = 1;
		public static final int ANGLE2  = 2;
		public static final int ANGLE3  = 3;
		public static final int ANGLE4  = 4;
		public static final int ANGLE5  = 5;
		public static final int ANGLE6  = 6;
		public static final int SWING = 7;
	}
	
	public static class MoreFunction {
		/**
		 * The light is inverted (0 is on), while every other flag in this class uses 1 for on.
		 */
		public final static int LIGHT_ON = 0;
		public final static int LIGHT_OFF = 1;
		
		public final static int ELEC_CLEAN_ON = 1;
		public final static int ELEC_CLEAN_OFF = 0;
		
		public final static int FORCE_CHANGE_AIR = 1;
		public final static int AUTO_CHANGE_AIR = 0;
		
		public final static int ELEC_HEAT_ON = 1;
		public final static int ELEC_HEAT_OFF = 0;
		
		public final static int AUTO_CLEAN_ON = 1;
		public final static int AUTO_CLEAN_OFF = 0;
		
		public final static int ANION_ON = 1;
		public final static int ANION_OFF = 0;
		
		public final static int LIGHT_WAVE_ON = 1;
		public final static int LIGHT_WAVE_OFF = 0;
		
		public static final int SLEEP_NOMAL = 0;
		public final static int SLEEP1 = 1;
		public final static int SLEEP2 = 2;
		public final static int SLEEP3 = 3;
	}
	
	/**
	 * The non-zero modes are the distinct powers of two 1, 2, 4 and 8, and normal is 0.
	 */
	public static class GalanzFridgeMode {
		public static final int normal = 0;
		public static final int vocation = 1;
		public static final int intelligent = 2;
		public static final int cold = 4;
		public static final int frozen = 8;
	}
}
