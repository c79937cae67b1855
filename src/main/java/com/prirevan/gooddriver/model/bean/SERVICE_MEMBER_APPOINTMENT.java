/*
 * Holds one service appointment: the member, the provider and store ids, car and contact details,
 * planned and actual service times kept as strings, the service type, mileage, the outcome,
 * cancellation details, a maintenance date and the assigned receptionist. Coded int fields use the
 * constant groups at the top: service type 1–3, result 1–3 and state 10/12/15/20/99. The source,
 * cancel-source and phone-confirm codes have no constants and are described only by their field
 * comments. MA_STATE starts at 12 (confirmed) rather than 10 (waiting for confirmation). Every
 * setter stores its argument as given, so any consistency between fields is left to the caller.
 */
package com.prirevan.gooddriver.model.bean;

import java.util.Date;

public class SERVICE_MEMBER_APPOINTMENT {
    /**
     * These are the values for MA_SERVICE_TYPE. The field defaults to 0, which matches none of
     * them, so an appointment whose type was never set can be told apart from one set to 3
     * (other).
     */
    public static final int MA_SERVICE_TYPE_FIX = 1;// 1:维修;
    public static final int MA_SERVICE_TYPE_MAINTAIN = 2;// 2:保养;
    public static final int MA_SERVICE_TYPE_OTHER = 3;// 3:其他
    /**
     * These are the values for MA_RESULT. Its default of 0 matches none of them, meaning no
     * outcome has been recorded.
     */
    public static final int RESULT_ALREADY_GO_1 = 1;// 1: 已到店;
    public static final int RESULT_YET_GO_2 = 2;// 2:未到店;
    public static final int RESULT_CANCELD_3 = 3;// 3:已取消;
    /**
     * These are the values for MA_STATE. They are codes, not ordered steps: 15 (did not come) lies
     * numerically between 12 (confirmed) and 20 (received). Compare states with equality, not
     * less-than or greater-than.
     */
    public static final int STATE_WAIT_ENSURE_10 = 10;//:预约10，等待确认
    public static final int STATE_ENSURED_12 = 12;// :已确认
    public static final int STATE_COMED_20 = 20;// :已接待
    public static final int STATE_YET_COME_15 = 15;// :未来
    public static final int STATE_CANCELED_99 = 99;// :已取消
    // MA_ID - 预约主键
    private long MA_ID = 0;
    // MB_ID - 用户id
    private long MB_ID = 0;
    // SP_ID - 服务方编号
    private long SP_ID = 0;
    // SS_ID - 主体、商家id
    private long SS_ID = 0;
    // MA_CAR_NAME - 车辆名称
    private String MA_CAR_NAME = null;
    // MA_CAR_NUMBER - 车牌号码
    private String MA_CAR_NUMBER = null;
    // MA_MOBILE - 手机号码
    private String MA_MOBILE = null;
    // MA_APPOINTMENT_SOURCE - 来源：1：app，2：服务方，3：微信
    private int MA_APPOINTMENT_SOURCE = 0;
    // MA_TOSTORE_PERSON - 到店联系人
    private String MA_TOSTORE_PERSON = null;
    // MA_TOSTORE_PERSON_TEL - 到店联系方式
    private String MA_TOSTORE_PERSON_TEL = null;
    // MA_PLAN_SERVICE_TIME - 预计服务时间
    private String MA_PLAN_SERVICE_TIME = null;
    // MA_SERVICE_TIME - 服务时间
    private String MA_SERVICE_TIME = null;
    // MA_SERVICE_TYPE - 服务类型：1 维修，2 保养，3 其它
    private int MA_SERVICE_TYPE = 0;
    // MA_CURRENT_MILEAGE - 当前里程
    private int MA_CURRENT_MILEAGE = 0;
    // MA_USER_MASSAGE - 顾客预约说明
    private String MA_USER_MASSAGE = null;
    // MA_RESULT - 预约到店结果
    private int MA_RESULT = 0;
    // MA_CANCEL_RESOURCE - 取消来源,0:非取消状态，1:app取消,2:服务方切换，3:服务方删除
    private int MA_CANCEL_RESOURCE = 0;
    // MA_CANCEL_TIME - 取消时间
    private Date MA_CANCEL_TIME = null;
    // MA_IS_TEL_CONFIRM - 是否电话确认
    private int MA_IS_TEL_CONFIRM = 0;
    // MA_STATE - 状态（10,预约;12,已确认;15,未来;20,已接待;99,已取消）
    private int MA_STATE = 12;
    // MAINTENANCE_DATE(保养日期) - yyyy-MM-dd
    private Date MAINTENANCE_DATE = null;
    // MA_RECEPTION_ID - 维修工ID（编号）
    private long MA_RECEPTION_ID = 0;
    // MA_RECEPTION - 维修工姓名
    private String MA_RECEPTION = null;
    // MA_RECEPTION_TEL - 维修工联系电话
    private String MA_RECEPTION_TEL = null;

