/*
 * Web-sourced message tagged FROM_WEB. Its JSON overrides only delegate to the base class, so it
 * stores just the base fields.
 */
package com.prirevan.gooddriver.sqlite.message;

import org.json.JSONObject;

public class WebMessage extends BaseMessage {

    @Override
    protected void fromJson(JSONObject jsonObject) {
        super.fromJson(jsonObject);
    }

    @Override
    protected void toJson(JSONObject jsonObject) {
        super.toJson(jsonObject);
    }

    @Override
    public int getFrom() {
        return FROM_WEB;
    }

}
