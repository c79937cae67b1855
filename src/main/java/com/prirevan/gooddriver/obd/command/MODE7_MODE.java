/*
 * Gathers trouble codes for mode 7: analyzeOBD(String) fills the list from
 * TroubleCode.getTroubleCodes(this) and marks it fetched. If that has not run, getTroubleCodes
 * does the same, after logging getMessage(). The array overload parses nothing.
 */
package com.prirevan.gooddriver.obd.command;

import com.prirevan.gooddriver.obd.log.LogAgent;

import java.util.List;

public final class MODE7_MODE extends OBD_MODE7 {

    private boolean get = false;
    private List<String> mList;

    public MODE7_MODE() {
        super(-1);
    }

    @Override
    public final boolean isSupport() {
        return hasData();
    }

    @Override
    protected boolean analyzeOBD(String result) {
        mList = TroubleCode.getTroubleCodes(this);
        get = true;
        return true;
    }

    /**
     * 获取故障码
     */
    public List<String> getTroubleCodes() {
        if (!get) {
            LogAgent.writeLog(getMessage());
            mList = TroubleCode.getTroubleCodes(this);
            get = true;
        }
        return mList;
    }

    @Override
    protected void analyzeOBD(String[] lineArray) {
    }

    @Override
    protected String toResultStringSample(float fuelRate) {
        // Only an exact zero selects the first fixed sample; any other value returns the second.
        if (fuelRate == 0) {
            return "47004700";
        }
        return "47010100";
    }
}
