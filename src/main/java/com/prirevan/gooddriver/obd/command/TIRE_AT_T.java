/*
 * Reads one wheel's tire sensor data, with the wheel fixed when the command is created.
 * newInstance validates the index, and analyzeAT clears the previous reading and then fills
 * pressure, temperature and status from the first pattern match for this wheel. The status getters
 * report false while the reading is unsupported. setDataOld and exchange adjust a reading after
 * parsing, and the leak and power-off flags are set by callers and kept through exchange.
 */
package com.prirevan.gooddriver.obd.command;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 读取轮胎胎压（ATT0 到 ATT3）
 * <p>
 * The device answers "i Pp Tt Sss": wheel index, pressure in psi, temperature in ℃ and a status
 * byte in hex (bit 0 sensor battery low, bit 1 sensor error, bit 2 trouble, bit 3 new reading
 * since the last read). Example: "0 P35.0 T55 S08".
 */
public class TIRE_AT_T extends DATA_AT_CUSTOM {

    public static final int LEFT_FRONT = 0;
    public static final int RIGHT_FRONT = 1;
    public static final int LEFT_BACK = 2;
    public static final int RIGHT_BACK = 3;

    /**
     * These masks are tested against mStatus by the status getters.
     */
    private static final int STATUS_BATTERY_LOW = 0x01;
    private static final int STATUS_ERROR = 0x02;
    private static final int STATUS_UPDATE = 0x08;

    /**
     * Matches a wheel digit 0 to 3, signed decimal pressure and temperature, and two hex status
     * digits with no spaces between fields; find() takes the first match anywhere in the answer.
     */
    private static final Pattern PATTERN = Pattern.compile("([0-3])P(-?[0-9]+(?:\\.[0-9]+)?)T(-?[0-9]+(?:\\.[0-9]+)?)S([0-9A-Fa-f]{2})");

    private int mIndex;
    private float mPressure = DATA_VALUE.NAN_VALUE;
    private float mTemperature = DATA_VALUE.NAN_VALUE;
    private int mStatus = 0;
    /**
     * analyzeAT does not set these flags; callers set them, and exchange carries them over to the
     * new wheel.
     */
    private boolean isPressureLeak = false;
    private boolean isPowerOff = false;

    private TIRE_AT_T(int index) {
        super("T" + index);
        mIndex = index;
    }

    public static TIRE_AT_T newInstance(int index) {
        // The index is validated first, so an index outside 0 to 3 throws and no instance is
        // created with a bad wheel.
        checkIndex(index);
        return new TIRE_AT_T(index);
    }

    /**
     * 轮胎号只能是 0 到 3
     */
    public static void checkIndex(int index) {
        if (index < 0 || index > 3) throw new IllegalArgumentException("illegal tire index " + index);
    }

    /**
     * -1: 多个轮胎
     */
    public static String getTireName(int index) {
        // -1 names tires in general, and any other value outside 0 to 3 throws.
        switch (index) {
            case -1:
                return "轮胎";
            case LEFT_FRONT:
                return "左前轮";
            case RIGHT_FRONT:
                return "右前轮";
            case LEFT_BACK:
                return "左后轮";
            case RIGHT_BACK:
                return "右后轮";
            default:
                throw new IllegalArgumentException("illegal tire index " + index);
        }
    }

    public static String getDeviceName(int index) {
        return getTireName(index) + "传感器";
    }

    @Override
    protected void analyzeAT(String formatResultString) {
        super.analyzeAT(formatResultString);
        // Cleared before parsing, so a missing, unmatched or other-wheel answer leaves the reading
        // unsupported instead of stale.
        mPressure = DATA_VALUE.NAN_VALUE;
        mTemperature = DATA_VALUE.NAN_VALUE;
        mStatus = 0;
        if (formatResultString == null) return;
        Matcher matcher = PATTERN.matcher(formatResultString);
        if (!matcher.find()) return;
        try {
            // An answer for another wheel is ignored and leaves the cleared values.
            if (Integer.parseInt(matcher.group(1)) != mIndex) return;
            float pressure = Float.parseFloat(matcher.group(2));
            float temperature = Float.parseFloat(matcher.group(3));
            int status = Integer.parseInt(matcher.group(4), 16);
            // Fields are set only after all three values parse, so a failed parse never stores
            // part of a reading.
            mPressure = pressure;
            mTemperature = temperature;
            mStatus = status;
        } catch (NumberFormatException ignored) {
        }
    }

