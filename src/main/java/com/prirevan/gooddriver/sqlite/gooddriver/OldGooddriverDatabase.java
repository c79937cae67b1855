/*
 * Opens an earlier database file by its file name and reads saved navigation routes and their
 * points out of it. getAllNavis loads every USER_NAVI row whose UN_STATUS is not 0. For each route
 * it then loads the USER_NAVI_POINT rows whose UN_ID equals that route's LUN_ID and whose
 * LUNP_STATE is 0. The column arrays and the cursor mappers work by position, so each pair must
 * list columns in the same order.
 */
package com.prirevan.gooddriver.sqlite.gooddriver;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.model.bean.USER_NAVI;
import com.prirevan.gooddriver.model.bean.USER_NAVI_POINT;
import com.prirevan.gooddriver.sqlite.DataBaseHelper;
import com.prirevan.gooddriver.tool.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OldGooddriverDatabase extends DataBaseHelper {

    private static final String TAG = "OldGooddriverDatabase";

    private final int mOldVersion;

    public OldGooddriverDatabase(Context context, File databaseFile, int oldVersion) {
        // Only the file's name, not its full path, reaches the base helper.
        super(context, databaseFile.getName());
        this.mOldVersion = oldVersion;
    }

    private static final String TABLE_USER_NAVI = "USER_NAVI";

    /**
     * The order here fixes the indexes read in getUserNaviByCursor, e.g. index 4 is UN_NAME and
     * index 12 is UN_BROADCAST.
     */
    private String[] getOldUserNaviColumns() {
        // 导航关系
        String LUN_ID = "LUN_ID"; // int 主键
        String UN_ID = "UN_ID"; // int 导航关系ID
        String U_ID = "U_ID"; // int 用户ID
        String UN_TYPE = "UN_TYPE"; // int 导航类型, 0: 公司-->家, 1: 家-->公司
        String UN_NAME = "UN_NAME"; // String 导航名
        String UN_STRATEGY = "UN_STRATEGY"; // int 导航策略
        String UN_AUTO = "UN_AUTO"; // int 是否自动导航，0: 否, 1: 是
        String UN_AUTO_START = "UN_AUTO_START"; // String 自动导航起始小时
        String UN_AUTO_END = "UN_AUTO_END"; // String 自动导航结束小时
        String UN_REPEAT = "UN_REPEAT"; // String 重复周期，0:今天，1~6 周一到周六，7周日
        String UN_STATUS = "UN_STATUS"; // int 状态: 1 最后一次使用，0 过去使用（超过这一次使用了，被废弃了）
        String UN_TRAFFIC = "UN_TRAFFIC"; // boolean 拥堵规避
        String UN_BROADCAST = "UN_BROADCAST"; // int 播报
        return new String[]{LUN_ID, UN_ID, U_ID, UN_TYPE, UN_NAME, UN_STRATEGY, UN_AUTO, UN_AUTO_START,
                UN_AUTO_END, UN_REPEAT, UN_STATUS, UN_TRAFFIC, UN_BROADCAST};
    }

    /**
     * Reads by column index, so the cursor must come from a query using getOldUserNaviColumns;
     * UN_AUTO and UN_TRAFFIC become true only for a stored value of exactly 1, so 2 reads as
     * false.
     */
    private static USER_NAVI getUserNaviByCursor(Cursor cursor) {
        USER_NAVI userNavi = new USER_NAVI();
        userNavi.setLUN_ID(cursor.getInt(0));
        userNavi.setUN_ID(cursor.getInt(1));
        userNavi.setU_ID(cursor.getInt(2));
        userNavi.setUN_TYPE(cursor.getInt(3));
        userNavi.setUN_NAME(cursor.getString(4));
        userNavi.setUN_STRATEGY(cursor.getInt(5));
        userNavi.setUN_AUTO(cursor.getInt(6) == 1);
        userNavi.setUN_AUTO_START(cursor.getString(7));
        userNavi.setUN_AUTO_END(cursor.getString(8));
        userNavi.setUN_REPEAT(cursor.getString(9));
        userNavi.setUN_STATUS(cursor.getInt(10));
        userNavi.setUN_TRAFFIC(cursor.getInt(11) == 1);
        userNavi.setUN_BROADCAST(cursor.getInt(12));

        return userNavi;
    }

    private static final String TABLE_USER_NAVI_POINT = "USER_NAVI_POINT";

    /**
     * The order here fixes the indexes read in getUserNaviPointByCursor, e.g. index 5 is UNP_LAT
     * and index 9 is LUNP_STATE.
     */
    private String[] getOldUserNaviPointColumns() {
        // 导航点
        String UNP_ID = "UNP_ID"; // int 导航点ID
        String UN_ID = "UN_ID"; // int 导航ID
        String U_ID = "U_ID"; // int 用户ID
        String UNP_NAME = "UNP_NAME"; // string 导航名
        String UNP_ADDRESS = "UNP_ADDRESS"; // String 导航点地址
        String UNP_LAT = "UNP_LAT"; // double 导航点纬度
        String UNP_LNG = "UNP_LNG"; // double 导航点经度
        String UNP_TYPE = "UNP_TYPE"; // int 0: 中途点, 1: 目的地
        String UNP_SORT = "UNP_SORT"; // int 排序
        String LUNP_STATE = "LUNP_STATE"; // int 状态
        return new String[]{UNP_ID, UN_ID, U_ID, UNP_NAME, UNP_ADDRESS, UNP_LAT, UNP_LNG, UNP_TYPE, UNP_SORT, LUNP_STATE};
    }

    private static USER_NAVI_POINT getUserNaviPointByCursor(Cursor cursor) {
        USER_NAVI_POINT userNaviPoint = new USER_NAVI_POINT();
        userNaviPoint.setUNP_ID(cursor.getInt(0));
        // Index 1 is the UN_ID column, stored into the bean's LUN_ID, which is the value the point
        // query matches against the route's LUN_ID.
        userNaviPoint.setLUN_ID(cursor.getInt(1));
        userNaviPoint.setU_ID(cursor.getInt(2));
        userNaviPoint.setUNP_NAME(cursor.getString(3));
        userNaviPoint.setUNP_ADDRESS(cursor.getString(4));
        userNaviPoint.setUNP_LAT(cursor.getDouble(5));
        userNaviPoint.setUNP_LNG(cursor.getDouble(6));
        userNaviPoint.setUNP_TYPE(cursor.getInt(7));
        userNaviPoint.setUNP_SORT(cursor.getInt(8));
        userNaviPoint.setLUNP_STATE(cursor.getInt(9));
        return userNaviPoint;
    }

    public List<USER_NAVI> getAllNavis() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            // Filtering with "<>" keeps every non-zero status, not just status 1.
            cursor = db.query(TABLE_USER_NAVI,
                    getOldUserNaviColumns(), "UN_STATUS<>?", new String[]{"0"}, null, null, null);

            List<USER_NAVI> arrayList = new ArrayList<>();

            while (cursor.moveToNext()) {
                arrayList.add(getUserNaviByCursor(cursor));
            }
            // The first cursor is closed here because the variable is reused for each point query;
            // finally only closes the last cursor assigned.
            cursor.close();

            // 获取中间点
            for (USER_NAVI navi : arrayList) {
                cursor = db.query(TABLE_USER_NAVI_POINT,
                        getOldUserNaviPointColumns(),
                        "UN_ID=? and LUNP_STATE=?",
                        new String[]{navi.getLUN_ID() + "", "0"}, null, null, null);

                ArrayList<USER_NAVI_POINT> uniList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    uniList.add(getUserNaviPointByCursor(cursor));
                }
                // Each route gets a list, which is empty when it has no matching points.
                navi.setUSER_NAVI_POINTs(uniList);

                cursor.close();
            }
            // The database is closed in finally after this list is returned, so the caller
            // receives fully built beans with no open cursor.
            return arrayList;
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.write(TAG + " getUserNavis " + e);
        } finally {
            if (cursor != null)
                try {
                    cursor.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            if (db != null)
                try {
                    db.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
        }
        // Reached only after an exception, so null marks a failure while an empty list means no
        // active routes.
        return null;
    }

}
