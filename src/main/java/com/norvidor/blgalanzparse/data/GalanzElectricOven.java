package com.norvidor.blgalanzparse.data;

import java.io.Serializable;

/**
 * 格兰仕电烤箱状态数据
 */
public class GalanzElectricOven implements Serializable, Cloneable {

    /**
     * Changing this value makes previously serialised oven objects fail to deserialise.
     */
    private static final long serialVersionUID = -4044430283043550438L;

    // power
    private int power;
    // menu 功能菜单
    private int menu;
    // bread_level 烘焙对应功能的调面类型
    private int bread_level;
    // top_tube_temper_set 发热管上温度/或工作温度
    private int top_tube_temper_set;
    // bottom_tube_temper_set 发热管下温度
    private int bottom_tube_temper_set;
    // top_heating_tube_power 上热管功率显示
    private int top_heating_tube_power;
    // bottom_heating_tube_power 下热管功率显示
    private int bottom_heating_tube_power;
    // synchronous_motor 同步电机状态
    private int synchronous_motor;
    // fan_motor 风扇电机状态
    private int fan_motor;
    // contemprary_temper 当前腔体内部温度
    private int contemprary_temper;
    // timing_hour 预约工作时
    private int timing_hour;
    // timing_minute 预约工作分
    private int timing_minute;
    // error
    private int error;
    // protocol_version
    private int protocol_version;

    /**
     * @return serialversionuid
     */
    public static long getSerialversionuid() {
        // Static accessor for the serialisation id; it returns a constant and reads no object
        // state.
        return serialVersionUID;
    }

    /**
     * @return power
     */
    public int getPower() {
        // A fresh object reports 0 for every field until a setter runs.
        return power;
    }

    /**
     * @return menu
     */
    public int getMenu() {
        return menu;
    }

    /**
     * @return bread_level
     */
    public int getBread_level() {
        return bread_level;
    }

    /**
     * @return top_tube_temper_set
     */
    public int getTop_tube_temper_set() {
        return top_tube_temper_set;
    }

    /**
     * @return bottom_tube_temper_set
     */
    public int getBottom_tube_temper_set() {
        return bottom_tube_temper_set;
    }

    /**
     * @return contemprary_temper
     */
    public int getContemprary_temper() {
        return contemprary_temper;
    }

    /**
     * @return timing_hour
     */
    public int getTiming_hour() {
        return timing_hour;
    }

    /**
     * @return timing_minute
     */
    public int getTiming_minute() {
        return timing_minute;
    }

    /**
     * @return error
     */
    public int getError() {
        return error;
    }

    /**
     * @return protocol_version
     */
    public int getProtocol_version() {
        return protocol_version;
    }

    /**
     * @param power
     *            the power to set
     */
    public void setPower(int power) {
        // Setters store values as given; nothing here checks ranges or keeps related fields
        // consistent.
        this.power = power;
    }

    /**
     * @param menu
     *            the menu to set
     */
    public void setMenu(int menu) {
        this.menu = menu;
    }

    /**
     * @param bread_level
     *            the bread_level to set
     */
    public void setBread_level(int bread_level) {
        this.bread_level = bread_level;
    }

    /**
     * @param top_tube_temper_set
     *            the top_tube_temper_set to set
     */
    public void setTop_tube_temper_set(int top_tube_temper_set) {
        // The top and bottom temperature settings are independent fields; setting one leaves the
        // other unchanged.
        this.top_tube_temper_set = top_tube_temper_set;
    }

    /**
     * @param bottom_tube_temper_set
     *            the bottom_tube_temper_set to set
     */
    public void setBottom_tube_temper_set(int bottom_tube_temper_set) {
        this.bottom_tube_temper_set = bottom_tube_temper_set;
    }

    /**
     * @return top_heating_tube_power
     */
    public int getTop_heating_tube_power() {
        return top_heating_tube_power;
    }

    /**
     * @return bottom_heating_tube_power
     */
    public int getBottom_heating_tube_power() {
        return bottom_heating_tube_power;
    }

    /**
     * @return synchronous_motor
     */
    public int getSynchronous_motor() {
        return synchronous_motor;
    }

    /**
     * @return fan_motor
     */
    public int getFan_motor() {
        return fan_motor;
    }

    /**
     * @param top_heating_tube_power
     *            the top_heating_tube_power to set
     */
    public void setTop_heating_tube_power(int top_heating_tube_power) {
        this.top_heating_tube_power = top_heating_tube_power;
    }

    /**
     * @param bottom_heating_tube_power
     *            the bottom_heating_tube_power to set
     */
    public void setBottom_heating_tube_power(int bottom_heating_tube_power) {
        this.bottom_heating_tube_power = bottom_heating_tube_power;
    }

    /**
     * @param synchronous_motor
     *            the synchronous_motor to set
     */
    public void setSynchronous_motor(int synchronous_motor) {
        this.synchronous_motor = synchronous_motor;
    }

    /**
     * @param fan_motor
     *            the fan_motor to set
     */
    public void setFan_motor(int fan_motor) {
        this.fan_motor = fan_motor;
    }

    /**
     * @param contemprary_temper
     *            the contemprary_temper to set
     */
    public void setContemprary_temper(int contemprary_temper) {
        this.contemprary_temper = contemprary_temper;
    }

    /**
     * @param timing_hour
     *            the timing_hour to set
     */
    public void setTiming_hour(int timing_hour) {
        // Hour and minute are separate fields and are not normalised, so a minute of 75 is stored
        // as 75.
        this.timing_hour = timing_hour;
    }

    /**
     * @param timing_minute
     *            the timing_minute to set
     */
    public void setTiming_minute(int timing_minute) {
        this.timing_minute = timing_minute;
    }

    /**
     * @param error
     *            the error to set
     */
    public void setError(int error) {
        this.error = error;
    }

    /**
     * @param protocol_version
     *            the protocol_version to set
     */
    public void setProtocol_version(int protocol_version) {
        this.protocol_version = protocol_version;
    }

    /**
     * Object.clone copies every field; all are int, so the clone shares no state with the
     * original. Unlike GalanzFridge, this override is public.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
