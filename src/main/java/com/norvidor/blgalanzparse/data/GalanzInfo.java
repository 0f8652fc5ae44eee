/*
 * Holds one device state as plain int fields plus three int arrays, with one getter and setter per
 * field and no range checks, so any int is accepted. BLGalanzParse.parGalanzInfo returns instances
 * of this class, and BLGalanzParse.controlAc reads 20 of its getters to build a command. A field
 * therefore reaches that command only if controlAc reads it. The class is Serializable with a
 * fixed serialVersionUID and Cloneable through a shallow copy.
 */
package com.norvidor.blgalanzparse.data;

import java.io.Serializable;

/**
 * 格兰仕空调状态数据
 */
public class GalanzInfo implements Serializable, Cloneable{

    /**
     * Fixed so that serialized instances still deserialize after recompiling, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -7733109251742986027L;
    /**
     * Like every int field here, this is 0 until set. controlAc sends it as the first argument.
     */
    private int power;
    /**
     * controlAc does not read this field, so changing it alone leaves the command bytes unchanged.
     */
    private int run;
    private int mode;
    private int windSpeed;
    private int upDownPan;
    private int leftRightPan;
    /**
     * controlAc sends this sleep field, not the separate sleep field further down.
     */
    private int sleepMode;
    private int selfClean;
    private int screenOff;
    private int timerOnTime;
    private int timerOffTime;
    /**
     * controlAc sends 31 minus this value. For example, 26 goes out as 5 and 31 as 0, and any
     * value above 31 goes out negative.
     */
    private int tem;
    /**
     * controlAc does not read this field; sleepMode is the one that reaches the command.
     */
    private int sleep;
    private int electricalHeat;
    private int anion;
    private int dust;
    
    /** 强制换气 **/
    private int forceAeration;
    
    /** 温度敏感开关 **/
    private int tempSensitiveSwitch;

    /**
     * 定时开开关   0=不启动定时； 1=开启定时
     */
    private int timerOnEnable;
    /**
     * 定时关开关   0=不启动定时； 1=开启定时
     */
    private int timerOffEnable;
    
    /** 健康标志 **/
    private int ZH;
    
    /** 自动换气 **/
    private int autoAeration;
    
    /** 光波 **/
    private int lightWave;
    
    /** 房间温度 **/
    private int roomTem;
    
    /** 室内盘管温度 **/
    private int roomCoilerTem;
    
    /** 室外温度 **/
    private int outDoorTem;
    
    /** 室外盤管温度 **/
    private int outDoorCoilerTem;
    
    /** 室外出气温度 **/
    private int outDoorExhaustTem;
    
    /**
     * These three arrays are null until set. The setters store the caller's array itself, so later
     * edits to that array show through the getters, and callers must check for null before
     * indexing.
     */
    private int[] errors1;
    private int[] errors2;
    private int[] errors3;

    /** PM2.5 **/
    private int pm25;
    
    /**
     * Sent as the last controlAc argument, with no conversion.
     */
    public int getPm25() {
        return pm25;
    }

    public void setPm25(int pm25) {
        this.pm25 = pm25;
    }

    public int getRoomTem() {
        return roomTem;
    }

    /**
     * The stored value never reaches controlAc, which passes 0 in its roomTem slot.
     */
    public void setRoomTem(int emsErtemp) {
        this.roomTem = emsErtemp;
    }

    public int getRoomCoilerTem() {
        return roomCoilerTem;
    }

    public void setRoomCoilerTem(int emsAC_IRTEMP) {
        this.roomCoilerTem = emsAC_IRTEMP;
    }

    public int getOutDoorTem() {
        return outDoorTem;
    }

    public void setOutDoorTem(int emsOutTemp) {
        this.outDoorTem = emsOutTemp;
    }

    public int getOutDoorCoilerTem() {
        return outDoorCoilerTem;
    }

    public void setOutDoorCoilerTem(int emsOutIRTemp) {
        this.outDoorCoilerTem = emsOutIRTemp;
    }

    public int getOutDoorExhaustTem() {
        return outDoorExhaustTem;
    }

