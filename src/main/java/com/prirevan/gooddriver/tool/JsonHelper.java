package com.prirevan.gooddriver.tool;

import com.prirevan.gooddriver.model.BaseJson;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reflective JSON mapping: every non-static, non-transient field is read from and written to the
 * key of the same name. Dates are written as "yyyy-MM-dd HH:mm:ss"; nested beans become objects
 * and lists become arrays of their element type.
 */
public final class JsonHelper
{
    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Formats tried, in order, when reading a date string.
     */
    private static final String[] TIME_FORMATS = {
            "yyyy-MM-dd HH:mm:ss.SSS", TIME_FORMAT, "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd"};

    private JsonHelper()
    {
    }

    // --------------------------------------- 解析 ------------------------------------------------

    public static <T> T parseObject(String json, Class<T> cls) throws JSONException
    {
        if (json == null || json.length() == 0 || "null".equals(json)) return null;
        return parseObject(new JSONObject(json), cls);
    }

    @SuppressWarnings("unchecked")
    public static <T> T parseObject(JSONObject json, Class<T> cls) throws JSONException
    {
        if (json == null) return null;
        T t = newInstance(cls);
        if (t instanceof BaseJson) return (T) ((BaseJson) t).parseJson(json);
        fillObject(json, t, Object.class);
        return t;
    }

    public static <T> Collection<T> parseCollection(String json, Class<?> collectionClass, Class<T> cls) throws JSONException
    {
        if (json == null || json.length() == 0 || "null".equals(json)) return null;
        return parseCollection(new JSONArray(json), collectionClass, cls);
    }

    @SuppressWarnings("unchecked")
    public static <T> Collection<T> parseCollection(JSONArray array, Class<?> collectionClass, Class<T> cls) throws JSONException
    {
        if (array == null) return null;
        Collection<T> collection;
        if (collectionClass == null || collectionClass.isInterface() || Modifier.isAbstract(collectionClass.getModifiers()))
            collection = new ArrayList<>();
        else
            collection = (Collection<T>) newInstance(collectionClass);
        for (int i = 0; i < array.length(); i++)
        {
            collection.add((T) fromValue(array.isNull(i) ? null : array.get(i), cls, null));
        }
        return collection;
    }

    /**
     * Fills the fields of object, walking up its class chain until stopClass (exclusive). A key
     * that is missing or null leaves the field as it is.
     */
    public static void fillObject(JSONObject json, Object object, Class<?> stopClass) throws JSONException
    {
        for (Class<?> c = object.getClass(); c != null && c != stopClass && c != Object.class; c = c.getSuperclass())
        {
            for (Field field : c.getDeclaredFields())
            {
                if (!isMapped(field) || !json.has(field.getName()) || json.isNull(field.getName())) continue;
                Object value = fromValue(json.get(field.getName()), field.getType(), field.getGenericType());
                if (value == null && field.getType().isPrimitive()) continue;
                try
                {
                    field.setAccessible(true);
                    field.set(object, value);
                } catch (IllegalAccessException e)
                {
                    throw new JSONException("field " + field.getName() + ": " + e.getMessage());
                }
            }
        }
    }

    // --------------------------------------- 生成 ------------------------------------------------

