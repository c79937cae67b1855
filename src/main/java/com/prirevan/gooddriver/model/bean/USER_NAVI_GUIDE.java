package com.prirevan.gooddriver.model.bean;


/**
 * Field names are the JSON keys.
 */
public class USER_NAVI_GUIDE extends Bean
{
}
