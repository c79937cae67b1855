/*
 * Maps the first byte of a PID 0x51 reply to a fixed Chinese fuel-type label, kept in fuelType
 * rather than as a numeric value. Support is taken from hasData. getFuelType looks for the first
 * string with two hex characters and decides on that string alone.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_51_FUEL_TYPE extends OBD_MODE1
{
    public MODE1_51_FUEL_TYPE()
    {
        super(0x51);
    }

    @Override
    protected void analyzeOBD(String[] rrs)
    {
        // Overwritten on every analysis, so an unknown code or a reply with no usable string
        // resets an earlier label to null.
        fuelType = getFuelType(rrs);
    }

    @Override
    public final boolean isSupport()
    {
        return hasData();
    }

    /**
     * Stays null until analyzeOBD meets a known code.
     */
    private String fuelType = null;

    public String getFuelType()
    {
        return fuelType;
    }

    private String getFuelType(String[] rrs)
    {
        for (String s : rrs)
        {
            if (s.length() >= 2)
            {
                // Codes 0x01–0x08 name single fuels, for example 0x01 gasoline, 0x04 diesel and
                // 0x08 battery. Codes 0x09–0x0F name bi-fuel vehicles, running in order on the
                // fuels of codes 0x01–0x03 and 0x05–0x08.
                int fuelType = Integer.parseInt(s.substring(0, 2), 16);
                if (fuelType == 0x01)
                {
                    return "汽油";
                }
                else if (fuelType == 0x02)
                {
                    return "甲醇";
                }
                else if (fuelType == 0x03)
                {
                    return "乙醇";
                }
                else if (fuelType == 0x04)
                {
                    return "柴油";
                }
                else if (fuelType == 0x05)
                {
                    return "液化石油气";
                }
                else if (fuelType == 0x06)
                {
                    return "压缩天然气";
                }
                else if (fuelType == 0x07)
                {
                    return "丙烷";
                }
                else if (fuelType == 0x08)
                {
                    return "电池";
                }
                else if (fuelType == 0x09)
                {
                    return "使用汽油的双燃料汽车";
                }
                else if (fuelType == 0x0A)
                {
                    return "使用甲醇的双燃料汽车";
                }
                else if (fuelType == 0x0B)
                {
                    return "使用乙醇的双燃料汽车";
                }
                else if (fuelType == 0x0C)
                {
                    return "使用液化石油气的双燃料汽车";
                }
                else if (fuelType == 0x0D)
                {
                    return "使用压缩天然气的双燃料汽车";
                }
                else if (fuelType == 0x0E)
                {
                    return "使用丙烷的双燃料汽车";
                }
                else if (fuelType == 0x0F)
                {
                    return "使用电池的双燃料汽车";
                }
                else
                {
                    // Any other code, including 0x00 and anything above 0x0F, returns null at once
                    // without trying later strings.
                    return null;
                }
            }
        }
        // Reached only when no string in rrs has two or more characters.
        return null;
    }

}
