/*
 * Holds one notice as a serializable Bean subclass. It combines server fields (ids, type, texts,
 * times, level), the sender's profile fields, and two local-only fields. LEXTRA holds the like
 * state as a decimal string: setLikeState writes it and getLikeState reads it. isRead treats a
 * notice as read when either VIEW_TIME or the local LSTATE says so. The static getServiceCouponIds
 * turns a comma-separated id string into a long array, or null.
 */
package com.prirevan.gooddriver.model.bean;

import java.io.Serializable;
import java.util.Date;

public class SERVICE_NOTICE extends Bean implements Serializable {

    /**
     * TYPE holds these codes, but no method in this class branches on them.
     */
    public static final int TYPE_SERVICE_NOTICE_0 = 0;// WY - 系统通告;0
    public static final int TYPE_SERVICE_NOTICE_260 = 260;// WY - 保养到期;
    public static final int TYPE_SERVICE_NOTICE_279 = 279;// 微信 积分通知
    public static final int TYPE_SERVICE_NOTICE_269 = 269;// 微信 里程通知
    public static final int TYPE_SERVICE_NOTICE_274 = 274;// 微信 养车消息提醒
    public static final int TYPE_SERVICE_NOTICE_259 = 259;// 微信 预约通知-到店接待
    public static final int TYPE_SERVICE_NOTICE_281 = 281;// 微信 优惠券通知
    public static final int TYPE_SERVICE_NOTICE_197 = 197;// 赠送优惠券
    public static final int TYPE_SERVICE_NOTICE_198 = 198;// 兑一兑

    public static final int FLAG_LOADING_LINK = 1;
    public static final int FLAG_LOADING_LIKE = 1;
    public static final int FLAG_ADDING_LIKE = 2;
    public static final int FLAG_MARK_READ = 4;
    /**
     * These values are meant for STATE, which defaults to 1 (STATE_READ) rather than 0. isRead
     * never consults STATE, so changing it does not affect whether a notice counts as read.
     */
    public static final int STATE_UNREAD = 0;// 服务领域状态
    public static final int STATE_READ = 1;
    /**
     * These values are stored in LEXTRA as text. 0 (unknown) is also what getLikeState returns
     * when nothing usable is stored.
     */
    public static final int L_LIKE_STATE_DONE = 1;
    public static final int L_LIKE_STATE_UNDO = -1;
    public static final int L_LIKE_STATE_UNKNOWN = 0;

    // ID - 消息主键
    private long ID = 0;
    // URL - 缩略图地址
    private String URL = null;
    // IMG - 缩略图路径
    private String IMG = null;
    // TYPE - 类型（self_img:自拍; report:报告; illegal_query:会员违章查询; illegal_push:违章推送;notice:公告）
    private int TYPE = 0;
    // STATE - 状态（0,未读;1,已读）
    private int STATE = 1;
    // SUB_TITLE - 副标题
    private String SUB_TITLE = null;
    // CONTENT - 内容
    private String CONTENT = null;
    // SENDER(发送者) - 存储服务方ID
    private long SENDER = 0;
    // U_ID - 存储用户编码
    private int U_ID = 0;
    // SP_ID - 存储服务方编码
    private long SP_ID = 0;
    // MB_ID(会员ID) - 存储会员id编码
    private long MB_ID = 0;
    // VIEW_TIME - 阅读时间
    private Date VIEW_TIME = null;
    // SEND_TIME - 发送时间
    private Date SEND_TIME = null;
    // SN_LEVEL(消息重要级别) - 0：一般消息，1：重要消息
    private int SN_LEVEL = 0;
    // DOMAIN_ID(服务领域专用) - 具体功能类型ID
    private long DOMAIN_ID = 0;
    // TITLE - 标题
    private String TITLE = null;

    // FD_NAME(用户姓名)
    private String FD_NAME;
    // FD_HEAD_PIC(用户头像)
    private String FD_HEAD_PIC;
    // HX(环信id)
    private String HX;
    // FD_MOBILEPHONE(用户手机号码)
    private String FD_MOBILEPHONE;
    // LSTATE - 本地状态，1 表示已读
    private int LSTATE = 0;
    // LEXTRA - 本地附加数据，存放点赞状态
    private String LEXTRA = null;

    /**
     * Parses LEXTRA as a decimal int. For example, "1" gives 1 and "-1" gives -1. A null LEXTRA
     * gives 0, and an unparsable one such as "abc" also gives 0 because the exception is
     * swallowed. Any other integer, such as "5", comes back as 5 unchanged, so callers should
     * compare the result with the constants. A raw setLEXTRA writes to the same field and changes
     * this result.
     */
    public int getLikeState() {
        int likeState = L_LIKE_STATE_UNKNOWN;
        if (LEXTRA != null) {
            try {
                likeState = Integer.parseInt(LEXTRA);
            } catch (Exception e) {
            }
        }
        return likeState;
    }

