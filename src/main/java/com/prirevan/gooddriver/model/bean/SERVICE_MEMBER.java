/*
 * Describes a member's binding to a service provider: owner and car details, card number, card
 * level, balances, points, and references to a SERVICE_PORT and a SERVICE_CARD. getServiceUser and
 * getSpId read through the SERVICE_PORT reference, so they give null and 0 until setSERVICE_PORT
 * has supplied a provider. The balance and points fields hold whatever floats are set; no
 * conversion happens here.
 */
package com.prirevan.gooddriver.model.bean;

import java.io.Serializable;

public class SERVICE_MEMBER implements Serializable {

    private String MB_MOBILE;//	用户手机号码

    private String MB_CAR_NAME;//车名称;
    private String MB_CAR_NUMBER;//	车牌号码;

    /**
     * This field shares its type's name. Where the name appears in an expression, Java resolves it
     * to the field, so SERVICE_PORT.getSP_ID() below is an instance call on this reference and
     * fails if it is null (the methods below guard against that).
     */
    private SERVICE_PORT SERVICE_PORT = null;// 服务名称

    private SERVICE_CARD SERVICE_CARD = null;

    /**
     * Primitive ids default to 0. getServiceUser copies MB_ID as it stands, so it passes 0 if the
     * id was never set.
     */
    private long MB_ID;
    private long MC_ID;

    private String MB_CONTACT_PEOPLE;//	联系人
    private String MB_CONTACT_PHONE;//	联系电话
    /**
     * These floats are stored exactly as given. No division by 10 or other conversion happens in
     * this class, whatever the field comments say.
     */
    private float MC_CURRENT_BALANCE;//	充值卡的积分积分除以10（转换为余额累加）;
    private float MC_CURRENT_POINTS;//	充值卡的积分积分除以10（转换为余额累加）（除以10）
    private int UV_ID;//用车Id
    private String ML_CARD_TYPE_NAME;//	充值卡等级;
    private String MC_CUSTOM_CODE;//	充值卡号;
    private float MC_USED_BALANCE;//	服务当前余额;
    private float MC_USED_POINTS;//	服务现金积分（重要提示）;
    // U_ID(车主id)
    private int U_ID;
    /**
     * Defaults to true, so a new instance allows unbinding until setMB_CANCEL_BIND(false) is
     * called.
     */
    private boolean MB_CANCEL_BIND = true;// 是否允许解绑

    /**
     * Returns null when there is no provider or when the provider yields no user. Otherwise it
     * writes the provider's SP_ID and this member's MB_ID into the returned object before handing
     * it back, so that object keeps those ids afterwards. Because it calls SERVICE_PORT only after
     * the null check, a member without a provider is handled without an exception.
     */
    public SERVICE_USER getServiceUser() {
        SERVICE_USER user = null;
        if (SERVICE_PORT != null) {
            user = SERVICE_PORT.getServiceUser();
            if (user != null) {
                user.setSpId(SERVICE_PORT.getSP_ID());
                user.setMbId(getMB_ID());
            }
        }
        return user;
    }

    public long getSpId() {
        // Gives 0 when no provider is attached, so a 0 result does not tell a caller whether the
        // provider is missing or its id is 0.
        return SERVICE_PORT == null ? 0 : SERVICE_PORT.getSP_ID();
    }


    public float getMC_CURRENT_BALANCE() {
        return MC_CURRENT_BALANCE;
    }

    public void setMC_CURRENT_BALANCE(float MC_CURRENT_BALANCE) {
        this.MC_CURRENT_BALANCE = MC_CURRENT_BALANCE;
    }

    public float getMC_CURRENT_POINTS() {
        return MC_CURRENT_POINTS;
    }

    public void setMC_CURRENT_POINTS(float MC_CURRENT_POINTS) {
        this.MC_CURRENT_POINTS = MC_CURRENT_POINTS;
    }

