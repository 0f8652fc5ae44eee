/*
 * Holds one washing machine's state as plain int values, each written and read through its own
 * setter and getter with no conversion. Instances are Serializable and Cloneable, so a caller can
 * snapshot the whole state with clone() and change the copy without touching the original.
 */
package com.norvidor.blgalanzparse.data;

import java.io.Serializable;

public class GalanzWashingMachine implements Serializable, Cloneable {

    /**
     * Fixed so a serialized object stays readable after fields are added or removed: a field
     * missing from an older stream is left at 0, and a field the class no longer has is dropped.
     */
    private static final long serialVersionUID = -1056211286929609210L;

    /**
     * Every field starts at 0 until its setter runs, so a stored 0 cannot be told apart from a
     * value that was never set.
     */
    private int washing_maching_type;
    
    private int product_type;
    
    private int device_version_type;
    
    private int door_status;
    
    private int left_time;
    
    private int water_level;
    
    private int washing_time;
    
    private int rinse_times;
    
    private int dehydrate_time;
    
    private int appointment_time;
    
    private int air_drying;

    private int function;
    
    private int procedure_choose;
    
    private int temper;

    private int rotate_speed;
    
    private int washing_and_rinse;

    private int machine_status;

    private int error_code;
    
    public int getWashing_maching_type() {
        return washing_maching_type;
    }

    public int getProduct_type() {
		return product_type;
	}

	public int getDevice_version_type() {
		return device_version_type;
	}

	public int getDoor_status() {
        return door_status;
    }

    public int getLeft_time() {
        return left_time;
    }

    public int getWater_level() {
        return water_level;
    }

    public int getWashing_time() {
        return washing_time;
    }

    public int getRinse_times() {
        return rinse_times;
    }

    public int getDehydrate_time() {
        return dehydrate_time;
    }

    public int getAppointment_time() {
        return appointment_time;
    }

    public int getAir_drying() {
        return air_drying;
    }

    public int getFunction() {
        return function;
    }

    public int getProcedure_choose() {
        return procedure_choose;
    }

    public int getTemper() {
        return temper;
    }

    public int getRotate_speed() {
        return rotate_speed;
    }

    public int getWashing_and_rinse() {
        return washing_and_rinse;
    }

    public int getMachine_status() {
        return machine_status;
    }

    public int getError_code() {
        return error_code;
    }
    
    /**
     * Setters store the value exactly as given, with no range check, so negative or unknown codes
     * pass through unchanged.
     */
    public void setWashing_maching_type(int washing_maching_type) {
        this.washing_maching_type = washing_maching_type;
    }

    public void setProduct_type(int product_type) {
		this.product_type = product_type;
	}

	public void setDevice_version_type(int device_version_type) {
		this.device_version_type = device_version_type;
	}

	public void setDoor_status(int door_status) {
        this.door_status = door_status;
    }

    public void setLeft_time(int left_time) {
        this.left_time = left_time;
    }

    public void setWater_level(int water_level) {
        this.water_level = water_level;
    }

    public void setWashing_time(int washing_time) {
        this.washing_time = washing_time;
    }

    public void setRinse_times(int rinse_times) {
        this.rinse_times = rinse_times;
    }

    public void setDehydrate_time(int dehydrate_time) {
        this.dehydrate_time = dehydrate_time;
    }

    public void setAppointment_time(int appointment_time) {
        this.appointment_time = appointment_time;
    }

    public void setAir_drying(int air_drying) {
        this.air_drying = air_drying;
    }

    public void setFunction(int function) {
        this.function = function;
    }

    public void setProcedure_choose(int procedure_choose) {
        this.procedure_choose = procedure_choose;
    }

    public void setTemper(int temper) {
        this.temper = temper;
    }

    public void setRotate_speed(int rotate_speed) {
        this.rotate_speed = rotate_speed;
    }

    public void setWashing_and_rinse(int washing_and_rinse) {
        this.washing_and_rinse = washing_and_rinse;
    }

    public void setMachine_status(int machine_status) {
        this.machine_status = machine_status;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    /**
     * Widens the inherited protected clone to public. Object.clone copies each int field bit for
     * bit, which gives a fully independent copy because no field refers to another object; the
     * declared CloneNotSupportedException is not thrown, since the class implements Cloneable.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
    
}
