/*
 * CAN trouble-code reading: analyzeCAN skips skipBytes bytes of the data after the answer head,
 * reads a 2-byte code from the start of each dtcBytes-byte record, converts it with
 * TroubleCode.toCode and keeps the distinct codes, setting their count as the value.
 */
package com.prirevan.gooddriver.obd.command;

import java.util.ArrayList;
import java.util.List;

/**
 * CAN 故障码（如 19 02 读取故障码）：报文头后每 dtcBytes 个字节一个故障码，前两个字节为码，其后为状态
 * <p>
 * With history set, the codes are stored (not current) ones.
 */
public class DATA_BUS_CAN_DTC extends DATA_BUS_CAN {

    private final int mSkipBytes;
    private final int mDtcBytes;
    private final boolean isHistory;
    private List<String> mCodes = null;

    public DATA_BUS_CAN_DTC(String command, int skipBytes, int dtcBytes, boolean isHistory) {
        super(command);
        mSkipBytes = skipBytes;
        // At least 2 bytes per record, so the step never falls below one code.
        mDtcBytes = Math.max(2, dtcBytes);
        this.isHistory = isHistory;
    }

    public DATA_BUS_CAN_DTC(String command, String canHeaderID, String canHeaderMask, int skipBytes, int dtcBytes, boolean isHistory) throws Exception {
        super(command, canHeaderID, canHeaderMask);
        mSkipBytes = skipBytes;
        mDtcBytes = Math.max(2, dtcBytes);
        this.isHistory = isHistory;
    }

    @Override
    protected void analyzeCAN(String data) {
        List<String> codes = new ArrayList<>();
        // The step is dtcBytes * 2 characters: skip 1 with 4-byte records over
        // "FF0133240001582400" reads "0133" at 2 and "0158" at 10; a tail shorter than 2 bytes is
        // ignored.
        for (int i = mSkipBytes * 2; i + 4 <= data.length(); i += mDtcBytes * 2) {
            String code = TroubleCode.toCode(data.substring(i, i + 4));
            // Codes that toCode rejects, and repeats, are left out.
            if (code != null && !codes.contains(code)) codes.add(code);
        }
        mCodes = codes;
        setValue(codes.size());
    }

    /**
     * 故障码；无应答时为空列表
     */
    public List<String> getTroubleCodes() {
        return mCodes == null ? new ArrayList<String>() : mCodes;
    }

    public boolean isHistory() {
        return isHistory;
    }
}
