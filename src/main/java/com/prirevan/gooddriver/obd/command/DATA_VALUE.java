/*
 * Base for commands that yield one float value, where NAN_VALUE means no reading yet and
 * ERROR_VALUE means a failed reading; mValue starts at NAN_VALUE.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * value
 */
public abstract class DATA_VALUE extends DATA_ALL {

    public static final String RESULT_NODATA = "NODATA\r\n>";

    public static final int NAN_VALUE = -999999;
    public static final int ERROR_VALUE = -989999;

    private float mValue = NAN_VALUE;

    DATA_VALUE(String command) {
        super(command);
    }

    public final float getValue() {
        return mValue;
    }

    final void setValue(float value) {
        mValue = value;
    }

    /**
     * True after setValue stores anything but NAN_VALUE, including ERROR_VALUE, so hasData can be
     * true while isSupport is false.
     */
    public final boolean hasData() {
        return getValue() != NAN_VALUE;
    }

    @Override
    public boolean isSupport() {
        return isSupport(getValue());
    }

    public static boolean isSupport(float value) {//为0也算有数据
        return value != NAN_VALUE && value != ERROR_VALUE;
    }

}
