/*
 * Holds one membership level for an SP_ID: a card type name and two discount values, one for
 * labour time and one for materials. It extends Bean and has only plain getters and setters. No
 * range is enforced on either discount, both default to 0, and the name defaults to null.
 */
package com.prirevan.gooddriver.model.bean;

import java.io.Serializable;

public class MEMBERSHIP_LEVEL extends Bean implements Serializable {

    private long SP_ID = 0;
    private String ML_CARD_TYPE_NAME = null;// 名称
    private float ML_DISCOUNT_TIME = 0;// 工时优惠
    private float ML_DISCOUNT_MATERIA = 0;// 辅料优惠

    public long getSP_ID() {
        return SP_ID;
    }

    public void setSP_ID(long sP_ID) {
        SP_ID = sP_ID;
    }

    public String getML_CARD_TYPE_NAME() {
        return ML_CARD_TYPE_NAME;
    }

    public void setML_CARD_TYPE_NAME(String ml_CARD_TYPE_NAME) {
        ML_CARD_TYPE_NAME = ml_CARD_TYPE_NAME;
    }

    public float getML_DISCOUNT_TIME() {
        return ML_DISCOUNT_TIME;
    }

    public void setML_DISCOUNT_TIME(float ml_DISCOUNT_TIME) {
        ML_DISCOUNT_TIME = ml_DISCOUNT_TIME;
    }

    public float getML_DISCOUNT_MATERIA() {
        return ML_DISCOUNT_MATERIA;
    }

    public void setML_DISCOUNT_MATERIA(float ml_DISCOUNT_MATERIA) {
        ML_DISCOUNT_MATERIA = ml_DISCOUNT_MATERIA;
    }

}