    @Override
    public boolean isSupport() {
        // Pressure and temperature must both be valid, and the status getters return false
        // otherwise.
        return DATA_VALUE.isSupport(mPressure) && DATA_VALUE.isSupport(mTemperature);
    }

    public int getIndex() {
        return mIndex;
    }

    /**
     * 胎压，单位 psi
     */
    public float getPressure() {
        return mPressure;
    }

    /**
     * 胎温，单位 ℃
     */
    public float getTemperature() {
        return mTemperature;
    }

    public boolean isBatteryLow() {
        return isSupport() && (mStatus & STATUS_BATTERY_LOW) != 0;
    }

    /**
     * 传感器数据错误
     */
    public boolean isErrorData() {
        return isSupport() && (mStatus & STATUS_ERROR) != 0;
    }

    /**
     * 是否是自上次读取后的新数据
     */
    public boolean isUpdate() {
        return isSupport() && (mStatus & STATUS_UPDATE) != 0;
    }

    public boolean isPressureLeak() {
        return isPressureLeak;
    }

    public void setPressureLeak(boolean pressureLeak) {
        isPressureLeak = pressureLeak;
    }

    public boolean isPowerOff() {
        return isPowerOff;
    }

    public void setPowerOff(boolean powerOff) {
        isPowerOff = powerOff;
    }

    /**
     * 老设备报告的是绝对压力：减去车身（大气）压强得到胎压。车身压强无效时不变。
     */
    public void setDataOld(float bodyPressure) {
        // For example, an absolute 49.5 psi with a body pressure of 14.5 gives 35.0; a zero,
        // negative or invalid body pressure changes nothing.
        if (isSupport() && DATA_VALUE.isSupport(bodyPressure) && bodyPressure > 0) {
            mPressure = OBD_MODE1.formatN1(mPressure - bodyPressure);
        }
    }

    /**
     * 按位置映射交换轮胎：map[原位置] = 新位置，map 为空时返回自己
     */
    public TIRE_AT_T exchange(int[] map) {
        // map[i] is the new position of wheel i; a null or wrong-length map, or an unchanged
        // position, returns this same object.
        if (map == null || map.length != 4) return this;
        int index = map[mIndex];
        if (index == mIndex) return this;
        // A new object carries the reading, flags and time, and a map entry outside 0 to 3 makes
        // newInstance throw.
        TIRE_AT_T tire = newInstance(index);
        tire.mPressure = mPressure;
        tire.mTemperature = mTemperature;
        tire.mStatus = mStatus;
        tire.isPressureLeak = isPressureLeak;
        tire.isPowerOff = isPowerOff;
        tire.setTime(getTime());
        return tire;
    }

    /**
     * 模拟的应答
     */
    public String getSimulationResultString(int pressure, int temperature) {
        // Wheel 0 with 35 and 55 gives "0 P35.0 T55 S08" followed by two carriage returns and ">",
        // with the status marked as new data.
        return String.format(Locale.US, "%d P%d.0 T%d S%02X\r\r>", mIndex, pressure, temperature, STATUS_UPDATE);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TIRE_AT_T)) return false;
        TIRE_AT_T other = (TIRE_AT_T) o;
        // Status and flags are not compared; equal objects share index and pressure, so they also
        // share a hash code.
        return other.mIndex == mIndex && other.mPressure == mPressure && other.mTemperature == mTemperature;
    }

    @Override
    public int hashCode() {
        return mIndex * 31 + Float.floatToIntBits(mPressure);
    }
}
