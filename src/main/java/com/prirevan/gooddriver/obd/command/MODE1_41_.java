/*
 * Decodes a PID 0x41 reply into a 32-slot bit array. The first reply string that holds at least
 * eight hex characters is split into four bytes, A to D. The bits of each byte are stored least
 * significant first, in slots 0–7, 8–15, 16–23 and 24–31. status is replaced only when such a
 * string exists, so getStatus returns null until then. Support comes straight from hasData, not
 * from a numeric value.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_41_ extends OBD_MODE1
{
    private int[] status = null;

    public MODE1_41_()
    {
        super(0x41);
    }

    @Override
    protected void analyzeOBD(String[] rrs)
    {
        for (String s : rrs)
        {
            // Shorter strings are skipped. parseInt throws NumberFormatException if any of the
            // first eight characters is not hex.
            if (s.length() >= 8)
            {
                String tempA = s.substring(0, 2);
                String tempB = s.substring(2, 4);
                String tempC = s.substring(4, 6);
                String tempD = s.substring(6, 8);
                int a = Integer.parseInt(tempA, 16);
                int b = Integer.parseInt(tempB, 16);
                int c = Integer.parseInt(tempC, 16);
                int d = Integer.parseInt(tempD, 16);
                // toBinaryString drops leading zeros, so its length ranges from 1 to 8; slots
                // above the highest set bit keep the array's default 0.
                String sa = Integer.toBinaryString(a);
                String sb = Integer.toBinaryString(b);
                String sc = Integer.toBinaryString(c);
                String sd = Integer.toBinaryString(d);
                // bits of bytes A..D, least significant bit first, 8 slots per byte
                int[] ints = new int[32];
                for (int i = 0; i < sa.length(); i++)
                {
                    // Slot i takes the i-th character from the right, which is bit i. Example: A =
                    // 0x05 gives "101", so slots 0 and 2 are 1 and slot 1 is 0.
                    ints[i] = Integer.parseInt(sa.substring(sa.length() - i - 1, sa.length() - i));
                }
                for (int i = 0; i < sb.length(); i++)
                {
                    ints[i + 8] = Integer.parseInt(sb.substring(sb.length() - i - 1, sb.length() - i));
                }
                for (int i = 0; i < sc.length(); i++)
                {
                    ints[i + 16] = Integer.parseInt(sc.substring(sc.length() - i - 1, sc.length() - i));
                }
                for (int i = 0; i < sd.length(); i++)
                {
                    ints[i + 24] = Integer.parseInt(sd.substring(sd.length() - i - 1, sd.length() - i));
                }
                // Each call builds a fresh array, and getStatus hands out this same array object.
                status = ints;
                // Only the first long-enough string is decoded; any later strings are ignored.
                break;
            }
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
