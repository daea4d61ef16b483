/*
 * Reads and writes typed SharedPreferences values by group name, where each group is one private
 * preferences file. onOpen opens a group once and keeps it in a static map, so getValue and
 * putValue reuse it. clear wipes a cached group and forgets it.
 */
package app.auto.runner.base;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 按分组缓存的 SharedPreferences 数据保存
 */
public class PrefUtil {
    /**
     * Shared across the process and not synchronized; entries stay until clear removes them.
     */
    public static Map<String,SharedPreferences> preferenceCache =new HashMap<>();
    public static void clear(String groupName){
        // Only groups opened earlier in this process are wiped; a group never opened through
        // onOpen is left untouched on disk.
        if(preferenceCache.containsKey(groupName)){
            SharedPreferences sp =preferenceCache.remove(groupName);
            sp.edit().clear().commit();
        }
    }
    public static Object getValue(Context mContext, String groupName, String key, Class type){
        SharedPreferences sp = onOpen(mContext,groupName);
            // Missing keys yield false, -1, "", -1f or -1L depending on the type; any other type
            // returns "" without reading.
            if(type==Boolean.class){
                return sp.getBoolean(key,false);
            }
            else if(type==Integer.class){
                return sp.getInt(key,-1);
            }
            else if(type==String.class) {
                return sp.getString(key, "");
            }
            else if(type==Float.class) {
                return sp.getFloat(key, -1);
            }
            else if(type==Long.class) {
                return sp.getLong(key, -1);
            }
        return "";
    }

    public static SharedPreferences onOpen(Context mContext,String groupName){
        String keyGroup = groupName;
        if(!preferenceCache.containsKey(keyGroup)){
            SharedPreferences spOthers =mContext.getSharedPreferences(keyGroup, Context.MODE_PRIVATE);
            preferenceCache.put(keyGroup,spOthers);
        }
        return preferenceCache.get(keyGroup);
    }

    public  static void putValue(Context mContext,String groupName,String key, Object value){
        SharedPreferences.Editor editor =onOpen(mContext,groupName).edit();
        // Storing null goes through putString, which SharedPreferences treats as removing the key.
        // Values of other types are not written, but the commit still runs.
        if(value==null){
            editor.putString(key,null);
        }
        else if(value instanceof Boolean) {
            editor.putBoolean(key,(Boolean)value);
        }else if(value instanceof Integer)  {
            editor.putInt(key,(Integer)value);
        }else if(value instanceof String) {
            editor.putString(key,(String)value);
        }
        else if(value instanceof  Float)    editor.putFloat(key,(Float)value);
        else if(value instanceof  Long)    editor.putLong(key,(Long)value);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }
}
