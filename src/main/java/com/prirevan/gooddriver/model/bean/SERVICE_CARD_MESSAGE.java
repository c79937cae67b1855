/*
 * Carries one user message in the service area as a plain getter/setter bean; unlike the other
 * beans here, it does not implement Serializable. TYPE holds one of the code constants and STATE
 * holds one of the read-state constants. LSCM_STATE is a separate 0/1 read flag for system
 * reminders, and VIEW_TIME records when the message was read. No method links these fields, so a
 * caller updates each one directly.
 */
package com.prirevan.gooddriver.model.bean;

import java.util.Date;

/**
 * 服务领域用户消息表
 */
public class SERVICE_CARD_MESSAGE {

    /**
     * These are the values TYPE can hold, and they are not contiguous: 255–257, 259 and 261 have
     * no constant here. The field comment lists 0 for a system notice and 250–254, while 258 and
     * 260–264 are reminders (points expiring, maintenance, insurance, annual inspection,
     * violations). Any code that branches on TYPE has to handle the unnamed values, including 0.
     */
    public static final int TYPE_BILL_ADD = 250;//	250	消费账单录入通知
    public static final int TYPE_BILL_CONSUMPTION = 251;//	251	用户账单消费录入通知
    public static final int TYPE_INTEGRAL_ADD = 252;//	252	赠送积分录入
    public static final int TYPE_INTEGRAL_CONSUMPTION = 253;//	253	积分消费录入
    public static final int TYPE_BILL_REVERT = 254;//	254	消费账单撤销
    public static final int TYPE_INTEGRAL_TIMEOVER = 258;//	258	积分即将在n日后过期
    public static final int TYPE_MAINTAIN = 260;//	260	保养到期
    public static final int TYPE_BAOXIAN = 262;//	262	车险到期提醒
    public static final int TYPE_NIANSHEN = 263;//	263	年审到期提醒
    public static final int TYPE_VIOLATION = 264;//	264	违章提醒

    /**
     * These values apply to STATE. Per its comment, LSCM_STATE uses the same 0/1 meaning but is
     * tracked separately, so marking one as read leaves the other unchanged.
     */
    public static final int STATE_UNREAD = 0;
    public static final int STATE_READ = 1;


    /**
     * Every numeric field starts at 0 and every reference field starts at null. A fresh instance
     * therefore has ID 0 and TYPE 0 until its setters are called.
     */
    private long ID = 0;
    //ID - 消息主键
    private int TYPE = 0;
    //TYPE - 消息类型0:系统通告;[250:消费账单录入通知,251:用户账单消费录入通知,252:赠送积分录入,253:积分消费录入,254:消费账单撤销]
    private String TITLE = null;
    //TITLE - 消息标题
    private String SUB_TITLE = null;
    //SUB_TITLE - 消息副标题
    private String CONTENT = null;
    //CONTENT - 消息文本
    private String IMG = null;
    //IMG - 缩略图
    private String URL = null;
    //URL - 消息连接
    private Date SEND_TIME = null;
    //SEND_TIME - 发送日期
    private long SP_ID = 0;
    //SP_ID - 服务方ID
    private int U_ID = 0;
    //U_ID - 服务方用户ID
    private long MB_ID = 0;
    //MB_ID - 会员ID
    private Date VIEW_TIME = null;
    //VIEW_TIME - 阅读时间
    private String TYPE_NAME = null;
    //TYPE_NAME - 系统通告;[赠送积分录入,用户账单消费录入,消费账单录入通知,消费账单撤销]

    //RECEIVER - 完整名称（每家服务都有自己的名称）
    private long RECEIVER = 0;
    //NOTICE - 消息发布方的ID（ 比如UVID）
    private long NOTICE = 0;
    /**
     * The default of 0 equals STATE_UNREAD, so a newly built message counts as unread until
     * setSTATE(STATE_READ) is called.
     */
    private int STATE = 0;
    //STATE - 消息状态（0 已发送 1 已阅读）[0:未读,1:已读]
    private int LSCM_STATE = 0;
    //LSCM_STATE - 系统通知（里程碑，保养，车险，年审等）读取状态（0:未读,1:已读）

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public int getTYPE() {
        return TYPE;
    }

    public void setTYPE(int TYPE) {
        this.TYPE = TYPE;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getSUB_TITLE() {
        return SUB_TITLE;
    }

    public void setSUB_TITLE(String SUB_TITLE) {
        this.SUB_TITLE = SUB_TITLE;
    }

    public String getCONTENT() {
        return CONTENT;
    }

    public void setCONTENT(String CONTENT) {
        this.CONTENT = CONTENT;
    }

    public String getIMG() {
        return IMG;
    }

    public void setIMG(String IMG) {
        this.IMG = IMG;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public Date getSEND_TIME() {
        return SEND_TIME;
    }

    public void setSEND_TIME(Date SEND_TIME) {
        this.SEND_TIME = SEND_TIME;
    }

    public long getSP_ID() {
        return SP_ID;
    }

    public void setSP_ID(long SP_ID) {
        this.SP_ID = SP_ID;
    }

    public int getU_ID() {
        return U_ID;
    }

    /**
     * U_ID is an int, while the other ids here are long, so a caller holding a long id must narrow
     * it before passing it in.
     */
    public void setU_ID(int U_ID) {
        this.U_ID = U_ID;
    }

    public long getMB_ID() {
        return MB_ID;
    }

    public void setMB_ID(long MB_ID) {
        this.MB_ID = MB_ID;
    }

    public Date getVIEW_TIME() {
        return VIEW_TIME;
    }

    /**
     * Setting the read time does not change STATE or LSCM_STATE. A caller that marks a message as
     * viewed must set the state fields as well.
     */
    public void setVIEW_TIME(Date VIEW_TIME) {
        this.VIEW_TIME = VIEW_TIME;
    }

    public String getTYPE_NAME() {
        return TYPE_NAME;
    }

    public void setTYPE_NAME(String TYPE_NAME) {
        this.TYPE_NAME = TYPE_NAME;
    }

    public long getRECEIVER() {
        return RECEIVER;
    }

    public void setRECEIVER(long RECEIVER) {
        this.RECEIVER = RECEIVER;
    }

    public long getNOTICE() {
        return NOTICE;
    }

    public void setNOTICE(long NOTICE) {
        this.NOTICE = NOTICE;
    }

    public int getSTATE() {
        return STATE;
    }

    public void setSTATE(int STATE) {
        this.STATE = STATE;
    }

    public int getLSCM_STATE() {
        return LSCM_STATE;
    }

    public void setLSCM_STATE(int LSCM_STATE) {
        this.LSCM_STATE = LSCM_STATE;
    }
}