    public void setOutDoorExhaustTem(int emsOutExTemp) {
        this.outDoorExhaustTem = emsOutExTemp;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getRun() {
        return run;
    }

    public void setRun(int run) {
        this.run = run;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(int windSpeed) {
        this.windSpeed = windSpeed;
    }

    public int getUpDownPan() {
        return upDownPan;
    }

    public void setUpDownPan(int upDownPan) {
        this.upDownPan = upDownPan;
    }

    public int getLeftRightPan() {
        return leftRightPan;
    }

    public void setLeftRightPan(int leftRightPan) {
        this.leftRightPan = leftRightPan;
    }

    public int getSleepMode() {
        return sleepMode;
    }

    public void setSleepMode(int sleepMode) {
        this.sleepMode = sleepMode;
    }

    public int getTimerOnTime() {
        return timerOnTime;
    }

    public void setTimerOnTime(int timerOnTime) {
        this.timerOnTime = timerOnTime;
    }

    public int getTimerOffTime() {
        return timerOffTime;
    }

    public void setTimerOffTime(int timerOffTime) {
        this.timerOffTime = timerOffTime;
    }

    public int getTem() {
        return tem;
    }

    public void setTem(int tem) {
        this.tem = tem;
    }

    public int getSleep() {
        return sleep;
    }

    public void setSleep(int sleep) {
        this.sleep = sleep;
    }

    public int getElectricalHeat() {
        return electricalHeat;
    }

    public void setElectricalHeat(int electricalHeat) {
        this.electricalHeat = electricalHeat;
    }

    public int getSelfClean() {
        return selfClean;
    }

    public void setSelfClean(int selfClean) {
        this.selfClean = selfClean;
    }

    public int getScreenOff() {
        return screenOff;
    }

    public void setScreenOff(int screenOff) {
        this.screenOff = screenOff;
    }

    public int getAnion() {
        return anion;
    }

    public void setAnion(int anion) {
        this.anion = anion;
    }

    public int getDust() {
        return dust;
    }

    public void setDust(int dust) {
        this.dust = dust;
    }

    public int getAutoAeration() {
        return autoAeration;
    }

    public void setAutoAeration(int autoAeration) {
        this.autoAeration = autoAeration;
    }

    public int getLightWave() {
        return lightWave;
    }

    public void setLightWave(int lightWave) {
        this.lightWave = lightWave;
    }

    public int[] getErrors1() {
        return errors1;
    }

    public void setErrors1(int[] errors1) {
        this.errors1 = errors1;
    }

    public int[] getErrors2() {
        return errors2;
    }

    public void setErrors2(int[] errors2) {
        this.errors2 = errors2;
    }

    public int[] getErrors3() {
        return errors3;
    }

    public void setErrors3(int[] errors3) {
        this.errors3 = errors3;
    }

    public int getZH() {
        return ZH;
    }

    public void setZH(int zH) {
        this.ZH = zH;
    }

    public int getTimerOffEnable() {
        return timerOffEnable;
    }

    public void setTimerOffEnable(int timerOffEnable) {
        this.timerOffEnable = timerOffEnable;
    }

    public int getTimerOnEnable() {
        return timerOnEnable;
    }

    public void setTimerOnEnable(int timerOnEnable) {
        this.timerOnEnable = timerOnEnable;
    }

    public int getForceAeration() {
        return forceAeration;
    }

    public void setForceAeration(int forceAeration) {
        this.forceAeration = forceAeration;
    }

    public int getTempSensitiveSwitch() {
        return tempSensitiveSwitch;
    }

    public void setTempSensitiveSwitch(int tempSensitiveSwitch) {
        this.tempSensitiveSwitch = tempSensitiveSwitch;
    }

    /**
     * Sent to controlAc right after the converted tem, unconverted.
     */
    public int getFahrenheitTemp() {
        return fahrenheitTemp;
    }

    public void setFahrenheitTemp(int fahrenheitTemp) {
        this.fahrenheitTemp = fahrenheitTemp;
    }

    /**
     * Declared after the accessors, but it still defaults to 0 and serializes like the other
     * fields.
     */
    private int fahrenheitTemp;
    
    /**
     * Made public so callers outside the class can copy a state before editing it for controlAc.
     * Object.clone copies the ints but shares the three error arrays with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
