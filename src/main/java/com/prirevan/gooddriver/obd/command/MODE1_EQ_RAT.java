/*
 * Decodes two words for one bank and sensor. The first becomes the main value as 2·raw/65535. The
 * second becomes a current kept apart and read through getValue2. Each loop scans on its own, so
 * the two words may come from different lines.
 */
package com.prirevan.gooddriver.obd.command;

public abstract class MODE1_EQ_RAT extends OBD_MODE1 {

	private int bank;
	private int sensor;

    /**
     * Holds -999999 until a line of eight or more hex characters is parsed; a parse without such a
     * line keeps the earlier current.
     */
    private float mA = -999999;

	MODE1_EQ_RAT(int pid, int bank, int sensor) {
		super(pid);

        this.bank = bank;
        this.sensor = sensor;
	}

	@Override
    public final String getName() {
        return "当量比 Bank" + bank + "传感器" + sensor;
    }

	@Override
	protected final void analyzeOBD(String[] lineArray) {
		for (String result : lineArray) {
			if (result.length() >= 4) {
                int value1 = Integer.parseInt(result.substring(0, 4), 16);
                // A raw zero is stored as 1, not 0; 0x8000 otherwise gives 65536/65535, about 1.0.
                if (value1 == 0) {
                    setValue(1);
                } else {
                    setValue(OBD_MODE1.ObdFormat.formatN3(2 * value1 / 65535f));
                }
				break;
			}
		}

        // Bytes 2-3 map to 128·raw/32768 − 128, so 0x8000 gives 0, 0x0000 gives −128 and 0xFFFF
        // about 127.996.
        for (String result : lineArray) {
            if (result.length() >= 8) {
                // 电流
                mA = OBD_MODE1.ObdFormat.formatN2(128 * (Integer.parseInt(result.substring(4, 8), 16)) / 32768f - 128);
                break;
            }
        }
	}

    /**
     * λ
     */
    public final float getLambda() {
        return getValue();
    }

    /**
     * 氧电流
     */
    public final String getName2() {
        return "氧传感器电流 Bank" + bank + "传感器" + sensor;
    }
    public final float getValue2() {
        return mA;
    }

    @Override
    public final String getUnit() {
        return "";
    }
    public final String getUnit2() {
        return "mA";
    }
}
