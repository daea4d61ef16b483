package com.example.arrange_busi.data;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;

/**
 * The inverse of Map2Object: the public fields of an object as a map of their text values (null fields left out).
 */
public class Object2Map {
    public static Map transfer(Object object) {
        Map<String, Object> map = new TreeMap<>();
        if (object == null) return map;
        for (Field field : object.getClass().getFields()) {
            try {
                Object value = field.get(object);
                if (value != null) map.put(field.getName(), value.toString());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}
