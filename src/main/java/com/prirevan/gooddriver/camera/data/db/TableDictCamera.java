/*
 * Reads camera records from the DICT_CAMERA table and turns each row into a DictCamera; table
 * creation and writes throw, so only lookups work. The public static searchIndex is the entry
 * point. It takes the database's read lock and builds a bounding-box WHERE clause on the
 * DC_INDEX_LNG and DC_INDEX_LAT columns. It then runs the clause through the base table's find,
 * unwraps each agent to its camera, and releases the lock in a finally block.
 */
package com.prirevan.gooddriver.camera.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.camera.data.DictCamera;
import com.prirevan.gooddriver.db.BaseTable;

import java.util.ArrayList;
import java.util.List;

public class TableDictCamera extends BaseTable<DictCameraAgent>
{
    static TableDictCamera getAgent()
    {
        return new TableDictCamera();
    }

    private TableDictCamera()
    {
        super("DICT_CAMERA");
    }

    @Override
    public String getCreateSQL()
    {
        throw new UnsupportedOperationException("TableDictCamera getCreateSQL()");
    }

    @Override
    public String[] getColumns()
    {
        // getModelByCursor reads columns by position 0 to 5, so this order must stay in step with
        // it.
        return new String[]{
                "DC_ID",
                "DC_TYPE",          // 类型
                "DC_ANGLE",         // 角度
                "DC_SPEEDLIMIT",    // 限速
                "DC_LNG",           // 经度
                "DC_LAT"           // 纬度
        };
    }

    @Override
    public DictCameraAgent getModelByCursor(Cursor cursor)
    {
        int id = cursor.getInt(0);
        int type = cursor.getInt(1);
        int angle = cursor.getInt(2);
        int speedLimit = cursor.getInt(3);
        int lng = cursor.getInt(4);
        int lat = cursor.getInt(5);

        // Coordinates are stored as integers in millionths of a degree, so dividing by 1000000d
        // gives degrees; for example, 31230400 becomes 31.2304. The constructor takes latitude
        // before longitude, the reverse of the column order.
        DictCamera camera = new DictCamera(id, type, angle, speedLimit, lat / 1000000d, lng / 1000000d);
        return new DictCameraAgent(camera);
    }

    @Override
    public ContentValues getContentValues(DictCameraAgent oAgent)
    {
        throw new UnsupportedOperationException("TableDictCamera getContentValues()");
    }

    private List<DictCamera> searchIndex(SQLiteDatabase sd, int nLng, int nLat, int nRadiu)
    {
        // Dividing the millionth-degree inputs by 10000 gives cells of 0.01 degree, and the radius
        // becomes a count of cells. For example, lng 121473700, lat 31230400 and radius 20000 give
        // 12147, 3123 and 2, so the query spans 12145–12149 by 3121–3125. Integer division
        // truncates, so any radius under 10000 searches only the point's own cell.
        int nLngMin = nLng / 10000;
        int nLatMin = nLat / 10000;
        int nRadiuRate = nRadiu / 10000;

        int nLngStart = nLngMin - nRadiuRate;
        int nLngEnd = nLngMin + nRadiuRate;

        int nLatStart = nLatMin - nRadiuRate;
        int nLatEnd = nLatMin + nRadiuRate;

        // BETWEEN is inclusive at both ends, so each side of the box covers 2r+1 cells.
        return search(sd, "(DC_INDEX_LNG between " + nLngStart + " and " + nLngEnd + ")" +
                "and(DC_INDEX_LAT between " + nLatStart + " and " + nLatEnd + ")");
    }

    private List<DictCamera> search(SQLiteDatabase db, String sWhere)
    {
        // When nothing matches, the result is an empty list, not null.
        List<DictCameraAgent> oAgentList = find(db, sWhere, null);

        List<DictCamera> oList = new ArrayList<DictCamera>();
        for (DictCameraAgent oAgent : oAgentList)   oList.add(oAgent.get());

        return oList;
    }

    public static List<DictCamera> searchIndex(DictCameraDatabase db, int nLng, int nLat, int nRadiu)
    {
        try
        {
            // On any exception the stack trace is printed and null is returned, so callers must
            // tell null apart from an empty list; the finally block releases the lock on both
            // paths.
            return TableDictCamera.getAgent().searchIndex(db.readLock(), nLng, nLat, nRadiu);
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        } finally
        {
            db.unlockDb();
        }
    }
}
