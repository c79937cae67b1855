/*
 * Maps UserCamera objects to USER_CAMERA rows and back, and provides the upsert and query methods
 * that CameraDatabaseAgent calls with a handle it already holds. Row conversion is tied to
 * getColumns: getContentValues writes fields in that column order and getModelByCursor reads them
 * back by the same positions, so all three must change together. Rows are matched by UC_ID, which
 * the schema does not make unique; uniqueness rests on the update-before-insert in the add
 * methods.
 */
package com.prirevan.gooddriver.sqlite.camera;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.camera.data.UserCamera;
import com.prirevan.gooddriver.db.BaseTable;
import com.prirevan.gooddriver.model.bean.ROUTE_CAMERA;

import java.util.ArrayList;
import java.util.List;

public class TableUserCamera extends BaseTable<UserCameraAgent> {
    static TableUserCamera getAgent() {
        return new TableUserCamera();
    }

    private TableUserCamera() {
        super("USER_CAMERA");
    }

    @Override
    public String[] getColumns() {
        // LUC_ID is left out, so SQLite assigns the autoincrement key and it is never read into
        // UserCamera.
        final String[] columns = {"UC_ID", "U_ID", "DC_ID",
                "DC_TYPE", "DC_LNG", "DC_LAT", "DC_COURSE",
                "UC_MOD_TYPE", "UC_LIMIT_SPEED"};
        return columns;
    }

    @Override
    public UserCameraAgent getModelByCursor(Cursor cursor) {
        // Reads by position, relying on the cursor's columns arriving in getColumns order; for
        // example, index 2 is DC_ID and feeds setId.
        int i = 0;
        UserCamera userCamera = new UserCamera();

        userCamera.setUC_ID(cursor.getInt(i++));
        userCamera.setU_ID(cursor.getInt(i++));
        userCamera.setId(cursor.getInt(i++));
        userCamera.setType(cursor.getInt(i++));
        userCamera.setLng(cursor.getDouble(i++));
        userCamera.setLat(cursor.getDouble(i++));
        userCamera.setDirection(cursor.getInt(i++));
        userCamera.setModType(cursor.getInt(i++));
        userCamera.setModSpeedLimit(cursor.getInt(i++));

        return new UserCameraAgent(userCamera);
    }

    @Override
    public ContentValues getContentValues(UserCameraAgent userCameraAgent) {
        UserCamera userCamera = userCameraAgent.get();

        ContentValues cv = new ContentValues();
        final String[] columns = getColumns();
        int i = 0;

        cv.put(columns[i++], userCamera.getUC_ID());
        cv.put(columns[i++], userCamera.getU_ID());
        cv.put(columns[i++], userCamera.getId());

        cv.put(columns[i++], userCamera.getType());
        cv.put(columns[i++], userCamera.getLng());
        cv.put(columns[i++], userCamera.getLat());
        cv.put(columns[i++], userCamera.getDirection());
        cv.put(columns[i++], userCamera.getModType());
        cv.put(columns[i++], userCamera.getModSpeedLimit());
        return cv;
    }

    /**
     * 添加一个摄像头数据
     *
     * @return 新增返回1 不是新增返回0
     */
    int addUserCamera(SQLiteDatabase db, UserCamera userCamera) {
        UserCameraAgent userCameraAgent = new UserCameraAgent(userCamera);
        // Update first: zero affected rows means no row has this UC_ID, so the camera is inserted.
        // If several rows share the UC_ID, all of them are overwritten and 0 is returned.
        if (update(db, userCameraAgent, "UC_ID=?", new String[]{"" + userCamera.getUC_ID()}) == 0) {//是否已经存在
            insert(db, userCameraAgent);
            return 1;
        }
        return 0;
    }

    /**
     * 添加一组摄像头数据
     *
     * @return 新添加的数量
     */
    int addUserCameraList(SQLiteDatabase db, List<UserCamera> userCamera) {
        // Each camera is upserted on its own with no transaction. The count covers inserts only;
        // for example, three cameras of which one already exists gives 2, and an empty list gives
        // 0.
        int count = 0;
        for (UserCamera userCamera1 : userCamera) {
            UserCameraAgent userCameraAgent = new UserCameraAgent(userCamera1);
            if (update(db, userCameraAgent, "UC_ID=?", new String[]{"" + userCamera1.getUC_ID()}) == 0) {
                insert(db, userCameraAgent);
                count++;
            }
        }
        return count;
    }

    List<UserCamera> getUserCameraList(SQLiteDatabase db, int U_ID) {
        // Unlike getUserCameraAllList, this excludes rows whose UC_MOD_TYPE is 0; the user id is
        // bound as a string parameter.
        List<UserCameraAgent> list = find(db, "U_ID=? and UC_MOD_TYPE <>0", new String[]{"" + U_ID});
        List<UserCamera> data = new ArrayList<>();
        for (UserCameraAgent userCameraAgent : list)
            data.add(userCameraAgent.get());
        return data;
    }

    List<UserCamera> getUserCameraAllList(SQLiteDatabase db, int U_ID) {
        List<UserCameraAgent> list = find(db, "U_ID=?", new String[]{"" + U_ID});
        List<UserCamera> data = new ArrayList<>();
        for (UserCameraAgent userCameraAgent : list)
            data.add(userCameraAgent.get());
        return data;
    }

    UserCamera search(SQLiteDatabase db, ROUTE_CAMERA route_camera) {
        // Matches only on exact equality of all five fields, so route_camera's coordinates and
        // course must equal the stored values; findOne yields null when nothing matches.
        UserCameraAgent userCameraAgent = findOne(db, "U_ID=? and DC_TYPE =? and DC_LNG=? and DC_LAT=? and DC_COURSE=?",
                new String[]{route_camera.getU_ID() + "", route_camera.getDC_TYPE() + "",
                        route_camera.getDC_LNG() + "", route_camera.getDC_LAT() + "",
                        route_camera.getDC_COURSE() + ""});
        return userCameraAgent == null ? null : userCameraAgent.get();
    }

    @Override
    public String getCreateSQL() {
        // New files get this schema from CameraDatabase.onCreate; its column names must match
        // getColumns.
        return "CREATE TABLE [USER_CAMERA] (\n" +
                "  [LUC_ID] integer PRIMARY KEY AUTOINCREMENT, \n" +
                "  [UC_ID] BIGINT, \n" +
                "  [U_ID] BIGINT, \n" +
                "  [DC_ID] INTEGER, \n" +
                "  [DC_TYPE] INTEGER, \n" +
                "  [DC_LNG] FLOAT(9, 6), \n" +
                "  [DC_LAT] FLOAT(9, 6), \n" +
                "  [DC_COURSE] INTEGER, \n" +
                "  [UC_MOD_TYPE] INTEGER, \n" +
                "  [UC_LIMIT_SPEED] INTEGER" +
                ");";
    }
}
