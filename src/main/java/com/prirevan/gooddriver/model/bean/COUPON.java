package com.prirevan.gooddriver.model.bean;


/**
 * Field names are the JSON keys.
 */
public class COUPON extends Bean
{
}
