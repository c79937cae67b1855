/*
 * Abstract temperature reader whose package-private constructor keeps bank and sensor only for the
 * name. Its final analyzeOBD reads the first word of the first line with four or more hex
 * characters as 0.1·raw − 40, so 0x1F40 gives 760.
 */
package com.prirevan.gooddriver.obd.command;

public abstract class MODE1_CATEMP extends OBD_MODE1 {

	private int bank;
	private int sensor;

	MODE1_CATEMP(int pid, int bank, int sensor) {
		super(pid);
		this.bank = bank;
		this.sensor = sensor;
	}

	@Override
    public final String getName() {
        return "催化器温度 Bank" + bank + "传感器" + sensor;
    }

    @Override
    protected final void analyzeOBD(String[] lineArray) {
		for (String result : lineArray) {
			if (result.length() >= 4) {
                setValue(OBD_MODE1.ObdFormat.formatN1(0.1f * Integer.parseInt(result.substring(0, 4), 16) - 40));
				return;
			}
		}
	}

    /**
     * 温度是否过高
     */
    public final boolean isTooHigh() {
        // Checks isSupport() before getValue(), so an unsupported command never reports too high.
        return isSupport() && isTooHigh(getValue());
    }

    /**
     * 温度是否过高
     */
    public static boolean isTooHigh(float temperature) {
        // Strict comparison: 800 is not too high, 800.1 is.
        return temperature > 800;
    }

    @Override
    public final String getUnit() {
        return "℃";
    }
}
