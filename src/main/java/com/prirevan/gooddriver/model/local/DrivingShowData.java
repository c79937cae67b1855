package com.prirevan.gooddriver.model.local;

import com.prirevan.gooddriver.model.BaseJson;

/**
 * Field names are the JSON keys.
 */
public class DrivingShowData extends BaseJson
{
}
