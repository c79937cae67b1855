/*
 * Reports a scanned QR code to the older scan service with the user id and code. It returns
 * SUCCEED on a true reply and null otherwise, and sets no parse result. RearviewQrCodeScanTask2
 * calls it as a fallback and maps its success to type -1.
 */
package com.prirevan.gooddriver_connect.task;

import com.prirevan.gooddriver.task.web.BaseNodeJsTask;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;

import org.json.JSONObject;

/**
 * 扫码
 * <p>
 * <br><br>输入：<br>U_ID:用户ID;UCL_QR_CODE:[string]:二维码
 * <br><br>输出：
 */
public class RearviewQrCodeScanTaskOld extends BaseNodeJsTask {
    private int U_ID = 0;
    private String UCL_QR_CODE = null;

    public RearviewQrCodeScanTaskOld(int id, String code) {
        super("UserServices/scanQRCode");
        U_ID = id;
        UCL_QR_CODE = code;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("U_ID", U_ID);
        jsonObject.put("UCL_QR_CODE", UCL_QR_CODE);

        if (AbsWebResponseResult.isTrue(postData(jsonObject.toString()))) {
            return TaskResult.SUCCEED;
        }
        return null;
    }
}
