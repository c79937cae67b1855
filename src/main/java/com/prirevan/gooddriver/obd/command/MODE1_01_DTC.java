package com.prirevan.gooddriver.obd.command;

/**
 * 故障灯状态和故障码数量
 * <p>
 * Byte A: bit 7 is the malfunction indicator lamp, bits 0-6 the number of confirmed codes. The
 * value is the number of codes.
 */
public class MODE1_01_DTC extends OBD_MODE1 {

    private boolean isLightOn = false;

    public MODE1_01_DTC() {
        super(0x01);
    }

    @Override
    protected void analyzeOBD(String[] pids) {
        int count = -1;
        boolean lightOn = false;
        for (String pid : pids) {
            if (pid.length() >= 2) {
                int a = Integer.parseInt(pid.substring(0, 2), 16);
                // Several ECUs may answer; their codes add up and any lit lamp counts.
                if ((a & 0x80) != 0) lightOn = true;
                count = (count < 0 ? 0 : count) + (a & 0x7F);
            }
        }
        if (count >= 0) {
            setValue(count);
            isLightOn = lightOn;
        }
    }

    /**
     * 故障码数量，不支持时为0
     */
    public int getCount() {
        return isSupport() ? (int) getValue() : 0;
    }

    public boolean hasTroubleCode() {
        return getCount() > 0;
    }

    public boolean isLightOn() {
        return isSupport() && isLightOn;
    }

    @Override
    protected String formatSampleValue(float value) {
        int count = value > 0 ? Math.min((int) value, 0x7F) : 0;
        int a = count > 0 ? (0x80 | count) : 0;
        return toHex(Integer.toHexString(a), 2) + "076500";
    }

    @Override
    public String getName() {
        return "故障码数量";
    }

    @Override
    public String getUnit() {
        return "个";
    }
}
