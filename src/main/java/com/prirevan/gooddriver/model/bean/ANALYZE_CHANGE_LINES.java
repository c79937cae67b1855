package com.prirevan.gooddriver.model.bean;


/**
 * Field names are the JSON keys.
 */
public class ANALYZE_CHANGE_LINES extends Bean
{
}
