/*
 * Loads the yearly oil cost summaries for a vehicle and attaches a shoot record, with that shoot's
 * child records, to each history entry. A history with UOCH_ID 0 is looked up through its LUOCH_ID
 * and dropped when its shoot data is incomplete. Any other history is looked up through its
 * UOCH_ID.
 */
package com.prirevan.gooddriver.sqlite.gooddriver;

import com.prirevan.gooddriver.task.model.UserOilCostHistory;
import com.prirevan.gooddriver.task.model.UserOilCostShoot;
import com.prirevan.gooddriver.task.model.UserOilCostShootSlave;
import com.prirevan.gooddriver.task.model.UserOilCostYearSummary;

import java.util.ArrayList;
import java.util.List;

public class UserOilCostControl {

    /**
     * Returns the fetched list itself and passes null or empty through unchanged. Bad entries are
     * collected in errorHistoryList and removed after the inner loop, because removing during the
     * for-each would throw ConcurrentModificationException.
     */
    public static List<UserOilCostYearSummary> getRecordSummaryList(int vehicleId, int logType, int year) {
        List<UserOilCostYearSummary> summaryList = UserOilCostHistoryDataBaseOperation.getRecordYearSummary(vehicleId, logType, year);
        if (summaryList == null || summaryList.isEmpty()) return summaryList;
        for (UserOilCostYearSummary yearSummary : summaryList) {
            final List<UserOilCostHistory> errorHistoryList = new ArrayList<>();
            for (UserOilCostHistory history : yearSummary.getUserOilCostHistoryList()) {
                // Such a history is kept only if its shoot exists and has exactly two children.
                // Otherwise it is dropped from the summary.
                if (history.getUOCH_ID() == 0) {//如果没有同步到服务器
                    UserOilCostShoot mShoot = UserOilCostShootDataBaseOperation.getRecordByLuochId(history.getLUOCH_ID());
                    if (mShoot == null) {
                        errorHistoryList.add(history);
                        continue;
                    } else {
                        List<UserOilCostShootSlave> childList = UserOilCostShootSlaveDataBaseOperation.getRecordByLuocsId(mShoot.getLUOCS_ID());
                        if (childList != null && childList.size() == 2) {
                            mShoot.setChildren(childList);
                            history.setUserOilCostShoot(mShoot);
                        } else {
                            errorHistoryList.add(history);
                            continue;
                        }
                    }
                } else {
                    // A history here whose shoot is missing is kept, just without a shoot. The
                    // children are attached whatever their count, even null.
                    UserOilCostShoot mShoot = UserOilCostShootDataBaseOperation.getRecordByUochId(history.getUOCH_ID());
                    if (mShoot == null) continue;
                    else {
                        List<UserOilCostShootSlave> childList = UserOilCostShootSlaveDataBaseOperation.getRecordByUocsId(mShoot.getUOCS_ID());
                        mShoot.setChildren(childList);
                        history.setUserOilCostShoot(mShoot);
                    }
                }
            }
            yearSummary.getUserOilCostHistoryList().removeAll(errorHistoryList);
        }
        return summaryList;
    }

}
