/*
 * Wraps calls on the voltage record table and the voltage sample table so that each one runs on
 * the VoltageDatabase singleton between a readLock or writeLock call and an unlockDb call in a
 * finally block. Any exception is printed and logged, and the caller gets a sentinel instead: -1
 * for counts, null for objects and lists. getZipFile chains two of these reads, the voltage record
 * and then its data lines, into a zip archive in the app's files directory. Each read takes and
 * releases the lock on its own, so no lock is held between the two reads or while the zip is
 * written.
 */
package com.prirevan.gooddriver.sqlite.vehicle2.voltage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.db.BaseDatabase;
import com.prirevan.gooddriver.sqlite.BaseSqlite;
import com.prirevan.gooddriver.tool.LogHelper;
import com.prirevan.gooddriver.util.TimeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class VoltageDatabaseAgent {
    /**
     * The database is fetched here on every call rather than kept in a field, and the lock, unlock
     * and error helpers below all go through it.
     */
    private static BaseDatabase getDatabase() {
        return VoltageDatabase.getInstance();
    }

    private static SQLiteDatabase readLock() {
        return getDatabase().readLock();
    }

    private static SQLiteDatabase writeLock() {
        return getDatabase().writeLock();
    }

    private static void unlockDb() {
        getDatabase().unlockDb();
    }

    /**
     * Reports under the fixed class tag, with the calling method's name as the sub-tag; each catch
     * block prints the stack trace before calling this.
     */
    private static void error(String tag, Exception e) {
        BaseSqlite.error("VoltageDatabaseAgent", tag, e);
    }

    /**
     * writeLock() is evaluated as an argument inside the try, so unlockDb in finally runs whether
     * the insert returns or throws. The table's result passes through unchanged, and -1 is
     * returned only when an exception was caught.
     */
    public static int insertVoltage(VehicleVoltage vehicleVoltage) {
        try {
            return TableVehicleVoltage.getInstance().insert(writeLock(), vehicleVoltage);
        } catch (Exception e) {
            e.printStackTrace();
            error("insertVoltage", e);
        } finally {
            unlockDb();
        }
        return -1;
    }

    /**
     * The whole list goes to the table in one call under a single writeLock/unlockDb pair, and -1
     * stands for any exception.
     */
    public static int insertVoltageList(List<VehicleVoltage> list) {
        try {
            return TableVehicleVoltage.getInstance().insertVoltageList(writeLock(), list);
        } catch (Exception e) {
            e.printStackTrace();
            error("insertVoltageList", e);
        } finally {
            unlockDb();
        }
        return -1;
    }

    public static int updateVoltage(VehicleVoltage vehicleVoltage) {
        try {
            // The row is matched by its own LVV_ID, turned into the string that whereArgs expects
            // by concatenating it with an empty string; for example, id 17 becomes "17".
            return TableVehicleVoltage.getInstance().update(writeLock(), vehicleVoltage, "LVV_ID=?", new String[]{vehicleVoltage.getLVV_ID() + ""});
        } catch (Exception e) {
            e.printStackTrace();
            error("updateVoltage", e);
        } finally {
            unlockDb();
        }
        return -1;
    }

    /**
     * Returns null rather than an empty list when the query throws, so callers must tell null
     * apart from an empty result.
     */
    public static List<VehicleVoltage> getVoltages(int uvId, int size) {
        try {
            return TableVehicleVoltage.getInstance().getVoltages(readLock(), uvId, size);
        } catch (Exception e) {
            e.printStackTrace();
            error("getVoltages", e);
        } finally {
            unlockDb();
        }
        return null;
    }

    public static List<VehicleVoltage> getLocalVoltages(int uvId) {
        try {
            return TableVehicleVoltage.getInstance().getLocalVoltages(readLock(), uvId);
        } catch (Exception e) {
            e.printStackTrace();
            error("getLocalVoltages", e);
        } finally {
            unlockDb();
        }
        return null;
    }

    public static VehicleVoltage getLastVoltage(int uvId) {
        try {
            return TableVehicleVoltage.getInstance().getLastVoltage(readLock(), uvId);
        } catch (Exception e) {
            e.printStackTrace();
            error("getLastVoltage", e);
        } finally {
            unlockDb();
        }
        return null;
    }

    /**
     * The parent LVV_ID is passed to the table along with the samples; deleteVoltageDatas matches
     * on the same key.
     */
    public static int insertVoltageDatas(int lvvId, List<VehicleVoltageData> list) {
        try {
            return TableVehicleVoltageData.getInstance().insertVoltageDatas(writeLock(), lvvId, list);
        } catch (Exception e) {
            e.printStackTrace();
            error("insertVoltageDatas", e);
        } finally {
            unlockDb();
        }
        return -1;
    }

    /**
     * Removes every data row whose LVV_ID equals lvvId; -1 on failure.
     */
    public static int deleteVoltageDatas(int lvvId) {
        try {
            return TableVehicleVoltageData.getInstance().delete(writeLock(), "LVV_ID=?", new String[]{lvvId + ""});
        } catch (Exception e) {
            e.printStackTrace();
            error("deleteVoltageDatas", e);
        } finally {
            unlockDb();
        }
        return -1;
    }

    /**
     * Used only by getZipFile; it returns null when the lookup throws, and getZipFile then gives
     * up before creating any file.
     */
    private static VehicleVoltage getVoltage(int lvvId) {
        try {
            return TableVehicleVoltage.getInstance().findOne(readLock(), lvvId);
        } catch (Exception e) {
            e.printStackTrace();
            error("getVoltage", e);
        } finally {
            unlockDb();
        }
        return null;
    }

    /**
     * Reads the text lines for one record under its own readLock/unlockDb pair, so getZipFile's
     * two reads run as separate locked calls.
     */
    private static List<String> getLines(int lvvId) {
        try {
            return TableVehicleVoltageData.getInstance().getLines(readLock(), lvvId);
        } catch (Exception e) {
            e.printStackTrace();
            error("getLines", e);
        } finally {
            unlockDb();
        }
        return null;
    }

    /**
     * Returns the archive, or null when the record is missing, the lines cannot be read, or any
     * step throws. On the two later failure paths, the partly written file is deleted.
     */
    public static File getZipFile(Context context, int lvvId) {
        File file = null;
        ZipOutputStream zipOutputStream = null;
        try {
            VehicleVoltage voltage = getVoltage(lvvId);
            if (voltage == null) {
                return null;
            }
            // This base name is shared by the zip and its single entry: the user id, then "_v_",
            // then the start time as 15 digits (pattern yyMMddHHmmssSSS, six two-digit fields plus
            // three millisecond digits). For example, user 42 gives "42_v_" followed by those 15
            // digits.
            String str = voltage.getU_ID() + "_v_" + TimeUtils.date2String(voltage.getVV_START_TIME(), "yyMMddHHmmssSSS");
            File filesDir = context.getFilesDir();
            if (!filesDir.exists()) {
                filesDir.mkdirs();
            }
            file = new File(filesDir, str + ".zip");
            // An existing file with the same name is removed so the new archive starts empty, and
            // createNewFile then makes the empty file that the stream writes into.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            zipOutputStream = new ZipOutputStream(new FileOutputStream(file));
            zipOutputStream.putNextEntry(new ZipEntry(str + ".txt"));
            // The record's own line is written first as a header and ends with CRLF; getBytes()
            // encodes with the platform default charset.
            zipOutputStream.write((voltage.getLine() + "\r\n").getBytes());
            zipOutputStream.flush();
            List<String> lines = getLines(lvvId);
            // The header is already written, so a failed line read throws the whole archive away;
            // the finally block then closes the stream, which is still open.
            if (lines == null) {
                file.delete();
                return null;
            }
            Iterator<String> it = lines.iterator();
            while (it.hasNext()) {
                zipOutputStream.write((it.next() + "\r\n").getBytes());
                zipOutputStream.flush();
            }
            // Empties the list the table returned once all of its lines are in the archive.
            lines.clear();
            zipOutputStream.close();
            // already closed, nothing left for the finally block
            zipOutputStream = null;
            LogHelper.i("VoltageDatabaseAgent", "getZipFile succeed");
            return file;
        } catch (Exception e) {
            // file is null only if the failure came before it was assigned; otherwise the partial
            // archive is deleted so that a half-written zip is not left behind.
            if (file != null) {
                file.delete();
            }
            e.printStackTrace();
            error("getZipFile", e);
            return null;
        } finally {
            // The stream is non-null here only on the exception path and the missing-lines path,
            // because the success path closes it and clears the reference. A failure while closing
            // is printed and not rethrown.
            if (zipOutputStream != null) {
                try {
                    zipOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
