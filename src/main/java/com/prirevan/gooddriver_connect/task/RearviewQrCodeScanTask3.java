/*
 * Looks up a device by a scanned code. It posts the user id and code to the device search service
 * and parses the reply into a RearviewQrCodeBeanMESSAGE, which becomes the task result. A reply
 * that parses to null makes the task return null.
 */
package com.prirevan.gooddriver_connect.task;

import com.prirevan.gooddriver.task.web.BaseNodeJsTask;
import com.prirevan.gooddriver_connect.ui.model.RearviewQrCodeBeanMESSAGE;

import org.json.JSONObject;

public class RearviewQrCodeScanTask3 extends BaseNodeJsTask {
    private int uId;
    private String code;

    public RearviewQrCodeScanTask3(int uId, String code) {
        super("DeviceServices/SearchDeviceByCode");

        this.uId = uId;
        this.code = code;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("U_ID", uId);
        jsonObject.put("CODE", code);

        String result = postData(jsonObject.toString());

        RearviewQrCodeBeanMESSAGE rearviewQrCodeBeanMESSAGE = RearviewQrCodeBeanMESSAGE.parseObject(result, RearviewQrCodeBeanMESSAGE.class);
        if (rearviewQrCodeBeanMESSAGE == null) return null;

        setParseResult(rearviewQrCodeBeanMESSAGE);
        return TaskResult.SUCCEED;
    }
}
