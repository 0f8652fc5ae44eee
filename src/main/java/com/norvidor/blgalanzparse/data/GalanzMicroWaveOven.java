package com.norvidor.blgalanzparse.data;

import java.io.Serializable;

/**
 * 格兰仕微波炉状态数据
 */
public class GalanzMicroWaveOven implements Serializable, Cloneable {

    /**
     * Changing this value makes previously serialised microwave objects fail to deserialise.
     */
    private static final long serialVersionUID = -5781113307538142048L;

    // protocol_version
    private int protocol_version;
    // product_type
    private int product_type;
    // power
    private int power;
    // micro_wave_steam
    private int micro_wave_steam;
    // light_wave
    private int light_wave;
    // intellegent
    private int intellegent;
    // combination
    private int combination;
    // menu
    private int menu;
    // weight
    private int weight;
    // appointment_power
    private int appointment_power;
    // appointment_hour
    private int appointment_hour;
    // appointment_minute
    private int appointment_minute;
    // voice_power
    private int voice_power;
    // kid_lock
    private int kid_lock;
    // warn_info
    private int warn_info;
    // setting_working_minute
    private int setting_working_minute;
    // setting_working_second
    private int setting_working_second;
    // time_now_hour
    private int time_now_hour;
    // time_now_minute
    private int time_now_minute;
    // time_zone
    private int time_zone;
    // yoghourt_working_time_add
    private int yoghourt_working_time_add;
    // mode
    private int mode;
    //  working_status
    private int working_status;
    
    

    /**
     * @return  working_status
     */
    public int getWorking_status() {
        // working_status is declared last but its accessors come first; position in the class has
        // no effect on behaviour.
        return working_status;
    }

    /**
     * @param   working_status   the  working_status to set
     */
    public void setWorking_status(int working_status) {
        this.working_status = working_status;
    }

    /**
     * @return serialversionuid
     */
    public static long getSerialversionuid() {
        // Static accessor for the serialisation id; it reads no object state.
        return serialVersionUID;
    }

    /**
     * @return protocol_version
     */
    public int getProtocol_version() {
        // A fresh object reports 0 for every field until a setter runs.
        return protocol_version;
    }

    /**
     * @return product_type
     */
    public int getProduct_type() {
        return product_type;
    }

    /**
     * @return power
     */
    public int getPower() {
        // power and appointment_power are separate fields; setting one never changes the other.
        return power;
    }

    /**
     * @return micro_wave_steam
     */
    public int getMicro_wave_steam() {
        return micro_wave_steam;
    }

    /**
     * @return light_wave
     */
    public int getLight_wave() {
        return light_wave;
    }

    /**
     * @return intellegent
     */
    public int getIntellegent() {
        return intellegent;
    }

    /**
     * @return combination
     */
    public int getCombination() {
        return combination;
    }

    /**
     * @return menu
     */
    public int getMenu() {
        return menu;
    }

    /**
     * @return weight
     */
    public int getWeight() {
        return weight;
    }

    /**
     * @return appointment_power
     */
    public int getAppointment_power() {
        return appointment_power;
    }

    /**
     * @return appointment_hour
     */
    public int getAppointment_hour() {
        return appointment_hour;
    }

    /**
     * @return appointment_minute
     */
    public int getAppointment_minute() {
        return appointment_minute;
    }

    /**
     * @return voice_power
     */
    public int getVoice_power() {
        return voice_power;
    }

    /**
     * @return kid_lock
     */
    public int getKid_lock() {
        return kid_lock;
    }

    /**
     * @return warn_info
     */
    public int getWarn_info() {
        return warn_info;
    }

    /**
     * @return setting_working_minute
     */
    public int getSetting_working_minute() {
        return setting_working_minute;
    }

    /**
     * @return setting_working_second
     */
    public int getSetting_working_second() {
        return setting_working_second;
    }

    /**
     * @return time_now_hour
     */
    public int getTime_now_hour() {
        return time_now_hour;
    }

    /**
     * @return time_now_minute
     */
    public int getTime_now_minute() {
        return time_now_minute;
    }

    /**
     * @return time_zone
     */
    public int getTime_zone() {
        return time_zone;
    }

    /**
     * @return yoghourt_working_time_add
     */
    public int getYoghourt_working_time_add() {
        return yoghourt_working_time_add;
    }

