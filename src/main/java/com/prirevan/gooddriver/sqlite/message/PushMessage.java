/*
 * Push-delivered message that can also be built from a task's JSON, whose UPM_-prefixed keys
 * fromTask maps onto the base fields. On top of the base JSON, it stores a background URL and a
 * close time. isPop and isShow use these to decide between the first-launch popup and a
 * page-bottom slot. markShow records the close time, and updateLocalData carries it over when a
 * newer copy replaces the stored row.
 */
package com.prirevan.gooddriver.sqlite.message;

import com.prirevan.gooddriver.model.BaseJson;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage extends BaseMessage {

    // 背景Url
    private String bgUrl = null;
    // 点击时间，点击的时候才会添加
    private Date closeTime = null;

    //task保存数据
    private String upmToken = null;
    /**
     * The same UPM_ID is also saved as childId text; it is 0 when absent.
     */
    private int upmId = 0;

    public static PushMessage fromTask(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        PushMessage pushMessage = new PushMessage();
        pushMessage._fromTaskJson(jsonObject);
        return pushMessage;
    }

    /**
     * Missing add and start times become now, and a missing end time also becomes now, so such a
     * message's window closes at creation. Example: UPM_ID 42 gives childId "42" and upmId 42;
     * without UPM_SHOW_POSITION, the message lands in SHOW_POSITION_POP.
     */
    private void _fromTaskJson(JSONObject jsonObject) {
        setTitle(BaseJson.getString(jsonObject, "UPM_TITLE"));
        setContent(BaseJson.getString(jsonObject, "UPM_CONTENT"));
        setIconUrl(BaseJson.getString(jsonObject, "UPM_ICON_URL"));
        Date addTime = BaseJson.getTime(jsonObject, "UPM_ADD_TIME");
        if (addTime == null) {
            addTime = new Date();
        }
        setTime(addTime);
        setImageUrl(BaseJson.getString(jsonObject, "UPM_IMAGE_URL"));
        setLinkUrl(BaseJson.getString(jsonObject, "UPM_LINK_URL"));
        setExtra(BaseJson.getString(jsonObject, "UPM_EXT"));
        bgUrl = BaseJson.getString(jsonObject, "UPM_BACKGROUND_URL");
        setRead(false);
        setChildId(BaseJson.getInt(jsonObject, "UPM_ID", 0) + "");
        setWhereShow(BaseJson.getInt(jsonObject, "UPM_SHOW_POSITION", 0));
        Date startTime = BaseJson.getTime(jsonObject, "UPM_START_TIME");
        if (startTime == null) {
            startTime = new Date();
        }
        setFromTime(startTime);
        Date endTime = BaseJson.getTime(jsonObject, "UPM_END_TIME");
        if (endTime == null) {
            endTime = new Date();
        }
        setToTime(endTime);

        upmId = BaseJson.getInt(jsonObject, "UPM_ID", 0);
        upmToken = BaseJson.getString(jsonObject, "UPM_TOKEN");;
    }

    public String getUpmToken() {
        return upmToken;
    }

    public int getUpmId () {
        return upmId;
    }

    /**
     * bgUrl and closeTime are read under their own keys after the base fields, matching toJson.
     */
    @Override
    protected void fromJson(JSONObject jsonObject) {
        super.fromJson(jsonObject);

        bgUrl = BaseJson.getString(jsonObject, "bgUrl");
        closeTime = BaseJson.getTime(jsonObject, "closeTime", "yyyy-MM-dd HH:mm:ss.SSS");
    }

    @Override
    protected void toJson(JSONObject jsonObject) {
        super.toJson(jsonObject);
        try {
            jsonObject.put("bgUrl", bgUrl);
            BaseJson.putTime(jsonObject, "closeTime", closeTime, "yyyy-MM-dd HH:mm:ss.SSS");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown as the first-launch popup only until markShow sets closeTime.
     */
    public boolean isPop() {
        return bgUrl != null && closeTime == null && getWhereShow() == SHOW_POSITION_POP;
    }

    public boolean isShow() {
        // Bottom slots reappear once 604,800,000 ms (seven days) have passed since closeTime.
        // Math.abs treats a closeTime that far in the future the same way. The product fits in an
        // int.
        return bgUrl != null && getWhereShow() != SHOW_POSITION_POP && (closeTime == null || Math.abs(System.currentTimeMillis() - closeTime.getTime()) >= 7 * 24 * 60 * 60 * 1000);
    }

    public String getBackgroundUrl() {
        return bgUrl;
    }

    public void setBackgroundUrl(String url) {
        this.bgUrl = url;
    }

    public void markShow() {
        this.closeTime = new Date();
    }

    /**
     * Also keeps closeTime from the stored copy, so a new copy does not undo markShow.
     */
    @Override
    public void updateLocalData(BaseMessage message) {
        super.updateLocalData(message);
        if (message instanceof PushMessage) {
            closeTime = ((PushMessage) message).closeTime;
        }
    }

    @Override
    public int getFrom() {
        return FROM_PUSH;
    }
}
