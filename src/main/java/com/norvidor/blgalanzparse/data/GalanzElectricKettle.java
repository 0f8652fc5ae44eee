package com.norvidor.blgalanzparse.data;

import java.io.Serializable;

/**
 * 格兰仕电热水壶状态数据
 */
public class GalanzElectricKettle implements Serializable, Cloneable {

    /**
     * Changing this value makes previously serialised kettle objects fail to deserialise.
     */
    private static final long serialVersionUID = -7544261980692020021L;

    // power
    private int power;
    // menu
    private int menu;
    // function_choose
    private int function_choose;
    // contemprary_temper
    private int contemprary_temper;
    // appointment_hour
    private int appointment_hour;
    // clean_left_time
    private int clean_left_time;
    // error
    private int error;
    // protocol_version
    private int protocol_version;

    /**
     * @return power
     */
    public int getPower() {
        // Getters return the stored values unchanged; a fresh object reports 0 for every field.
        return power;
    }

    /**
     * @return menu
     */
    public int getMenu() {
        return menu;
    }

    /**
     * @return function_choose
     */
    public int getFunction_choose() {
        return function_choose;
    }

    /**
     * @return contemprary_temper
     */
    public int getContemprary_temper() {
        return contemprary_temper;
    }

    /**
     * @return appointment_hour
     */
    public int getAppointment_hour() {
        return appointment_hour;
    }

    /**
     * @return clean_left_time
     */
    public int getClean_left_time() {
        return clean_left_time;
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
        // Setters store values as given, with no range checks; the class itself gives the numbers
        // no meaning.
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
     * @param function_choose
     *            the function_choose to set
     */
    public void setFunction_choose(int function_choose) {
        this.function_choose = function_choose;
    }

    /**
     * @param contemprary_temper
     *            the contemprary_temper to set
     */
    public void setContemprary_temper(int contemprary_temper) {
        this.contemprary_temper = contemprary_temper;
    }

    /**
     * @param appointment_hour
     *            the appointment_hour to set
     */
    public void setAppointment_hour(int appointment_hour) {
        this.appointment_hour = appointment_hour;
    }

    /**
     * @param clean_left_time
     *            the clean_left_time to set
     */
    public void setClean_left_time(int clean_left_time) {
        this.clean_left_time = clean_left_time;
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
     * Object.clone copies every field; all fields are int, so the copy shares no state with the
     * original and can be changed independently.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
