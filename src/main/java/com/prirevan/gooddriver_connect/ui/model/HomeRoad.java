package com.prirevan.gooddriver_connect.ui.model;

import com.prirevan.gooddriver.model.BaseJson;

/**
 * Field names are the JSON keys.
 */
public class HomeRoad extends BaseJson
{
}
