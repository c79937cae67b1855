package com.prirevan.gooddriver.model.json;

import com.prirevan.gooddriver.model.BaseJson;

/**
 * Field names are the JSON keys.
 */
public class DictVersion extends BaseJson
{
}
