/*
 * Reports a scanned mirror QR code and sets the reply's UVML_TYPE as an Integer result. If the
 * service answers with a no-record error, it runs the older scan service and, when that succeeds,
 * sets the type to -1. Any other outcome gives null.
 */
package com.prirevan.gooddriver_connect.task;

import com.prirevan.gooddriver.task.web.BaseNodeJsTask;
import com.prirevan.gooddriver.task.web.extra.WebResponseException;

import org.json.JSONObject;

public class RearviewQrCodeScanTask2 extends BaseNodeJsTask {
    private static final String TAG = "ScanMirrorQrCodeTask";

    private int uId;
    private String code;

    public RearviewQrCodeScanTask2(int uId, String code) {
        super("UserServices/scanMirrorQRCode");

        this.uId = uId;
        this.code = code;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("U_ID", uId);
        jsonObject.put("UVML_QR_CODE", code);
        try {
            String result = postData(jsonObject.toString());
            // The reply is parsed only when its text contains UVML_TYPE; otherwise the method
            // falls through to null.
            if (result != null && result.contains("UVML_TYPE")) {
                JSONObject resultObject = new JSONObject(result);
                setParseResult(resultObject.getInt("UVML_TYPE"));
                return TaskResult.SUCCEED;
            }
        } catch (WebResponseException e) {
            if (e.getError().isNoRecord()) { // 无记录时改用旧方式
                // doWebTask runs the older task inline on this thread. Other WebResponseException
                // errors are caught here and also end in null.
                TaskResult tr = new RearviewQrCodeScanTaskOld(uId, code).doWebTask();
                if (tr == TaskResult.SUCCEED) {
                    setParseResult(-1); // 旧方式对应 UVML_TYPE：-1
                    return tr;
                }
            }
        }
        return null;
    }
}