    public long getMA_ID() {
        return MA_ID;
    }

    public void setMA_ID(long MA_ID) {
        this.MA_ID = MA_ID;
    }

    public long getMB_ID() {
        return MB_ID;
    }

    public void setMB_ID(long MB_ID) {
        this.MB_ID = MB_ID;
    }

    public long getSP_ID() {
        return SP_ID;
    }

    public void setSP_ID(long SP_ID) {
        this.SP_ID = SP_ID;
    }

    public long getSS_ID() {
        return SS_ID;
    }

    public void setSS_ID(long SS_ID) {
        this.SS_ID = SS_ID;
    }

    public String getMA_CAR_NAME() {
        return MA_CAR_NAME;
    }

    public void setMA_CAR_NAME(String MA_CAR_NAME) {
        this.MA_CAR_NAME = MA_CAR_NAME;
    }

    public String getMA_CAR_NUMBER() {
        return MA_CAR_NUMBER;
    }

    public void setMA_CAR_NUMBER(String MA_CAR_NUMBER) {
        this.MA_CAR_NUMBER = MA_CAR_NUMBER;
    }

    public String getMA_MOBILE() {
        return MA_MOBILE;
    }

    public void setMA_MOBILE(String MA_MOBILE) {
        this.MA_MOBILE = MA_MOBILE;
    }

    public int getMA_APPOINTMENT_SOURCE() {
        return MA_APPOINTMENT_SOURCE;
    }

    /**
     * No constants exist for the source. Its default of 0 falls outside the 1–3 listed in the
     * field comment, so an unset source stays recognisable.
     */
    public void setMA_APPOINTMENT_SOURCE(int MA_APPOINTMENT_SOURCE) {
        this.MA_APPOINTMENT_SOURCE = MA_APPOINTMENT_SOURCE;
    }

    public String getMA_TOSTORE_PERSON() {
        return MA_TOSTORE_PERSON;
    }

    public void setMA_TOSTORE_PERSON(String MA_TOSTORE_PERSON) {
        this.MA_TOSTORE_PERSON = MA_TOSTORE_PERSON;
    }

    public String getMA_TOSTORE_PERSON_TEL() {
        return MA_TOSTORE_PERSON_TEL;
    }

    public void setMA_TOSTORE_PERSON_TEL(String MA_TOSTORE_PERSON_TEL) {
        this.MA_TOSTORE_PERSON_TEL = MA_TOSTORE_PERSON_TEL;
    }

    /**
     * Both service times are plain strings that are never parsed here. Their format is whatever
     * the caller supplies, and they cannot be compared as dates without parsing them first.
     */
    public String getMA_PLAN_SERVICE_TIME() {
        return MA_PLAN_SERVICE_TIME;
    }

    public void setMA_PLAN_SERVICE_TIME(String MA_PLAN_SERVICE_TIME) {
        this.MA_PLAN_SERVICE_TIME = MA_PLAN_SERVICE_TIME;
    }

    public String getMA_SERVICE_TIME() {
        return MA_SERVICE_TIME;
    }

