package com.prirevan.gooddriver.task.model;

import com.prirevan.gooddriver.model.BaseJson;

import org.json.JSONObject;

/**
 * Base for request bodies, which are only written to JSON (the mirror of BaseJsonResult).
 */
public abstract class BaseJsonParam extends BaseJson
{
    /**
     * Final and empty, so subclasses cannot be read back.
     */
    @Override
    protected final void fromJson(JSONObject jsonObject)
    {
        //不能从JSON解析
    }

    @Override
    public String toString()
    {
        return toJson();
    }
}
