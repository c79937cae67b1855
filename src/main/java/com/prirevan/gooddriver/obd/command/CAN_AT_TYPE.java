/*
 * Builds an ATTYPE command from a brand code and a series code, each written as two hexadecimal
 * digits, and getCommand maps brand and series names to those codes. For example, brand 7 and
 * series 2 give ATTYPE0702. The codes are kept so callers can read back what was sent.
 */
package com.prirevan.gooddriver.obd.command;

public class CAN_AT_TYPE extends CAN_AT_COMMAND {

    public static final int TYPE_BRAND_UNKNOWN = 0;
    public static final int TYPE_BRAND_DAZONG = 1;
    public static final int TYPE_BRAND_FENGTIAN = 2;
    public static final int TYPE_BRAND_BENTIAN = 3;
    public static final int TYPE_BRAND_FUTE = 4;
    public static final int TYPE_BRAND_TONGYONG = 5;
    public static final int TYPE_BRAND_RICHAN = 6;
    public static final int TYPE_BRAND_MAZIDA = 7;

    /**
     * A series code is chosen only for TYPE_BRAND_MAZIDA; every other brand gets
     * TYPE_SERIES_UNKNOWN.
     */
    public static final int TYPE_SERIES_UNKNOWN = 0;
    public static final int TYPE_SERIES_01 = 1;
    public static final int TYPE_SERIES_02 = 2;
    public static final int TYPE_SERIES_03 = 3;

    private final int brandType;
    private final int seriesType;

    public CAN_AT_TYPE(int brandType, int seriesType) {
        super("TYPE" + formatType(brandType) + formatType(seriesType));
        this.brandType = brandType;
        this.seriesType = seriesType;
    }

    public int getBrandType() {
        return brandType;
    }

    public int getSeriesType() {
        return seriesType;
    }

    /**
     * Zero-pads single hex digits, so 10 becomes 0a. Values above 255 give three or more digits,
     * and negative values give eight.
     */
    private static String formatType(int type) {
        String _type = Integer.toHexString(type);
        if (_type.length() == 1) _type = "0" + _type;
        return _type;
    }

    /**
     * Returns null for a null name or for any name outside the listed brands. Names must match
     * exactly, case and spacing included.
     */
    public static CAN_AT_TYPE getCommand(String brandName, String seriesName) {
        if (brandName == null || seriesName == null) return null;
        int brandType;
        int seriesType = 0;
        if (brandName.equals("大众") || brandName.equals("斯柯达")) {
            brandType = CAN_AT_TYPE.TYPE_BRAND_DAZONG;
        } else if (brandName.equals("丰田")) {
            brandType = CAN_AT_TYPE.TYPE_BRAND_FENGTIAN;
        } else if (brandName.equals("本田")) {
            brandType = CAN_AT_TYPE.TYPE_BRAND_BENTIAN;
        } else if (brandName.equals("福特")) {
            brandType = CAN_AT_TYPE.TYPE_BRAND_FUTE;
        } else if (brandName.equals("别克") || brandName.equals("雪佛兰") || brandName.equals("凯迪拉克")) {
            brandType = CAN_AT_TYPE.TYPE_BRAND_TONGYONG;
        } else if (brandName.equals("日产")) {
            brandType = CAN_AT_TYPE.TYPE_BRAND_RICHAN;
        } else if (brandName.equals("马自达")) {
            brandType = CAN_AT_TYPE.TYPE_BRAND_MAZIDA;
            // This brand is accepted only with one of the listed series names. Any other series
            // drops it to unknown, so the method returns null.
            if (seriesName.equals("CX-4") || seriesName.equals("阿特兹")
                    || seriesName.equals("马自达6 ATENZA阿特兹")
                    || seriesName.equals("马自达ATENZ...")) {
                seriesType = CAN_AT_TYPE.TYPE_SERIES_02;
            } else if (seriesName.equals("Mazda5")) {
                seriesType = CAN_AT_TYPE.TYPE_SERIES_03;
            } else {
                brandType = CAN_AT_TYPE.TYPE_BRAND_UNKNOWN;
            }
        } else {
            brandType = CAN_AT_TYPE.TYPE_BRAND_UNKNOWN;
        }

        if (brandType == CAN_AT_TYPE.TYPE_BRAND_UNKNOWN) {
            return null;
        } else {
            return new CAN_AT_TYPE(brandType, seriesType);
        }
    }
}
