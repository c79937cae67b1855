/*
 * Builds the remote path as date/time_TYPE.dat but names the local copy date_time_TYPE.txt, so the
 * two differ in separator and extension. The four type constants pick which kind of data file is
 * fetched.
 */
package com.prirevan.gooddriver.obd.command;

abstract class G5_WIFI_AT_GETFILE_DAT extends G5_WIFI_AT_GETFILE
{
    static final String TYPE_OBD = "OBD";
    static final String TYPE_GPS = "GPS";
    static final String TYPE_MPU = "MPU";
    static final String TYPE_DTC = "DTC";

    private String yyyymmdd;
    private String hhmmss;
    private String type;

    G5_WIFI_AT_GETFILE_DAT(String yyyymmdd, String hhmmss, String type)
    {
        super(yyyymmdd + "/" + hhmmss + "_" + type + ".dat");
        this.yyyymmdd = yyyymmdd;
        this.hhmmss = hhmmss;
        this.type = type;
    }

    @Override
    public final String getFileName()
    {
        // For a yyyymmdd of D, an hhmmss of T and type GPS, the remote path is D/T_GPS.dat and the
        // local name is D_T_GPS.txt.
        return yyyymmdd + "_" + hhmmss + "_" + type + ".txt";
    }
}
