/*
 * Converts JSON text into plain HashMap and ArrayList trees, and converts such trees, arrays and
 * objects back into JSON text. Parsing goes through toMap and toList, which recurse via fromJson.
 * Serialising goes through toJson, which recurses through maps, collections, arrays and public
 * instance fields; the public methods turn its result into text with String.valueOf. Text that
 * does not parse gives an empty container instead of an exception.
 */
package app.auto.runner.base.intf.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

/**
 * JSON text to and from HashMap/ArrayList trees (Serializable, so they can travel in Intent extras).
 */
public class JsonToMapUtils {

    /** An empty map for text that is not a JSON object. */
    public static Map parseJsonToMap(String json) {
        try {
            return toMap(new JSONObject(json));
        } catch (JSONException | NullPointerException e) {
            // For example, parseJsonToMap of "[1]" fails as an object and returns an empty map.
            return new HashMap();
        }
    }

    /** An empty list for text that is not a JSON array. */
    public static List jsontoList(String json) {
        try {
            return toList(new JSONArray(json));
        } catch (JSONException | NullPointerException e) {
            return new ArrayList();
        }
    }

    public static String mapToJson(Map map) {
        // A null map becomes JSONObject.NULL, so the result is the text "null".
        return String.valueOf(toJson(map));
    }

    public static String listtoJson(List list) {
        return String.valueOf(toJson(list));
    }

    /** Maps, lists, arrays and beans (their public fields) as JSON text; a String stays as it is. */
    public static String entityToJson(Object entity) {
        return String.valueOf(toJson(entity));
    }

    static HashMap toMap(JSONObject object) throws JSONException {
        HashMap map = new HashMap();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, fromJson(object.get(key)));
        }
        return map;
    }

    static ArrayList toList(JSONArray array) throws JSONException {
        ArrayList list = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJson(array.get(i)));
        }
        return list;
    }

    static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) return toMap((JSONObject) value);
        if (value instanceof JSONArray) return toList((JSONArray) value);
        // JSON null becomes a Java null entry, so the key is still present in the map with a null
        // value.
        return value == JSONObject.NULL ? null : value;
    }

    static Object toJson(Object value) {
        try {
            if (value == null) return JSONObject.NULL;
            if (value instanceof Map) {
                JSONObject object = new JSONObject();
                for (Object entry : ((Map) value).entrySet()) {
                    // Keys are made text with String.valueOf, so {1: "a"} gives {"1":"a"}, and two
                    // keys with the same text keep only the later one.
                    object.put(String.valueOf(((Map.Entry) entry).getKey()), toJson(((Map.Entry) entry).getValue()));
                }
                return object;
            }
            if (value instanceof Collection || value.getClass().isArray()) {
                // Arrays, primitive ones included, are read through reflection, which boxes each
                // element: int[]{1, 2} gives [1,2].
                return new JSONArray(value instanceof Collection ? ((Collection) value).stream().map(JsonToMapUtils::toJson).toArray() : IntStream.range(0, Array.getLength(value)).mapToObj(i -> toJson(Array.get(value, i))).toArray());
            }
            if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean
                    || value instanceof JSONObject || value instanceof JSONArray) {
                return value;
            }
            JSONObject bean = new JSONObject();
            // Only public fields are read, inherited ones included; an object whose state is all
            // private gives {}.
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    bean.put(field.getName(), toJson(field.get(value)));
                }
            }
            return bean;
        } catch (Exception e) {
            // Any failure turns this value into its own String.valueOf text; for instance
            // JSONObject.put rejects NaN, so a map {x=NaN} comes out as the text {x=NaN}.
            return String.valueOf(value);
        }
    }
}