    /**
     * Replaces whatever LEXTRA held, because LEXTRA carries only the like state.
     */
    public void setLikeState(int likeState) {
        LEXTRA = String.valueOf(likeState);
    }

    /**
     * Splits on commas and parses each piece as a long. For example, "12,34" gives [12, 34], and
     * "12,34," gives the same two ids because split drops trailing empty pieces. A null input
     * gives null. If any piece fails to parse, such as "12,x" or "12, 34" with a space, the whole
     * result is null rather than a partial array.
     */
    public static long[] getServiceCouponIds(String extra) {
        long[] ids = null;
        if (extra != null) {
            try {
                String[] idsString = extra.split(",");
                ids = new long[idsString.length];
                for (int i = 0; i < idsString.length; i++) {
                    ids[i] = Long.parseLong(idsString[i]);
                }
            } catch (Exception e) {
                ids = null;
            }
        }
        return ids;
    }

    /**
     * Returns true if VIEW_TIME is set or LSTATE is exactly 1. For example, VIEW_TIME null with
     * LSTATE 1 counts as read, while LSTATE 2 with no view time does not.
     */
    public boolean isRead() {
        return getVIEW_TIME() != null || getLSTATE() == 1;
    }

    public long getID() {
        return ID;
    }

    public void setID(long iD) {
        ID = iD;
    }

    public long getDOMAIN_ID() {
        return DOMAIN_ID;
    }

    public void setDOMAIN_ID(long dOMAIN_ID) {
        DOMAIN_ID = dOMAIN_ID;
    }

    public int getTYPE() {
        return TYPE;
    }

    public void setTYPE(int tYPE) {
        TYPE = tYPE;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String tITLE) {
        TITLE = tITLE;
    }

    public String getSUB_TITLE() {
        return SUB_TITLE;
    }

    public void setSUB_TITLE(String sUB_TITLE) {
        SUB_TITLE = sUB_TITLE;
    }

    public String getCONTENT() {
        return CONTENT;
    }

    public void setCONTENT(String cONTENT) {
        CONTENT = cONTENT;
    }

    public String getIMG() {
        return IMG;
    }

    public void setIMG(String iMG) {
        IMG = iMG;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String uRL) {
        URL = uRL;
    }

    public Date getSEND_TIME() {
        return SEND_TIME;
    }

    public void setSEND_TIME(Date sEND_TIME) {
        SEND_TIME = sEND_TIME;
    }

    public long getSP_ID() {
        return SP_ID;
    }

    public void setSP_ID(long sP_ID) {
        SP_ID = sP_ID;
    }

    /**
     * The field and the setter use int, but the getter widens the value to long.
     */
    public long getU_ID() {
        return U_ID;
    }

    public void setU_ID(int u_ID) {
        U_ID = u_ID;
    }

    public long getMB_ID() {
        return MB_ID;
    }

    public void setMB_ID(long mB_ID) {
        MB_ID = mB_ID;
    }

    public Date getVIEW_TIME() {
        return VIEW_TIME;
    }

    public void setVIEW_TIME(Date vIEW_TIME) {
        VIEW_TIME = vIEW_TIME;
    }

    public int getSTATE() {
        return STATE;
    }

    public void setSTATE(int sTATE) {
        STATE = sTATE;
    }

    public int getSN_LEVEL() {
        return SN_LEVEL;
    }

    public void setSN_LEVEL(int sN_LEVEL) {
        SN_LEVEL = sN_LEVEL;
    }

    public long getSENDER() {
        return SENDER;
    }

    public void setSENDER(long sENDER) {
        SENDER = sENDER;
    }

    public String getFD_NAME() {
        return FD_NAME;
    }

    public void setFD_NAME(String fD_NAME) {
        FD_NAME = fD_NAME;
    }

    public String getFD_HEAD_PIC() {
        return FD_HEAD_PIC;
    }

    public void setFD_HEAD_PIC(String fD_HEAD_PIC) {
        FD_HEAD_PIC = fD_HEAD_PIC;
    }

    public String getHX() {
        return HX;
    }

    public void setHX(String hX) {
        HX = hX;
    }

    public String getFD_MOBILEPHONE() {
        return FD_MOBILEPHONE;
    }

    public void setFD_MOBILEPHONE(String fD_MOBILEPHONE) {
        FD_MOBILEPHONE = fD_MOBILEPHONE;
    }

    public int getLSTATE() {
        return LSTATE;
    }

    /**
     * isRead accepts only the value 1 as read, so any other value, including 2, leaves the notice
     * unread unless VIEW_TIME is set.
     */
    public void setLSTATE(int lSTATE) {
        LSTATE = lSTATE;
    }

    public String getLEXTRA() {
        return LEXTRA;
    }

    /**
     * Writes the raw string that getLikeState parses, so a value that is not a number makes the
     * like state read back as 0 (unknown).
     */
    public void setLEXTRA(String lEXTRA) {
        LEXTRA = lEXTRA;
    }

}
