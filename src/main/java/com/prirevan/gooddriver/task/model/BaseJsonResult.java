/*
 * Base for JSON models that are only parsed: the final toJson writes nothing, and toString returns
 * the class name immediately followed by the hash code.
 */
package com.prirevan.gooddriver.task.model;

import com.prirevan.gooddriver.model.BaseJson;

import org.json.JSONObject;

public abstract class BaseJsonResult extends BaseJson
{
    @Override
    protected final void toJson(JSONObject jsonObject)
    {
        //不能转换为JSON
    }

    @Override
    public String toString()
    {
        return this.getClass().getName() + this.hashCode();
    }
}