    public void setMA_SERVICE_TIME(String MA_SERVICE_TIME) {
        this.MA_SERVICE_TIME = MA_SERVICE_TIME;
    }

    public int getMA_SERVICE_TYPE() {
        return MA_SERVICE_TYPE;
    }

    public void setMA_SERVICE_TYPE(int MA_SERVICE_TYPE) {
        this.MA_SERVICE_TYPE = MA_SERVICE_TYPE;
    }

    public int getMA_CURRENT_MILEAGE() {
        return MA_CURRENT_MILEAGE;
    }

    /**
     * Mileage is an int, and the setter accepts any value, including a negative one.
     */
    public void setMA_CURRENT_MILEAGE(int MA_CURRENT_MILEAGE) {
        this.MA_CURRENT_MILEAGE = MA_CURRENT_MILEAGE;
    }

    public String getMA_USER_MASSAGE() {
        return MA_USER_MASSAGE;
    }

    public void setMA_USER_MASSAGE(String MA_USER_MASSAGE) {
        this.MA_USER_MASSAGE = MA_USER_MASSAGE;
    }

    public int getMA_RESULT() {
        return MA_RESULT;
    }

    public void setMA_RESULT(int MA_RESULT) {
        this.MA_RESULT = MA_RESULT;
    }

    public int getMA_CANCEL_RESOURCE() {
        return MA_CANCEL_RESOURCE;
    }

    /**
     * Per its comment, 0 means not cancelled, and that is also the default. No constants exist for
     * values 1–3.
     */
    public void setMA_CANCEL_RESOURCE(int MA_CANCEL_RESOURCE) {
        this.MA_CANCEL_RESOURCE = MA_CANCEL_RESOURCE;
    }

    public Date getMA_CANCEL_TIME() {
        return MA_CANCEL_TIME;
    }

    /**
     * The cancel time is independent of the state, so it stays null unless the caller sets it.
     */
    public void setMA_CANCEL_TIME(Date MA_CANCEL_TIME) {
        this.MA_CANCEL_TIME = MA_CANCEL_TIME;
    }

    public int getMA_IS_TEL_CONFIRM() {
        return MA_IS_TEL_CONFIRM;
    }

    /**
     * An int flag with no constants; its default is 0.
     */
    public void setMA_IS_TEL_CONFIRM(int MA_IS_TEL_CONFIRM) {
        this.MA_IS_TEL_CONFIRM = MA_IS_TEL_CONFIRM;
    }

    public int getMA_STATE() {
        return MA_STATE;
    }

    /**
     * The setter accepts any int. Setting STATE_CANCELED_99 does not fill in MA_CANCEL_TIME or
     * MA_CANCEL_RESOURCE, and it does not change MA_RESULT to RESULT_CANCELD_3. Those fields must
     * be updated together by the caller.
     */
    public void setMA_STATE(int MA_STATE) {
        this.MA_STATE = MA_STATE;
    }

    public Date getMAINTENANCE_DATE() {
        return MAINTENANCE_DATE;
    }

    /**
     * This is a java.util.Date. The yyyy-MM-dd pattern in the field comment applies only when the
     * date is formatted as text, and this class never does that.
     */
    public void setMAINTENANCE_DATE(Date MAINTENANCE_DATE) {
        this.MAINTENANCE_DATE = MAINTENANCE_DATE;
    }

    public long getMA_RECEPTION_ID() {
        return MA_RECEPTION_ID;
    }

    public void setMA_RECEPTION_ID(long MA_RECEPTION_ID) {
        this.MA_RECEPTION_ID = MA_RECEPTION_ID;
    }

    public String getMA_RECEPTION() {
        return MA_RECEPTION;
    }

    public void setMA_RECEPTION(String MA_RECEPTION) {
        this.MA_RECEPTION = MA_RECEPTION;
    }

    public String getMA_RECEPTION_TEL() {
        return MA_RECEPTION_TEL;
    }

    public void setMA_RECEPTION_TEL(String MA_RECEPTION_TEL) {
        this.MA_RECEPTION_TEL = MA_RECEPTION_TEL;
    }
}