    /**
     * Returns the JSON text of a bean, a list, an array or a map; null for null.
     */
    public static String toJSON(Object object)
    {
        if (object == null) return null;
        try
        {
            Object value = toValue(object);
            return value instanceof String ? JSONObject.quote((String) value) : value.toString();
        } catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the fields of object into json, walking up its class chain until stopClass
     * (exclusive). Null fields are left out.
     */
    public static void fillJson(Object object, JSONObject json, Class<?> stopClass) throws JSONException
    {
        for (Class<?> c = object.getClass(); c != null && c != stopClass && c != Object.class; c = c.getSuperclass())
        {
            for (Field field : c.getDeclaredFields())
            {
                if (!isMapped(field) || json.has(field.getName())) continue;
                Object value;
                try
                {
                    field.setAccessible(true);
                    value = field.get(object);
                } catch (IllegalAccessException e)
                {
                    throw new JSONException("field " + field.getName() + ": " + e.getMessage());
                }
                if (value != null) json.put(field.getName(), toValue(value));
            }
        }
    }

    // --------------------------------------- 时间 ------------------------------------------------

    /**
     * Reads a date from milliseconds, "/Date(ms)/" or one of the known text formats; null if none
     * fits.
     */
    public static Date toDate(Object value)
    {
        if (value == null || value == JSONObject.NULL) return null;
        if (value instanceof Date) return (Date) value;
        if (value instanceof Number) return new Date(((Number) value).longValue());
        String str = value.toString().trim();
        if (str.length() == 0 || "null".equals(str)) return null;
        if (str.startsWith("/Date(") && str.endsWith(")/"))
        {
            String ms = str.substring(6, str.length() - 2);
            int zone = Math.max(ms.indexOf('+', 1), ms.indexOf('-', 1));
            try
            {
                return new Date(Long.parseLong(zone > 0 ? ms.substring(0, zone) : ms));
            } catch (NumberFormatException e)
            {
                return null;
            }
        }
        if (str.matches("-?\\d{10,}")) return new Date(Long.parseLong(str));
        for (String format : TIME_FORMATS)
        {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
            sdf.setLenient(false);
            java.text.ParsePosition position = new java.text.ParsePosition(0);
            Date date = sdf.parse(str, position);
            if (date != null && position.getIndex() == str.length()) return date;
        }
        return null;
    }

    public static String formatDate(Date date)
    {
        return date == null ? null : new SimpleDateFormat(TIME_FORMAT, Locale.US).format(date);
    }

    // --------------------------------------- 内部 ------------------------------------------------

    private static boolean isMapped(Field field)
    {
        int modifiers = field.getModifiers();
        return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic();
    }

    private static Object toValue(Object value) throws JSONException
    {
        if (value == null) return JSONObject.NULL;
        if (value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof JSONObject || value instanceof JSONArray)
            return value;
        if (value instanceof Character || value instanceof Enum) return value.toString();
        if (value instanceof Date) return formatDate((Date) value);
        if (value instanceof BaseJson) return ((BaseJson) value).toJsonObject();
        if (value instanceof Collection)
        {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) array.put(toValue(item));
            return array;
        }
        if (value.getClass().isArray())
        {
            JSONArray array = new JSONArray();
            for (int i = 0; i < Array.getLength(value); i++) array.put(toValue(Array.get(value, i)));
            return array;
        }
        if (value instanceof Map)
        {
            JSONObject json = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
                json.put(String.valueOf(entry.getKey()), toValue(entry.getValue()));
            return json;
        }
        JSONObject json = new JSONObject();
        fillJson(value, json, Object.class);
        return json;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object fromValue(Object value, Class<?> type, Type genericType) throws JSONException
    {
        if (value == null || value == JSONObject.NULL) return null;
        if (type == String.class)
            return value.toString();
        if (type == int.class || type == Integer.class) return toNumber(value, type).intValue();
        if (type == long.class || type == Long.class) return toNumber(value, type).longValue();
        if (type == float.class || type == Float.class) return toNumber(value, type).floatValue();
        if (type == double.class || type == Double.class) return toNumber(value, type).doubleValue();
        if (type == short.class || type == Short.class) return toNumber(value, type).shortValue();
        if (type == byte.class || type == Byte.class) return toNumber(value, type).byteValue();
        if (type == boolean.class || type == Boolean.class)
        {
            if (value instanceof Boolean) return value;
            if (value instanceof Number) return ((Number) value).intValue() != 0;
            String str = value.toString();
            return "true".equalsIgnoreCase(str) || "1".equals(str);
        }
        if (type == char.class || type == Character.class)
        {
            String str = value.toString();
            return str.length() == 0 ? null : str.charAt(0);
        }
        if (Date.class.isAssignableFrom(type)) return toDate(value);
        if (type == Object.class || type.isInstance(value)) return value;
        if (type.isEnum())
            return Enum.valueOf((Class<Enum>) type, value.toString());
        JSONArray array = value instanceof JSONArray ? (JSONArray) value
                : (value instanceof String && ((String) value).trim().startsWith("[") ? new JSONArray((String) value) : null);
        if (type.isArray())
        {
            if (array == null) return null;
            Object result = Array.newInstance(type.getComponentType(), array.length());
            for (int i = 0; i < array.length(); i++)
            {
                Object item = fromValue(array.isNull(i) ? null : array.get(i), type.getComponentType(), null);
                if (item != null) Array.set(result, i, item);
            }
            return result;
        }
        if (Collection.class.isAssignableFrom(type))
        {
            if (array == null) return null;
            Class<?> itemClass = Object.class;
            Type itemType = null;
            if (genericType instanceof ParameterizedType)
            {
                itemType = ((ParameterizedType) genericType).getActualTypeArguments()[0];
                if (itemType instanceof Class) itemClass = (Class<?>) itemType;
                else if (itemType instanceof ParameterizedType)
                    itemClass = (Class<?>) ((ParameterizedType) itemType).getRawType();
            }
            Collection collection = type.isInterface() || Modifier.isAbstract(type.getModifiers())
                    ? (java.util.Set.class.isAssignableFrom(type) ? new java.util.LinkedHashSet() : new ArrayList())
                    : (Collection) newInstance(type);
            for (int i = 0; i < array.length(); i++)
                collection.add(fromValue(array.isNull(i) ? null : array.get(i), itemClass, itemType));
            return collection;
        }
        JSONObject json = value instanceof JSONObject ? (JSONObject) value
                : (value instanceof String && ((String) value).trim().startsWith("{") ? new JSONObject((String) value) : null);
        if (json == null) return null;
        if (Map.class.isAssignableFrom(type))
        {
            Map map = type.isInterface() ? new java.util.HashMap() : (Map) newInstance(type);
            for (Iterator<String> it = json.keys(); it.hasNext(); )
            {
                String key = it.next();
                map.put(key, json.isNull(key) ? null : json.get(key));
            }
            return map;
        }
        return parseObject(json, type);
    }

    private static Number toNumber(Object value, Class<?> type) throws JSONException
    {
        if (value instanceof Number) return (Number) value;
        if (value instanceof Boolean) return ((Boolean) value) ? 1 : 0;
        String str = value.toString().trim();
        try
        {
            if ((type == long.class || type == Long.class) && str.matches("[-+]?\\d+"))
                return new java.math.BigInteger(str);
            return str.length() == 0 ? 0 : Double.valueOf(str);
        } catch (NumberFormatException e)
        {
            throw new JSONException("not a number for " + type.getSimpleName() + ": " + str);
        }
    }

    private static <T> T newInstance(Class<T> cls) throws JSONException
    {
        try
        {
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e)
        {
            throw new JSONException("cannot create " + cls.getName() + ": " + e);
        }
    }
}
