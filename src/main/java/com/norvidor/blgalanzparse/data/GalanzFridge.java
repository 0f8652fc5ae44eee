package com.norvidor.blgalanzparse.data;

import java.io.Serializable;

/**
 * 格兰仕冰箱状态数据
 */
public class GalanzFridge implements Serializable, Cloneable {

    /**
     * Changing this value makes previously serialised fridge objects fail to deserialise.
     */
    private static final long serialVersionUID = 2152167279303594239L;

    // fridge_type 冰箱类型
    private int fridge_type;
    // cold_closet_setTemper 冷藏室设置温度
    private int cold_closet_setTemper;
    // varied_closet_setTemper 变温室设置温度
    private int varied_closet_setTemper;
    // frozen_closet_setTemper 冷冻室设置温度
    private int frozen_closet_setTemper;
    // mode 控制模式
    private int mode;
    // warn_code 警报码
    private int warn_code;
    // error_code 故障码
    private int error_code;
    // cold_closet_realTemper 冷藏室实际温度
    private int cold_closet_realTemper;
    // varied_closet_realTemper 变温室实际温度
    private int varied_closet_realTemper;
    // frozen_closet_realTemper 冷冻室实际温度
    private int frozen_closet_realTemper;

    /**
     * @return fridge_type
     */
    public int getFridge_type() {
        // A fresh object reports 0 for every field until a setter runs.
        return fridge_type;
    }

    /**
     * @return cold_closet_setTemper
     */
    public int getCold_closet_setTemper() {
        // Set temperatures and real temperatures are separate fields; writing a set value does not
        // change the matching real one.
        return cold_closet_setTemper;
    }

    /**
     * @return varied_closet_setTemper
     */
    public int getVaried_closet_setTemper() {
        return varied_closet_setTemper;
    }

    /**
     * @return frozen_closet_setTemper
     */
    public int getFrozen_closet_setTemper() {
        return frozen_closet_setTemper;
    }

    /**
     * @return mode
     */
    public int getMode() {
        return mode;
    }

    /**
     * @return warn_code
     */
    public int getWarn_code() {
        return warn_code;
    }

    /**
     * @return error_code
     */
    public int getError_code() {
        return error_code;
    }

    /**
     * @return cold_closet_realTemper
     */
    public int getCold_closet_realTemper() {
        return cold_closet_realTemper;
    }

    /**
     * @return varied_closet_realTemper
     */
    public int getVaried_closet_realTemper() {
        return varied_closet_realTemper;
    }

    /**
     * @return frozen_closet_realTemper
     */
    public int getFrozen_closet_realTemper() {
        return frozen_closet_realTemper;
    }

    /**
     * @param fridge_type
     *            the fridge_type to set
     */
    public void setFridge_type(int fridge_type) {
        this.fridge_type = fridge_type;
    }

    /**
     * @param cold_closet_setTemper
     *            the cold_closet_setTemper to set
     */
    public void setCold_closet_setTemper(int cold_closet_setTemper) {
        // Setters store any int as given, negative values included; there is no clamp or range
        // check.
        this.cold_closet_setTemper = cold_closet_setTemper;
    }

    /**
     * @param varied_closet_setTemper
     *            the varied_closet_setTemper to set
     */
    public void setVaried_closet_setTemper(int varied_closet_setTemper) {
        this.varied_closet_setTemper = varied_closet_setTemper;
    }

    /**
     * @param frozen_closet_setTemper
     *            the frozen_closet_setTemper to set
     */
    public void setFrozen_closet_setTemper(int frozen_closet_setTemper) {
        this.frozen_closet_setTemper = frozen_closet_setTemper;
    }

    /**
     * @param mode
     *            the mode to set
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * @param warn_code
     *            the warn_code to set
     */
    public void setWarn_code(int warn_code) {
        this.warn_code = warn_code;
    }

    /**
     * @param error_code
     *            the error_code to set
     */
    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    /**
     * @param cold_closet_realTemper
     *            the cold_closet_realTemper to set
     */
    public void setCold_closet_realTemper(int cold_closet_realTemper) {
        this.cold_closet_realTemper = cold_closet_realTemper;
    }

    /**
     * @param varied_closet_realTemper
     *            the varied_closet_realTemper to set
     */
    public void setVaried_closet_realTemper(int varied_closet_realTemper) {
        this.varied_closet_realTemper = varied_closet_realTemper;
    }

    /**
     * @param frozen_closet_realTemper
     *            the frozen_closet_realTemper to set
     */
    public void setFrozen_closet_realTemper(int frozen_closet_realTemper) {
        this.frozen_closet_realTemper = frozen_closet_realTemper;
    }

    /**
     * This override is protected, unlike the public clone in the other data classes, so only this
     * package and subclasses can call it. Fields are all int, so the copy shares no state.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
