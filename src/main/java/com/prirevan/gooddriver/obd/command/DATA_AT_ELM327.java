/*
 * Base for adapter setup commands that put AT in front of the command text, plus a factory for the
 * setup sequence.
 */
package com.prirevan.gooddriver.obd.command;

import java.util.ArrayList;
import java.util.List;

public abstract class DATA_AT_ELM327 extends DATA_AT {

    DATA_AT_ELM327(String command) {
        super("AT" + command);
    }

    /**
     * Returns a new list on each call, in this order: ST with 0x20 when high is true or 0x13
     * otherwise, then L0, S0, E0 and H0.
     */
    public static List<DATA_AT_ELM327> getInitCommandList(boolean high) {
        List<DATA_AT_ELM327> mDataList = new ArrayList<>();

        if (high) {
            mDataList.add(new ELM327_AT_ST(0x20));
        } else {
            mDataList.add(new ELM327_AT_ST(0x13));
        }
        mDataList.add(new ELM327_AT_L0());
        // 关闭空格
        mDataList.add(new ELM327_AT_S0());
        // 不显示发送的命令
        mDataList.add(new ELM327_AT_E0());
        // 不显示标题
        mDataList.add(new ELM327_AT_H0());

        return mDataList;
    }

    @Override
    public String getResultStringSample() {
        return RESULT_OK;
    }
}