    public String getML_CARD_TYPE_NAME() {
        return ML_CARD_TYPE_NAME;
    }

    public void setML_CARD_TYPE_NAME(String ML_CARD_TYPE_NAME) {
        this.ML_CARD_TYPE_NAME = ML_CARD_TYPE_NAME;
    }

    public String getMC_CUSTOM_CODE() {
        return MC_CUSTOM_CODE;
    }

    public void setMC_CUSTOM_CODE(String MC_CUSTOM_CODE) {
        this.MC_CUSTOM_CODE = MC_CUSTOM_CODE;
    }

    public float getMC_USED_BALANCE() {
        return MC_USED_BALANCE;
    }

    public void setMC_USED_BALANCE(float MC_USED_BALANCE) {
        this.MC_USED_BALANCE = MC_USED_BALANCE;
    }

    public float getMC_USED_POINTS() {
        return MC_USED_POINTS;
    }

    public void setMC_USED_POINTS(float MC_USED_POINTS) {
        this.MC_USED_POINTS = MC_USED_POINTS;
    }

    public String getMB_CAR_NAME() {
        return MB_CAR_NAME;
    }

    public void setMB_CAR_NAME(String MB_CAR_NAME) {
        this.MB_CAR_NAME = MB_CAR_NAME;
    }

    public String getMB_CONTACT_PEOPLE() {
        return MB_CONTACT_PEOPLE;
    }

    public void setMB_CONTACT_PEOPLE(String MB_CONTACT_PEOPLE) {
        this.MB_CONTACT_PEOPLE = MB_CONTACT_PEOPLE;
    }

    public String getMB_CONTACT_PHONE() {
        return MB_CONTACT_PHONE;
    }

    public void setMB_CONTACT_PHONE(String MB_CONTACT_PHONE) {
        this.MB_CONTACT_PHONE = MB_CONTACT_PHONE;
    }

    public String getMB_MOBILE() {
        return MB_MOBILE;
    }

    public void setMB_MOBILE(String MB_MOBILE) {
        this.MB_MOBILE = MB_MOBILE;
    }

    public String getMB_CAR_NUMBER() {
        return MB_CAR_NUMBER;
    }

    public void setMB_CAR_NUMBER(String MB_CAR_NUMBER) {
        this.MB_CAR_NUMBER = MB_CAR_NUMBER;
    }

    public SERVICE_PORT getSERVICE_PORT() {
        return SERVICE_PORT;
    }

    public void setSERVICE_PORT(SERVICE_PORT SERVICE_PORT) {
        this.SERVICE_PORT = SERVICE_PORT;
    }

    public long getMB_ID() {
        return MB_ID;
    }

    public void setMB_ID(long MB_ID) {
        this.MB_ID = MB_ID;
    }

    public long getMC_ID() {
        return MC_ID;
    }

    public void setMC_ID(long MC_ID) {
        this.MC_ID = MC_ID;
    }

    public int getUV_ID() {
        return UV_ID;
    }

    public void setUV_ID(int UV_ID) {
        this.UV_ID = UV_ID;
    }

    public int getU_ID() {
        return U_ID;
    }

    public void setU_ID(int U_ID) {
        this.U_ID = U_ID;
    }

    public SERVICE_CARD getSERVICE_CARD() {
        return SERVICE_CARD;
    }

    public void setSERVICE_CARD(SERVICE_CARD SERVICE_CARD) {
        this.SERVICE_CARD = SERVICE_CARD;
    }

    /**
     * Uses a get prefix rather than is, so any code that maps this bean by property name has to
     * expect getMB_CANCEL_BIND.
     */
    public boolean getMB_CANCEL_BIND() {
        return MB_CANCEL_BIND;
    }

    public void setMB_CANCEL_BIND(boolean MB_CANCEL_BIND) {
        this.MB_CANCEL_BIND = MB_CANCEL_BIND;
    }

}
