/*
 * Decodes PID 0x1C into a text label for the OBD standard the vehicle reports. analyzeOBD stores
 * the label in supportOBD, and getOBDSupport hands it back. Support is reported from hasData, so
 * the command counts as supported once any response data exists, whatever its byte value. The
 * label comes from the first byte of the first element that has at least two hex digits.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_1C_OBDSUP extends OBD_MODE1
{
    /**
     * Null until a response is parsed. It stays null if no element had two digits.
     */
    private String supportOBD = null;

    public MODE1_1C_OBDSUP()
    {
        super(0x1c);
    }

    @Override
    protected void analyzeOBD(String[] result_data)
    {
        supportOBD = getOBDSupport(result_data);
    }

    @Override
    public final boolean isSupport()
    {
        // Final, so subclasses cannot change this test.
        return hasData();
    }

    public String getOBDSupport()
    {
        return supportOBD;
    }

    private String getOBDSupport(String[] result_data)
    {
        // Only the first element with two digits decides the label. Later elements are never read.
        for (String str : result_data)
        {
            if (str.length() < 2)
                continue;

            int value = Integer.parseInt(str.substring(0, 2), 16);

            // Maps 1 to 17 to named standards: "06" gives "EOBD". Values 0 and 18 to 250 fall to
            // the reserved label, and 251 to 255 fall to the last branch.
            if (value == 1)
                return "OBD II (Califomia ARB)";
            else if (value == 2)
                return "OBD (Federal EPA)";
            else if (value == 3)
                return "OBD and OBD II";
            else if (value == 4)
                return "OBD I";
            else if (value == 5)
                return "Not OBD";
            else if (value == 6)
                return "EOBD";
            else if (value == 7)
                return "EOBD and OBD II";
            else if (value == 8)
                return "EOBD and OBD";
            else if (value == 9)
                return "EOBD,OBD and OBD II";
            else if (value == 10)
                return "IOBD";
            else if (value == 11)
                return "JOBD and OBD II";
            else if (value == 12)
                return "JOBD and EOBD";
            else if (value == 13)
                return "JOBD,EOBD,and OBD II";
            else if (value == 14)
                return "EURO IV B1";
            else if (value == 15)
                return "EURO V B2";
            else if (value == 16)
                return "RURO C";
            else if (value == 17)
                return "EMD";
            else if (value <= 250)
                return "ISO/SAE reserved";
            else
                return "ISO/SAE - Not available for assignment";
        }
        // Reached only when every element is shorter than two characters.
        return null;
    }

}
