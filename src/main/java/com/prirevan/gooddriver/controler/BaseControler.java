/*
 * Static helpers that turn JSON text or a JSONArray into an object or an ArrayList of a given
 * class through JsonHelper. Each one catches JSONException, prints it and returns null.
 * getListByList first opens a JSON object, takes its "list" array and hands it to the JSONArray
 * overload of getList.
 */
package com.prirevan.gooddriver.controler;

import com.prirevan.gooddriver.tool.JsonHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseControler {

    /**
     * Any parse failure prints the stack trace and returns null, so callers cannot tell bad
     * JSON from a null result.
     */
    public static <T> T getObject(String json, Class<T> paramClass) {
        try {
            return JsonHelper.parseObject(json, paramClass);
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
        }
        return null;
    }

    /**
     * Parses a top-level JSON array into an ArrayList; ArrayList.class is passed as the collection
     * type, and the cast on the result relies on that.
     */
    public static <T> ArrayList<T> getList(String json, Class<T> paramClass) {
        try {
            return (ArrayList<T>) JsonHelper.parseCollection(json, ArrayList.class, paramClass);
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
        }
        return null;
    }

    /**
     * Expects an object shaped like {"list":[...]}; a missing or non-array "list" key makes
     * getJSONArray throw JSONException and yields null, as does a failure inside the delegated
     * getList.
     */
    public static <T> ArrayList<T> getListByList(String json, Class<T> paramClass) {
        try {
            JSONObject localJSONObject = new JSONObject(json);
            return getList(localJSONObject.getJSONArray("list"), paramClass);
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
        }
        return null;
    }

    public static <T> ArrayList<T> getList(JSONArray json, Class<T> paramClass) {
        try {
            return (ArrayList<T>) JsonHelper.parseCollection(json, ArrayList.class, paramClass);
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
        }
        return null;
    }

}
