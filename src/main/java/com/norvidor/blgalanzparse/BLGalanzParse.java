/*
 * Bridges Java code and the native BLGalanzParse library through one lazily created shared
 * instance. The query methods take no input and return byte arrays, the par methods turn a byte
 * payload into one of the data classes, and the set methods turn a data object back into bytes.
 * controlAc is the only method with Java logic: it flattens a GalanzInfo into the 21 ints its
 * native overload expects. Because the library loads in the static block, every method depends on
 * that load having succeeded.
 */
package com.norvidor.blgalanzparse;

import com.norvidor.blgalanzparse.data.GalanzElectricKettle;
import com.norvidor.blgalanzparse.data.GalanzElectricOven;
import com.norvidor.blgalanzparse.data.GalanzFridge;
import com.norvidor.blgalanzparse.data.GalanzInfo;
import com.norvidor.blgalanzparse.data.GalanzMicroWaveOven;
import com.norvidor.blgalanzparse.data.GalanzWashingMachine;

public class BLGalanzParse {

    static {
        // If the library cannot be found, this throws UnsatisfiedLinkError during class
        // initialization, and every later use of the class then fails.
        System.loadLibrary("BLGalanzParse");
    }

    private static BLGalanzParse mBLGalanzParse;

    private BLGalanzParse() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards. The class
     * keeps no fields of its own, so all calls share only the native library.
     */
    public static BLGalanzParse getInstance() {
        if (mBLGalanzParse == null) {
            mBLGalanzParse = new BLGalanzParse();
        }
        return mBLGalanzParse;
    }

    public native GalanzInfo parGalanzInfo(byte[] payload);

    /**
     * Arguments follow the native parameter order, so the position of each getter matters, not its
     * name. For example, tem 26 is sent as 31 - 26 = 5. The roomTem slot is always the literal 0,
     * whatever getRoomTem holds. A null conditionerInfo throws NullPointerException at the first
     * getter.
     */
    public byte[] controlAc(GalanzInfo conditionerInfo) {
        // the set temperature is passed to the native side counted down from 31
        return controlAc(conditionerInfo.getPower(), conditionerInfo.getTimerOffEnable(), conditionerInfo.getTimerOnEnable(), conditionerInfo.getMode(), conditionerInfo.getSleepMode(), conditionerInfo.getSelfClean(), 
                conditionerInfo.getScreenOff(), (31 - conditionerInfo.getTem()), conditionerInfo.getFahrenheitTemp(), 0, conditionerInfo.getWindSpeed(), conditionerInfo.getUpDownPan(), 
                conditionerInfo.getTimerOffTime(), conditionerInfo.getTimerOnTime(), conditionerInfo.getLeftRightPan(), conditionerInfo.getAnion(), conditionerInfo.getElectricalHeat(), conditionerInfo.getLightWave(), 
                conditionerInfo.getDust(), conditionerInfo.getForceAeration(), conditionerInfo.getPm25());
    }

    /**
     * JNI binds this method by its name and by the count and types of its parameters. Adding,
     * removing or retyping an int breaks the link at call time, while renaming a parameter has no
     * effect.
     */
    @SuppressWarnings("all")
    private native byte[] controlAc(int power, int timerOffEnable, int timerOnEnable, int mode, int sleepMode, int selfClean, int screenOff, int setTem, int fTemp, int roomTem, int setWindSpeed,
            int upAndDownSwipeAir, int timerOffTime, int timerOnTime, int leftRightSwipeAir, int anion, int electricalHeat, int lightWave, int dust, int forceAeration, int pm25);

    public native byte[] queryAcInfo();

    public native byte[] queryWashingMachine();

    public native GalanzWashingMachine parGalanzzWashingMachine(byte[] payload);

    public native byte[] setGalanzWashingMachineInfo(GalanzWashingMachine galanzWashingMachine);

    public native byte[] queryFridgeInfo();

    public native GalanzFridge parGalanzFridgeInfo(byte[] payload);

    public native byte[] setGalanzFridgeInfo(GalanzFridge galanzFridge);

    public native byte[] queryElectricKettle();

    public native GalanzElectricKettle parGalanzElectricKettleInfo(byte[] input);

    public native byte[] setGalanzElectricKettleInfo(GalanzElectricKettle galanzElectricKettle);

    public native byte[] queryElectricOvenInfo();

    public native byte[] queryMicroWareOvenInfo();

    public native GalanzElectricOven parGalanzElectricOvenInfo(byte[] payload);

    public native byte[] setGalanzElectricOvenInfo(GalanzElectricOven galanzElectricOven);

    public native GalanzMicroWaveOven parMicroWareOvenInfo(byte[] payload);

    public native byte[] setGalanzMicroWareOvenInfo(GalanzMicroWaveOven galanzMicroWaveOven);

}
