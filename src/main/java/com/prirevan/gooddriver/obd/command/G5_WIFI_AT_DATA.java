/*
 * Parses a reply of digits followed by '&' into a data length, recording -2 for an error reply and
 * -1 for anything that cannot be parsed. Callers report bytes they receive through
 * updateBufferLength. The next analyzeAT uses whether any bytes arrived since the previous
 * analysis to set isFirst, and then resets the byte count. Retry counting through reTryIfNeed and
 * the onBufferLengthUpdate hook for subclasses work on the same instance state.
 */
package com.prirevan.gooddriver.obd.command;

public abstract class G5_WIFI_AT_DATA extends G5_WIFI_AT_COMMAND
{
    public static final int DATA_LENGTH_ERROR = -2;
    public static final int DATA_LENGTH_UNKNOWN = -1;

    private long dataLength = DATA_LENGTH_UNKNOWN;
    private int count = 0;
    private long bufferLength = 0;
    private boolean isFirst = true;

    G5_WIFI_AT_DATA(String command)
    {
        super(command);
    }

    @Override
    protected void analyzeAT(String buffer)
    {
        super.analyzeAT(buffer);

        // isFirst is true only when no bytes were reported between the previous analysis and this
        // one, as on the very first reply.
        isFirst = (bufferLength == 0);
        bufferLength = 0;

        if (isError(buffer))
            dataLength = DATA_LENGTH_ERROR;
        else
        {
            long length = DATA_LENGTH_UNKNOWN;
            if (buffer != null && buffer.endsWith("&"))
            {
                try
                {
                    // For a reply of 1024& this parses 1024; a non-numeric prefix is caught and
                    // leaves the length at -1.
                    length = Long.parseLong(buffer.substring(0, buffer.length() - 1));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            dataLength = length;
        }
    }

    public final long getDataLength()
    {
        return dataLength;
    }

    public final long getHeadAndDataLength()
    {
        // Adds a fixed 9 to a known length, so 1024 gives 1033; unknown and error lengths both
        // come back as -1.
        return dataLength >= 0 ? (dataLength + 9) : DATA_LENGTH_UNKNOWN;
    }

    public final boolean reTryIfNeed()
    {
        count++;
        // The counter is never reset, so this returns true on the first two calls and false from
        // the third call on.
        return count <= 2;
    }

    public final void updateBufferLength(int diffLength)
    {
        bufferLength += diffLength;
        onBufferLengthUpdate(diffLength);
    }

    public final boolean isFirst()
    {
        return isFirst;
    }

    protected void onBufferLengthUpdate(int diffLength)
    {
    }
}
