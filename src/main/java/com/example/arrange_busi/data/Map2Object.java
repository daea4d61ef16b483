/*
 * Builds an instance of a given class from a map by matching each key to a public field name and
 * storing the value as a String.
 */
package com.example.arrange_busi.data;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

public class Map2Object<T> {
    public static <T> T transfer(Map map, Class<T> c) {
        String currentField;
        String value;
        T t = null;
        try {
            // The class needs an accessible no-arg constructor; if instantiation fails, the error
            // is printed and null is returned.
            t  = c.newInstance();
            Set<Object> keys = map.keySet();
            for (Object key : keys) {
                // Values are taken as text, so a number such as a list position becomes "3".
                value = String.valueOf(map.get(key));
                currentField = key.toString();
                for (Field field : c.getFields()) {
                    field.setAccessible(true);
                    // Empty values and "null" in any letter case are skipped, so the field keeps
                    // its default. A matched field must accept a String, or set throws
                    // IllegalArgumentException, which this method does not catch.
                    if (field.getName().equals(currentField) && !TextUtils.isEmpty(value) && !value.toString().toLowerCase().equals("null")) {
                        field.set(t, value);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return t;
    }
}
