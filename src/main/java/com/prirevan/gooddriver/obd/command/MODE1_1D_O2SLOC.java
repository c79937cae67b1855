/*
 * Decodes PID 0x1D into an array of eight bits. The first byte is stored least-significant bit
 * first, so status[0] is bit 0. The array stays null until a response with two hex digits has been
 * parsed.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_1D_O2SLOC extends OBD_MODE1
{
    private int status[] = null;
    public MODE1_1D_O2SLOC()
    {
        super(0x1d);
    }

    @Override
    protected void analyzeOBD(String[] result_data)
    {
        for (String str : result_data)
        {
            if (str.length() < 2)
                continue;

            // toBinaryString drops leading zeros, so the loop fills only the low bits. The rest
            // keep the array's default 0. For example, "05" gives "101" and status
            // {1,0,1,0,0,0,0,0}.
            String statusStr = Integer.toBinaryString(Integer.parseInt(str.substring(0, 2), 16));
            int[] statusInt = new int[8];
            for (int i = 0; i < statusStr.length(); i++)
            {
                statusInt[i] = Integer.parseInt(statusStr.substring(statusStr.length() - i - 1, statusStr.length() - i));
            }
            status = statusInt;
            return;
        }
    }

    @Override
    public final boolean isSupport()
    {
        return hasData();
    }

    public int[] getStatus()
    {
        return status;
    }

}
