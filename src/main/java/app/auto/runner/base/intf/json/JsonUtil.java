package app.auto.runner.base.intf.json;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.List;
import java.util.Map;

/**
 * Reading values out of JSON text or out of the Map/List trees that JsonToMapUtils makes.
 */
public class JsonUtil {

    /** The parsed Map/List tree, a scalar, or the text itself when it is not JSON. */
    public static Object extractJsonRightValue(String text) {
        if (text == null) return null;
        try {
            Object value = new JSONTokener(text.trim()).nextValue();
            return value instanceof String ? text : JsonToMapUtils.fromJson(value);
        } catch (Exception e) {
            return text;
        }
    }

    public static boolean isJSONObject(String text) {
        return extractJsonRightValue(text) instanceof Map;
    }

    /** The value at a dotted path ("a.b.0.c") in JSON text or a Map/List tree; null if the path is missing. */
    public static Object findJsonLink(String path, Object src) {
        Object node = src instanceof String ? extractJsonRightValue((String) src) : src;
        for (String key : path.split("\\.")) {
            if (node instanceof Map) {
                node = ((Map) node).get(key);
            } else if (node instanceof List && key.matches("\\d+") && Integer.parseInt(key) < ((List) node).size()) {
                node = ((List) node).get(Integer.parseInt(key));
            } else if (node instanceof JSONObject) {
                node = ((JSONObject) node).opt(key);
            } else if (node instanceof JSONArray && key.matches("\\d+")) {
                node = ((JSONArray) node).opt(Integer.parseInt(key));
            } else {
                return null;
            }
        }
        return node;
    }

    /** The value of key when json is an object holding it, else the text itself. */
    public static Object findJsonNode(String key, String json) {
        Object tree = extractJsonRightValue(json);
        if (tree instanceof Map && ((Map) tree).containsKey(key)) {
            return ((Map) tree).get(key);
        }
        return json;
    }
}
