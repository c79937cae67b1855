/*
 * Gives static, lock-guarded operations for trouble records, their child codes and the ignore
 * list. Each method takes the write or read lock, works through one or more table objects under
 * that lock, and releases the lock in finally. Failures are logged and returned as -1 or null.
 * Record writes also rewrite the child codes by LVRT_ID, and the ignore operations soft-delete by
 * setting VTCI_STATE to 0 instead of removing rows.
 */
package com.prirevan.gooddriver.sqlite.vehicle2.trouble;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.model.bean.VEHICLE_ROUTE_TROUBLE;
import com.prirevan.gooddriver.model.json.check.VEHICLE_TROUBLE_CODE_IGNORE;

import java.util.ArrayList;
import java.util.List;

/**
 * VEHICLE_ROUTE_TROUBLE数据库代理
 *
 */
public class TroubleDatabaseAgent extends BaseTroubleDatabaseAgent {

    /**
     * 直接添加故障码，不判断
     */
    public static int addTrouble(VEHICLE_ROUTE_TROUBLE mVehicleRouteTrouble) {
        try {
            final SQLiteDatabase db = writeLock();
            // The insert result is stored on the bean as LVRT_ID before the codes are written.
            // addTroubleCodeList then uses it as the parent key and also sets it on every code
            // bean.
            mVehicleRouteTrouble.setLVRT_ID(TableVehicleRouteTrouble.getInstance().insert(db, new TroubleAgent(mVehicleRouteTrouble).setLVRT_STATE(TroubleAgent.LVRT_STATE_LOCAL)));
            // Both writes happen under the same write lock, so readers taking the read lock
            // through this class's methods see the record and its codes together.
            TableVehicleRouteTroubleCode.getInstance().addTroubleCodeList(db, mVehicleRouteTrouble.getLVRT_ID(), mVehicleRouteTrouble.getVEHICLE_ROUTE_TROUBLE_CODEs());
            // It returns the id just stored on the bean.
            return mVehicleRouteTrouble.getLVRT_ID();
        } catch (Exception e) {
            e.printStackTrace();
            error("addTrouble", e);
        } finally {
            unlockDb();
        }
        return -1;
    }

    /**
     * 添加已上传的数据
     * <p>
     * VEHICLE_ROUTE_TROUBLE_CODE全部添加
     */
    public static int addUploadTrouble(final VEHICLE_ROUTE_TROUBLE mTrouble) {
        try {
            final SQLiteDatabase db = writeLock();
            // The codes use the bean's LVRT_ID as it stands after addLastTrouble returns. The
            // method returns addLastTrouble's result, not that id.
            int mResult = TableVehicleRouteTrouble.getInstance().addLastTrouble(db, mTrouble);
            TableVehicleRouteTroubleCode.getInstance().addTroubleCodeList(db, mTrouble.getLVRT_ID(), mTrouble.getVEHICLE_ROUTE_TROUBLE_CODEs());
            return mResult;
        } catch (Exception e) {
            e.printStackTrace();
            error("addUploadTrouble", e);
        } finally {
            unlockDb();
        }
        return -1;
    }

    /**
     * 更新已上传的数据
     * <p>
     * VEHICLE_ROUTE_TROUBLE更新内容
     * VEHICLE_ROUTE_TROUBLE_CODE更新VRT_ID
     */
    public static int updateUploadTrouble(final VEHICLE_ROUTE_TROUBLE mTrouble) {
        int mResult;
        // The agent is built outside the try, and the record is written with state 1 (uploaded).
        TroubleAgent mTroubleAgent = new TroubleAgent(mTrouble).setLVRT_STATE(TroubleAgent.LVRT_STATE_UPLOAD);
        try {
            final SQLiteDatabase db = writeLock();
            // mResult holds the update's row count for the record, and that count is what the
            // method returns.
            mResult = TableVehicleRouteTrouble.getInstance().update(db, mTroubleAgent, "LVRT_ID=?", new String[]{"" + mTrouble.getLVRT_ID()});
            ContentValues values = new ContentValues();
            // Only VRT_ID is copied to the child codes. It applies to every code row of this
            // LVRT_ID, including ones marked -1, since there is no state filter.
            values.put("VRT_ID", mTrouble.getVRT_ID());
            TableVehicleRouteTroubleCode.getInstance().update(db, values, "LVRT_ID=?", new String[]{"" + mTrouble.getLVRT_ID()});
            return mResult;
        } catch (Exception e) {
            e.printStackTrace();
            error("updateTrouble", e);
        } finally {
            unlockDb();
        }
        return -1;
    }

