/*
 * Holds one user message and turns it to and from a JSON string, which is how TableMessage stores
 * it in the LM_JSON column. Subclasses report their source through getFrom and extend
 * toJson/fromJson with fields of their own, calling the base version first. The static fromJson
 * picks the subclass from a source code, so a stored type plus JSON text rebuilds the right kind.
 * Display rules live here too: whereShow picks a screen slot, and fromTime/toTime bound when the
 * message applies.
 */
package com.prirevan.gooddriver.sqlite.message;

import com.prirevan.gooddriver.db.BaseTableModel;
import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.sqlite.message.extra.MessageExtra;
import com.prirevan.gooddriver.tool.StringHelper;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseMessage extends BaseTableModel {

    /**
     * Source codes returned by getFrom and stored in LM_TYPE; the static fromJson and TableMessage
     * map each one back to a subclass.
     */
    public static final int FROM_LOCAL = 1;
    public static final int FROM_WEB = 2;
    public static final int FROM_PUSH = 3;

    // 首页页底
    public static final int SHOW_POSITION_INDEX_BOTTOM = 1;

    // 路线页页底
    public static final int SHOW_POSITION_ROUTE_BOTTOM = 2;

    // 车辆页页底
    public static final int SHOW_POSITION_VEHICLE_BOTTOM = 3;

    // 个人中心页底
    public static final int SHOW_POSITION_USER_BOTTOM = 4;

    // APP启动时显示
    public static final int SHOW_POSITION_LOADING = -1;

    // 首次启动弹框
    public static final int SHOW_POSITION_POP = 0;

    /**
     * Local row id; it is serialized under the key localId, not id.
     */
    private int id;

    /**
     * Together with U_ID and the source code, it identifies a message when TableMessage looks for
     * an existing row.
     */
    private String childId; // 服务器ID

    private int U_ID;

    private int UV_ID;

    /**
     * Stored in JSON as readState 1/0; TableMessage also maps it to LM_STATE.
     */
    private boolean isRead = false;

    /**
     * Hidden wins over read when TableMessage picks LM_STATE, so the row is marked deleted.
     */
    private boolean isHidden = false;

    private String title, content;

    private String iconUrl, imageUrl, linkUrl;

    private Date time;

    /**
     * Raw JSON text; getMessageExtra parses it on demand.
     */
    private String extra;

    // 显示位置
    private int whereShow = SHOW_POSITION_POP;

    /**
     * Optional display window; a null end leaves that side open in isIncludeTime.
     */
    private Date fromTime, toTime;

    /**
     * Final so every subclass serializes through its toJson(JSONObject) override into one fresh
     * object.
     */
    public final String toJson() {
        JSONObject jsonObject = new JSONObject();
        toJson(jsonObject);
        return jsonObject.toString();
    }

    /**
     * Writes every base field. Times use a millisecond pattern, and fromJson must read them with
     * the same pattern. A JSONException is printed, and the object keeps whatever keys were
     * written before it.
     */
    protected void toJson(JSONObject jsonObject) {
        try {
            jsonObject.put("localId", id);
            jsonObject.put("U_ID", U_ID);
            jsonObject.put("UV_ID", UV_ID);
            jsonObject.put("title", title);
            jsonObject.put("content", content);
            jsonObject.put("iconUrl", iconUrl);
            jsonObject.put("imageUrl", imageUrl);
            jsonObject.put("linkUrl", linkUrl);
            BaseJson.putTime(jsonObject, "time", time, "yyyy-MM-dd HH:mm:ss.SSS");
            jsonObject.put("extra", extra);
            jsonObject.put("childId", childId);
            jsonObject.put("readState", isRead ? 1 : 0);
            jsonObject.put("hiddenState", isHidden ? 1 : 0);
            jsonObject.put("whereShow", whereShow);
            BaseJson.putTime(jsonObject, "fromTime", fromTime, "yyyy-MM-dd HH:mm:ss.SSS");
            BaseJson.putTime(jsonObject, "toTime", toTime, "yyyy-MM-dd HH:mm:ss.SSS");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills this instance and returns it for chaining. It returns null when json is null or
     * invalid, and parsing fails before any field changes.
     */
    public final BaseMessage fromJson(String json) {
        if (json == null)
            return null;
        try {
            fromJson(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return this;
    }

    /**
     * Reads the same keys toJson writes. Integer and flag fields pass their current value as the
     * third getInt argument. The flags count as true only when the stored value is exactly 1, so
     * readState 2 reads as unread.
     */
    protected void fromJson(JSONObject jsonObject) {
        childId = BaseJson.getString(jsonObject, "childId");
        id = BaseJson.getInt(jsonObject, "localId", id);
        U_ID = BaseJson.getInt(jsonObject, "U_ID", U_ID);
        UV_ID = BaseJson.getInt(jsonObject, "UV_ID", UV_ID);
        title = BaseJson.getString(jsonObject, "title");
        content = BaseJson.getString(jsonObject, "content");
        iconUrl = BaseJson.getString(jsonObject, "iconUrl");
        imageUrl = BaseJson.getString(jsonObject, "imageUrl");
        linkUrl = BaseJson.getString(jsonObject, "linkUrl");
        time = BaseJson.getTime(jsonObject, "time", "yyyy-MM-dd HH:mm:ss.SSS");
        extra = BaseJson.getString(jsonObject, "extra");
        isRead = (BaseJson.getInt(jsonObject, "readState", isRead ? 1 : 0) == 1);
        isHidden = (BaseJson.getInt(jsonObject, "hiddenState", isHidden ? 1 : 0) == 1);
        whereShow = BaseJson.getInt(jsonObject, "whereShow", whereShow);
        fromTime = BaseJson.getTime(jsonObject, "fromTime", "yyyy-MM-dd HH:mm:ss.SSS");
        toTime = BaseJson.getTime(jsonObject, "toTime", "yyyy-MM-dd HH:mm:ss.SSS");
    }

    /**
     * Must return FROM_LOCAL, FROM_WEB or FROM_PUSH for a stored row to be read back; any other
     * value makes getModelByCursor throw.
     */
    public abstract int getFrom();

    public boolean isHidden() {
        return isHidden;
    }

    public void setHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public int getLocalId() {
        return id;
    }

    public void setLocalId(int id) {
        this.id = id;
    }

    public int getU_ID() {
        return U_ID;
    }

    public void setU_ID(int u_ID) {
        U_ID = u_ID;
    }

    public int getUV_ID() {
        return UV_ID;
    }

    public void setUV_ID(int UV_ID) {
        this.UV_ID = UV_ID;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getWhereShow() {
        return whereShow;
    }

    void setWhereShow(int whereShow) {
        this.whereShow = whereShow;
    }

    void setFromTime(Date fromTime) {
        this.fromTime = fromTime;
    }

    void setToTime(Date toTime) {
        this.toTime = toTime;
    }

    /**
     * Both ends are inclusive and null ends are unbounded. Example: fromTime 10:00 and toTime
     * 12:00 give true at 12:00 and false at 12:00:00.001. now must not be null.
     */
    public final boolean isIncludeTime(Date now) {
        if (fromTime == null) {
            return (toTime == null || now.getTime() <= toTime.getTime());
        } else if (toTime == null) {
            return (fromTime.getTime() <= now.getTime());
        } else {
            return (fromTime.getTime() <= now.getTime() && now.getTime() <= toTime.getTime());
        }
    }

    public CharSequence fromContent() {
        return StringHelper.formatHtml(getContent());
    }

    /**
     * Copies the device-only state (row id, read, hidden) from a stored copy, so a newly received
     * version of the same message keeps it when addOrUpdateMessage rewrites the row. A null
     * argument changes nothing.
     */
    public void updateLocalData(BaseMessage message) {
        if (message == null)
            return;
        setLocalId(message.getLocalId());
        setRead(message.isRead());
        setHidden(message.isHidden());
    }

    /**
     * Parses extra again on each call and returns null when there is none.
     */
    public final MessageExtra getMessageExtra() {
        final String extra = this.extra;
        return (extra == null ? null : MessageExtra.parseObject(extra, MessageExtra.class));
    }

    /**
     * Builds the subclass for a source code and fills it from json. An unknown code, null json or
     * invalid JSON gives null.
     */
    public static BaseMessage fromJson(int from, String json) {
        BaseMessage baseMessage = null;
        switch (from) {
            case FROM_LOCAL:
                baseMessage = new LocalMessage();
                break;
            case FROM_WEB:
                baseMessage = new WebMessage();
                break;
            case FROM_PUSH:
                baseMessage = new PushMessage();
                break;
        }
        return (baseMessage == null ? null : baseMessage.fromJson(json));
    }

}
