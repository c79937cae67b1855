package com.prirevan.gooddriver.module.phone.cell;

/**
 * The serving cell at one moment of a drive, a row of DRIVING_CELL_DATA: elapsed-realtime
 * milliseconds, location area code and cell id.
 */
public class DrivingCellData
{
    private long time;
    private final int lac;
    private final int cid;

    public DrivingCellData(long time, int lac, int cid)
    {
        this.time = time;
        this.lac = lac;
        this.cid = cid;
    }

    public long getTime()
    {
        return time;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    public int getLac()
    {
        return lac;
    }

    public int getCid()
    {
        return cid;
    }
}
