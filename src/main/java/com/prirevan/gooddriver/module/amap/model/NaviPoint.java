package com.prirevan.gooddriver.module.amap.model;

import com.prirevan.gooddriver.model.BaseJson;

/**
 * Field names are the JSON keys.
 */
public class NaviPoint extends BaseJson
{
}
