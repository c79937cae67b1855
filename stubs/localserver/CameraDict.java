/*
 * Replacement for the app's web server: the speed-camera dictionary file it serves, built from the
 * cameras of its store. The file is an SQLite database (written through sqlite-jdbc) holding the
 * one table DICT_CAMERA that the app's camera search reads: each camera's point in the
 * dictionary's shifted form (the one CameraDecodeTool undoes) as integers scaled by 1e6, with its
 * grid cell (that value / 10000).
 */
package localserver;

import org.json.JSONException;
import org.json.JSONObject;
import org.sqlite.SQLiteDataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

final class CameraDict {

    private static final double X_PI = 52.35987755982988;
    private static final String SQL = "CREATE TABLE DICT_CAMERA (DC_ID INTEGER, DC_TYPE INTEGER, DC_ANGLE INTEGER,"
            + " DC_SPEEDLIMIT INTEGER, DC_LNG INTEGER, DC_LAT INTEGER, DC_INDEX_LNG INTEGER, DC_INDEX_LAT INTEGER)";

    private CameraDict() {
    }

    /** The database file of these cameras (DC_ID, DC_TYPE, DC_ANGLE, DC_SPEEDLIMIT, LAT, LNG). */
    static byte[] build(List<JSONObject> cameras) throws JSONException, IOException, SQLException {
        File file = File.createTempFile("camera", ".db");
        SQLiteDataSource source = new SQLiteDataSource();
        source.setUrl("jdbc:sqlite:" + file.getPath());
        try (Connection db = source.getConnection()) {
            db.createStatement().execute(SQL);
            PreparedStatement insert = db.prepareStatement("INSERT INTO DICT_CAMERA VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
            for (JSONObject c : cameras) {
                // the shift that CameraDecodeTool.decode reverses, with its float constants
                double lat = c.getDouble("LAT"), lng = c.getDouble("LNG");
                double z = Math.sqrt(lng * lng + lat * lat) + 0.00003f * Math.sin(lat * X_PI);
                double theta = Math.atan2(lat, lng) + 0.000006f * Math.cos(lng * X_PI);
                int lngE6 = (int) Math.round((z * Math.cos(theta) + 0.0085f) * 1E6);
                int latE6 = (int) Math.round((z * Math.sin(theta) + 0.008f) * 1E6);
                int[] row = {c.getInt("DC_ID"), c.getInt("DC_TYPE"), c.getInt("DC_ANGLE"), c.getInt("DC_SPEEDLIMIT"),
                        lngE6, latE6, lngE6 / 10000, latE6 / 10000};
                for (int i = 0; i < row.length; i++) insert.setInt(i + 1, row[i]);
                insert.executeUpdate();
            }
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        file.delete();
        return bytes;
    }
}
