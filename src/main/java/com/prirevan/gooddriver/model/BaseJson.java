package com.prirevan.gooddriver.model;

import com.prirevan.gooddriver.tool.JsonHelper;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the JSON models. A model reads itself in fromJson and writes itself in toJson; the
 * defaults map each declared field to the key of the same name (see JsonHelper). The static
 * helpers read a key with a fallback instead of throwing.
 */
public abstract class BaseJson implements Serializable
{
    /**
     * 默认时间格式
     */
    public static final String DEFAULT_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 标志位（不参与序列化）
     */
    private transient int mFlags = 0;

    // ---------------------------------------------------------------------------------------------

    /**
     * Fills this object from the text. Returns this, or null when the text is empty or not a JSON
     * object.
     */
    public BaseJson parseJson(String json)
    {
        if (isNull(json)) return null;
        try
        {
            return parseJson(new JSONObject(json));
        } catch (JSONException e)
        {
            return null;
        }
    }

    public BaseJson parseJson(JSONObject json)
    {
        if (json == null) return null;
        fromJson(json);
        return this;
    }

    public String toJson()
    {
        JSONObject json = new JSONObject();
        toJson(json);
        return json.toString();
    }

    public JSONObject toJsonObject()
    {
        JSONObject json = new JSONObject();
        toJson(json);
        return json;
    }

    /**
     * 从JSON读取（默认按字段名读取）
     */
    protected void fromJson(JSONObject json)
    {
        try
        {
            JsonHelper.fillObject(json, this, BaseJson.class);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 写入JSON（默认按字段名写入）
     */
    protected void toJson(JSONObject json)
    {
        try
        {
            JsonHelper.fillJson(this, json, BaseJson.class);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    // --------------------------------------- 标志位 ----------------------------------------------

    public final int getFlags()
    {
        return mFlags;
    }

    public final void setFlags(int flags)
    {
        mFlags = flags;
    }

    /**
     * Sets the bits of flags when on is true, else clears them.
     */
    public final void setFlags(boolean on, int flags)
    {
        if (on) addFlags(flags);
        else clearFlags(flags);
    }

    public final void addFlags(int flags)
    {
        mFlags |= flags;
    }

    public final void clearFlags(int flags)
    {
        mFlags &= ~flags;
    }

    /**
     * True only when every bit of flags is set.
     */
    public final boolean containFlags(int flags)
    {
        return (mFlags & flags) == flags;
    }

    /**
     * True when the bits of flags selected by mask are set exactly as in flags.
     */
    public final boolean containFlags(int flags, int mask)
    {
        return (mFlags & mask) == (flags & mask);
    }

    // --------------------------------------- 读取 ------------------------------------------------

    public static boolean isNull(String str)
    {
        return str == null || str.length() == 0 || "null".equalsIgnoreCase(str);
    }

    public static boolean has(JSONObject json, String key)
    {
        return json != null && key != null && json.has(key) && !json.isNull(key);
    }

    public static int getInt(JSONObject json, String key, int defaultValue)
    {
        return has(json, key) ? json.optInt(key, defaultValue) : defaultValue;
    }

    public static long getLong(JSONObject json, String key, long defaultValue)
    {
        return has(json, key) ? json.optLong(key, defaultValue) : defaultValue;
    }

    public static float getFloat(JSONObject json, String key, float defaultValue)
    {
        return has(json, key) ? (float) json.optDouble(key, defaultValue) : defaultValue;
    }

    public static double getDouble(JSONObject json, String key, double defaultValue)
    {
        return has(json, key) ? json.optDouble(key, defaultValue) : defaultValue;
    }

    public static boolean getBoolean(JSONObject json, String key, boolean defaultValue)
    {
        if (!has(json, key)) return defaultValue;
        Object value = json.opt(key);
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof Number) return ((Number) value).intValue() != 0;
        String str = String.valueOf(value);
        if ("true".equalsIgnoreCase(str) || "1".equals(str)) return true;
        if ("false".equalsIgnoreCase(str) || "0".equals(str)) return false;
        return defaultValue;
    }

    public static String getString(JSONObject json, String key)
    {
        return getString(json, key, null);
    }

    public static String getString(JSONObject json, String key, String defaultValue)
    {
        return has(json, key) ? json.optString(key, defaultValue) : defaultValue;
    }

    public static Date getTime(JSONObject json, String key)
    {
        return has(json, key) ? JsonHelper.toDate(json.opt(key)) : null;
    }

    public static Date getTime(JSONObject json, String key, String format)
    {
        if (!has(json, key)) return null;
        Object value = json.opt(key);
        if (value instanceof Number) return new Date(((Number) value).longValue());
        try
        {
            return new SimpleDateFormat(format, Locale.US).parse(String.valueOf(value));
        } catch (ParseException e)
        {
            return JsonHelper.toDate(value);
        }
    }

    // --------------------------------------- 写入 ------------------------------------------------

    /**
     * A null time writes nothing.
     */
    public static void putTime(JSONObject json, String key, Date time) throws JSONException
    {
        putTime(json, key, time, DEFAULT_TIME_FORMAT);
    }

    public static void putTime(JSONObject json, String key, Date time, String format) throws JSONException
    {
        if (time == null) return;
        json.put(key, new SimpleDateFormat(format, Locale.US).format(time));
    }

    // --------------------------------------- 列表 ------------------------------------------------

    /**
     * Builds a T by its no-argument constructor (it may be private or a static nested class) and
     * fills it. Returns null on empty text or a parse failure.
     */
    public static <T extends BaseJson> T parseObject(String json, Class<T> cls)
    {
        if (isNull(json)) return null;
        try
        {
            return parseObject(new JSONObject(json), cls);
        } catch (JSONException e)
        {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends BaseJson> T parseObject(JSONObject json, Class<T> cls)
    {
        if (json == null) return null;
        T t = newInstance(cls);
        return t == null ? null : (T) t.parseJson(json);
    }

    /**
     * Returns an empty list for empty text, and null when the text is not an array.
     */
    public static <T extends BaseJson> List<T> parseList(String json, Class<T> cls)
    {
        if (isNull(json)) return new ArrayList<>();
        try
        {
            return parseList(new JSONArray(json), cls);
        } catch (JSONException e)
        {
            return null;
        }
    }

    /**
     * A null array gives an empty list. An entry that is not an object throws, so a caller keeps
     * its previous list rather than a partial one.
     */
    public static <T extends BaseJson> List<T> parseList(JSONArray array, Class<T> cls) throws JSONException
    {
        List<T> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++)
        {
            T t = parseObject(array.getJSONObject(i), cls);
            if (t != null) list.add(t);
        }
        return list;
    }

    public static JSONArray toJsonArray(List<? extends BaseJson> list)
    {
        JSONArray array = new JSONArray();
        if (list == null) return array;
        for (BaseJson item : list)
        {
            if (item != null) array.put(item.toJsonObject());
        }
        return array;
    }

    public static List<String> toList(JSONArray array)
    {
        List<String> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++)
        {
            list.add(array.isNull(i) ? null : array.optString(i));
        }
        return list;
    }

    public static JSONArray stringList2JsonArray(List<String> list)
    {
        JSONArray array = new JSONArray();
        if (list == null) return array;
        for (String str : list) array.put(str);
        return array;
    }

    private static <T> T newInstance(Class<T> cls)
    {
        try
        {
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