    /**
     * 获取最后一条故障信息
     */
    public static VEHICLE_ROUTE_TROUBLE getLastTrouble(final int mUvId) {
        try {
            final SQLiteDatabase db = readLock();
            VEHICLE_ROUTE_TROUBLE mTrouble = TableVehicleRouteTrouble.getInstance().getLastTrouble(db, mUvId);
            // The codes are attached only when a record exists. Only live codes are included, in
            // insertion order. Both reads share one read lock.
            if (mTrouble != null)
                mTrouble.setVEHICLE_ROUTE_TROUBLE_CODEs(TableVehicleRouteTroubleCode.getInstance().findTroubleCodeList(db, mTrouble.getLVRT_ID()));
            return mTrouble;
        } catch (Exception e) {
            e.printStackTrace();
            error("getLastTrouble", e);
        } finally {
            unlockDb();
        }
        return null;
    }

    /**
     * 添加故障码忽略
     */
    public static int addIgnoreIfNeed(VEHICLE_TROUBLE_CODE_IGNORE mIgnore) {
        try {
            // It returns 0 when an existing ignore was revived, the insert result when a new row
            // was added, and -1 on failure.
            return TableVehicleRouteTroubleCodeIgnore.getInstance().addIgnoreIfNeed(writeLock(), mIgnore);
        } catch (Exception e) {
            e.printStackTrace();
            error("addIgnoreIfNeed", e);
        } finally {
            unlockDb();
        }
        return -1;
    }

    /**
     * 删除故障码忽略
     */
    public static int deleteIgnore(VEHICLE_TROUBLE_CODE_IGNORE mIgnore) {
        try {
            final SQLiteDatabase db = writeLock();
            // This is a soft delete: matching rows get VTCI_STATE 0 and stay in the table, so
            // addIgnoreIfNeed can revive them later. It returns the update's result.
            ContentValues values = new ContentValues();
            values.put("VTCI_STATE", TroubleCodeIgnoreAgent.VTCI_STATE_DELETE);
            return TableVehicleRouteTroubleCodeIgnore.getInstance().update(db, values, "U_ID=? and UV_ID=? and VTCI_CODE=?", new String[]{"" + mIgnore.getU_ID(), "" + mIgnore.getUV_ID(), mIgnore.getVTCI_CODE()});
        } catch (Exception e) {
            e.printStackTrace();
            error("deleteIgnore", e);
        } finally {
            unlockDb();
        }
        return -1;
    }

