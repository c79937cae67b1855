/*
 * Prefixes the subclass's remote path with GETFILE/ and ties the download to a local directory.
 * bindPath creates the directory if it is missing. getFile joins that directory with the
 * subclass's file name. isSupport is true only when a non-negative length has been parsed, a
 * directory is bound and that local file exists.
 */
package com.prirevan.gooddriver.obd.command;

import java.io.File;

public abstract class G5_WIFI_AT_GETFILE extends G5_WIFI_AT_DATA
{
    private File path;

    G5_WIFI_AT_GETFILE(String command)
    {
        super("GETFILE/" + command);
    }

    public final void bindPath(File path)
    {
        // Passing null unbinds the directory, after which getFile returns null and isSupport
        // returns false.
        if (path == null)
        {
            this.path = null;
        } else
        {
            if (!path.exists())
            {
                path.mkdirs();
            }
            this.path = path;
        }
    }

    public abstract String getFileName();

    public final File getFile()
    {
        return path == null ? null : new File(path, getFileName());
    }

    @Override
    public final boolean isSupport()
    {
        if (getDataLength() < 0 || path == null)
            return false;

        File file = getFile();
        return file != null && file.exists();
    }
}