    /**
     * @return mode
     */
    public int getMode() {
        return mode;
    }

    /**
     * @param protocol_version
     *            the protocol_version to set
     */
    public void setProtocol_version(int protocol_version) {
        // Setters store any int as given, with no range checks.
        this.protocol_version = protocol_version;
    }

    /**
     * @param product_type
     *            the product_type to set
     */
    public void setProduct_type(int product_type) {
        this.product_type = product_type;
    }

    /**
     * @param power
     *            the power to set
     */
    public void setPower(int power) {
        this.power = power;
    }

    /**
     * @param micro_wave_steam
     *            the micro_wave_steam to set
     */
    public void setMicro_wave_steam(int micro_wave_steam) {
        this.micro_wave_steam = micro_wave_steam;
    }

    /**
     * @param light_wave
     *            the light_wave to set
     */
    public void setLight_wave(int light_wave) {
        this.light_wave = light_wave;
    }

    /**
     * @param intellegent
     *            the intellegent to set
     */
    public void setIntellegent(int intellegent) {
        this.intellegent = intellegent;
    }

    /**
     * @param combination
     *            the combination to set
     */
    public void setCombination(int combination) {
        this.combination = combination;
    }

    /**
     * @param menu
     *            the menu to set
     */
    public void setMenu(int menu) {
        this.menu = menu;
    }

    /**
     * @param weight
     *            the weight to set
     */
    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * @param appointment_power
     *            the appointment_power to set
     */
    public void setAppointment_power(int appointment_power) {
        this.appointment_power = appointment_power;
    }

    /**
     * @param appointment_hour
     *            the appointment_hour to set
     */
    public void setAppointment_hour(int appointment_hour) {
        // Appointment hour and minute are stored separately and not normalised, so a minute of 90
        // stays 90 rather than rolling into the hour.
        this.appointment_hour = appointment_hour;
    }

    /**
     * @param appointment_minute
     *            the appointment_minute to set
     */
    public void setAppointment_minute(int appointment_minute) {
        this.appointment_minute = appointment_minute;
    }

    /**
     * @param voice_power
     *            the voice_power to set
     */
    public void setVoice_power(int voice_power) {
        this.voice_power = voice_power;
    }

    /**
     * @param kid_lock
     *            the kid_lock to set
     */
    public void setKid_lock(int kid_lock) {
        this.kid_lock = kid_lock;
    }

    /**
     * @param warn_info
     *            the warn_info to set
     */
    public void setWarn_info(int warn_info) {
        this.warn_info = warn_info;
    }

    /**
     * @param setting_working_minute
     *            the setting_working_minute to set
     */
    public void setSetting_working_minute(int setting_working_minute) {
        // The working time is split into minutes and seconds; 2 and 30 together mean 150 seconds.
        // Nothing here combines or normalises the two.
        this.setting_working_minute = setting_working_minute;
    }

    /**
     * @param setting_working_second
     *            the setting_working_second to set
     */
    public void setSetting_working_second(int setting_working_second) {
        this.setting_working_second = setting_working_second;
    }

    /**
     * @param time_now_hour
     *            the time_now_hour to set
     */
    public void setTime_now_hour(int time_now_hour) {
        // Current hour and minute are separate from time_zone; setting the clock fields does not
        // adjust the zone, or the reverse.
        this.time_now_hour = time_now_hour;
    }

    /**
     * @param time_now_minute
     *            the time_now_minute to set
     */
    public void setTime_now_minute(int time_now_minute) {
        this.time_now_minute = time_now_minute;
    }

    /**
     * @param time_zone
     *            the time_zone to set
     */
    public void setTime_zone(int time_zone) {
        this.time_zone = time_zone;
    }

    /**
     * @param yoghourt_working_time_add
     *            the yoghourt_working_time_add to set
     */
    public void setYoghourt_working_time_add(int yoghourt_working_time_add) {
        // Stored as given; the class attaches no unit to this value.
        this.yoghourt_working_time_add = yoghourt_working_time_add;
    }

    /**
     * @param mode
     *            the mode to set
     */
    public void setMode(int mode) {
        // mode is independent of working_status; changing one does not touch the other.
        this.mode = mode;
    }

    /**
     * Object.clone copies every field; all are int, so the copy shares no state with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
