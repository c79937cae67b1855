package com.prirevan.gooddriver.module.analyze.model;

import com.prirevan.gooddriver.model.BaseJson;

/**
 * Field names are the JSON keys.
 */
public class Now extends BaseJson
{
}