    /**
     * 删除故障码忽略
     */
    public static int deleteIgnoreList(List<VEHICLE_TROUBLE_CODE_IGNORE> mIgnores) {
        try {
            final SQLiteDatabase db = writeLock();
            ContentValues values = new ContentValues();
            int mU_ID = 0;
            int mUV_ID = 0;
            StringBuilder mCodeList = null;
            List<String> mWhereArgs = new ArrayList<>();
            // U_ID and UV_ID come from the first item only, and later items add only their codes.
            // For codes A, B and C the clause becomes "U_ID=? and UV_ID=? and VTCI_CODE in
            // (?,?,?)" with arguments u, uv, A, B and C.
            for (VEHICLE_TROUBLE_CODE_IGNORE mIgnore : mIgnores) {
                if (mCodeList == null) {
                    mU_ID = mIgnore.getU_ID();
                    mUV_ID = mIgnore.getUV_ID();
                    mCodeList = new StringBuilder();
                    mWhereArgs.add("" + mU_ID);
                    mWhereArgs.add("" + mUV_ID);
                } else {
                    mCodeList.append(",");
                }
                // codes are bound as arguments, not written into the SQL
                mCodeList.append("?");
                // String.valueOf turns a null code into the text "null", which is then bound as an
                // argument.
                mWhereArgs.add(String.valueOf(mIgnore.getVTCI_CODE()));
            }
            // mCodeList stays null only for an empty list. In that case nothing is updated and 0
            // is returned.
            if (mCodeList != null) {
                values.put("VTCI_STATE", TroubleCodeIgnoreAgent.VTCI_STATE_DELETE);
                return TableVehicleRouteTroubleCodeIgnore.getInstance().update(db, values, "U_ID=? and UV_ID=? and VTCI_CODE in (" + mCodeList + ")", mWhereArgs.toArray(new String[0]));
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            error("deleteIgnoreList", e);
        } finally {
            unlockDb();
        }
        return -1;
    }

    /**
     * 添加故障码忽略
     */
    public static int addIgnoreListIfNeed(final int mUvId, final List<VEHICLE_TROUBLE_CODE_IGNORE> mIgnores) {
        try {
            int mResult = 0;
            final SQLiteDatabase db = writeLock();
            ContentValues values = new ContentValues();
            // Every ignore of this vehicle is first marked deleted, whatever its U_ID, so entries
            // missing from the new list end up deleted.
            values.put("VTCI_STATE", TroubleCodeIgnoreAgent.VTCI_STATE_DELETE);
            TableVehicleRouteTroubleCodeIgnore mTableIgnore = TableVehicleRouteTroubleCodeIgnore.getInstance();
            mTableIgnore.update(db, values, "UV_ID=?", new String[]{"" + mUvId});
            for (VEHICLE_TROUBLE_CODE_IGNORE ignore : mIgnores) {
                TroubleCodeIgnoreAgent info = new TroubleCodeIgnoreAgent(ignore).setVTCI_STATE(TroubleCodeIgnoreAgent.VTCI_STATE_NORMAL);
                // Each entry is revived to 1 if a row matches its own U_ID, UV_ID and code, and
                // inserted otherwise. For example, with A and B stored and a list of B and C, A
                // ends deleted, B is revived and C is inserted, and the method returns 1.
                if (mTableIgnore.update(db, info, "U_ID=? and UV_ID=? and VTCI_CODE=?", new String[]{"" + ignore.getU_ID(), "" + ignore.getUV_ID(), ignore.getVTCI_CODE()}) <= 0) {
                    mTableIgnore.insert(db, info);
                    // Only inserts are counted, not revived rows.
                    mResult++;
                }
            }
            return mResult;
        } catch (Exception e) {
            e.printStackTrace();
            error("addIgnoreListIfNeed", e);
        } finally {
            unlockDb();
        }
        return -1;
    }

    /**
     * 获取当前车辆的所有的忽略列表
     */
    public static List<VEHICLE_TROUBLE_CODE_IGNORE> getIgnoreList(int mUvId) {
        try {
            final SQLiteDatabase db = readLock();
            // Deleted rows are excluded, and the newest VTCI_ID comes first. The result is an
            // empty list when nothing matches, and null only on failure.
            List<TroubleCodeIgnoreAgent> mTroubleCodeIgnoreAgents = TableVehicleRouteTroubleCodeIgnore.getInstance().find(db, "UV_ID=? and VTCI_STATE<>?", new String[]{"" + mUvId, "" + TroubleCodeIgnoreAgent.VTCI_STATE_DELETE}, "VTCI_ID desc");
            List<VEHICLE_TROUBLE_CODE_IGNORE> mResults = new ArrayList<>();
            for (TroubleCodeIgnoreAgent mE : mTroubleCodeIgnoreAgents)
                mResults.add(mE.get());
            return mResults;
        } catch (Exception e) {
            e.printStackTrace();
            error("getIgnoreList", e);
        } finally {
            unlockDb();
        }
        return null;
    }

    /**
     * 查询故障码忽略信息
     */
    public static VEHICLE_TROUBLE_CODE_IGNORE findIgnore(int mUvId, String mTroubleCode) {
        try {
            final SQLiteDatabase db = readLock();
            // The match ignores U_ID, so any live ignore of this vehicle with the code is
            // returned. Null means no match or a failure.
            TroubleCodeIgnoreAgent info = TableVehicleRouteTroubleCodeIgnore.getInstance().findOne(db, "UV_ID=? and VTCI_STATE<>? and VTCI_CODE=?", new String[]{"" + mUvId, "" + TroubleCodeIgnoreAgent.VTCI_STATE_DELETE, mTroubleCode});
            return info == null ? null : info.get();
        } catch (Exception e) {
            e.printStackTrace();
            error("findIgnore", e);
        } finally {
            unlockDb();
        }
        return null;
    }
}
