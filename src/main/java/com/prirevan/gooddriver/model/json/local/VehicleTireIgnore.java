package com.prirevan.gooddriver.model.json.local;

import com.prirevan.gooddriver.model.BaseJson;

/**
 * Field names are the JSON keys.
 */
public class VehicleTireIgnore extends BaseJson
{
}
