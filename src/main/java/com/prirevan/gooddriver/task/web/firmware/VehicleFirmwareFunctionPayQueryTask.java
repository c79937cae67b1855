/*
 * Asks the server to update the purchase record after a payment and reports whether the payment
 * went through. On a true reply, FirmwareBuyHandler appends the purchase to the vehicle's cached
 * records and the parse result is true. On a false reply the result is false.
 */
package com.prirevan.gooddriver.task.web.firmware;

import com.prirevan.gooddriver.model.json.firmware.DictFirmwareFunction;
import com.prirevan.gooddriver.model.json.firmware.UserPayRecord;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;

import org.json.JSONObject;

public class VehicleFirmwareFunctionPayQueryTask extends FirmwareBaseTask {

    private DictFirmwareFunction dictFirmwareFunction;
    private UserPayRecord userPayRecord;

    public VehicleFirmwareFunctionPayQueryTask(UserPayRecord userPayRecord, DictFirmwareFunction firmwareFunction) {
        super("FirmwareServices/UpdatePurchaseRecordAfterPay");
        this.dictFirmwareFunction = firmwareFunction;
        this.userPayRecord = userPayRecord;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        JSONObject postObj = new JSONObject();
        postObj.put("UPR_ID", userPayRecord.getUPR_ID());
        postObj.put("U_ID", userPayRecord.getU_ID());
        postObj.put("UV_ID", userPayRecord.getUV_ID());
        postObj.put("DFF_ID", dictFirmwareFunction.getDFF_ID());
        String jsonResult = postData(postObj.toString());
        if (jsonResult == null)
            return null;
        // The purchase is recorded locally before the result is set, and the handler's return
        // value is ignored, so an unknown vehicle still reports true. A reply that is neither true
        // nor false returns null, like a failed request, rather than reporting a declined payment.
        if (AbsWebResponseResult.isTrue(jsonResult)) {//支付成功
            FirmwareBuyHandler.onPurchaseSucceed(userPayRecord.getUV_ID(), dictFirmwareFunction);
            setParseResult(true);
        } else if (AbsWebResponseResult.isFalse(jsonResult)) {//支付失败
            setParseResult(false);
        } else
            return null;

        return TaskResult.SUCCEED;
    }

}
