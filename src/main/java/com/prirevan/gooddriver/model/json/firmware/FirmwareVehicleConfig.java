package com.prirevan.gooddriver.model.json.firmware;

import com.prirevan.gooddriver.model.BaseJson;

/**
 * Field names are the JSON keys.
 */
public class FirmwareVehicleConfig extends BaseJson
{
}
