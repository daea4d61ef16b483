/*
 * Pulls values or whole maps out of lists of maps or plain objects, and joins lists into delimited
 * strings. denpendonMapOrValue and outputList share the matchKey and matchValue filter; whereEqual
 * sets it on the instance and it stays in force for later calls. Maps are read by walking their
 * keys against optional filter keys, and other objects by reading named fields through reflection.
 * The List<Map> overload of combine and splitToMapDependsOnKey fill in maps in place or regroup
 * them by a key.
 */
package app.auto.runner.base.data;

import android.text.TextUtils;

import app.auto.AndroidInstance;
import app.auto.runner.base.intf.FunCallback;
import app.auto.runner.base.intf.MapBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class ExtractUtil<T> extends AndroidInstance {
    /**
     * matchKey and matchValue filter only when both are non-empty; whereEqual sets them together.
     */
    public String matchKey;
    public String matchValue;
    /**
     * Read only by outputList, and only for sources that are not Maps.
     */
    public FunCallback resultCallback;


    //把多个list像csv的列一样拼接起来
    public List combineCsv(List... list) {
        // The row count comes from list[0], so at least one list is required and items past its
        // size are dropped. A shorter list adds nothing to later rows: [a,b] and [1] give "a,1"
        // and "b".
        List result = new ArrayList();
        for (int listNum = 0; listNum < list[0].size(); listNum++) {
            String item = "";
            for (int i = 0; i < list.length; i++) {
                if (i < list.length && listNum < list[i].size()) {
                    item += "," + list[i].get(listNum).toString();
                } else {
                    item += "";
                }
            }
            if (!TextUtils.isEmpty(item)) {
                // Drops the comma added before the first value.
                item = item.substring(1);
            }
            result.add(item);
        }
        return result;
    }

    //把每个list的元素用&&拼接成一行
    public List combine(List... list) {
        // Builds one string per input list: [a,b] and [c] give "a&&b" and "c". An empty list gives
        // an empty string.
        List result = new ArrayList();
        for (int listNum = 0; listNum < list.length; listNum++) {
            String item = "";
            for (int i = 0; i < list[listNum].size(); i++) {
                if (listNum < list.length && i < list[listNum].size()) {
                    item += "&&" + list[listNum].get(i).toString();
                } else {
                    item += "";
                }
            }
            if (!TextUtils.isEmpty(item)) {
                // Removes the leading two-character "&&".
                item = item.substring(2);
            }
            result.add(item);
        }
        return result;
    }


    /**
     * Copies the values, in the map's own iteration order, into a new list.
     */
    public List combineMapValueToList(Map map) {
        return new ArrayList(map.values());
    }

    /**
     * Each map adds at most one entry: the first key, in the map's order, that passes filterKeys
     * (any key if none are given). A duplicate value or a matchKey mismatch skips the whole map.
     * Maps without matchKey skip both the match check and the dedup. Values go into a TreeSet, so
     * they must be mutually comparable; null is kept too. Any exception ends processing and returns
     * the partial list.
     */
    public List<T> denpendonMapOrValue(List<Object> sourceList, Class cls, FunCallback callback,
                                       String
                                               ... filterKeys) {
        List<T> list = new ArrayList<>();

        try {
            // nullsFirst lets a null value be stored and compared. One set serves every source
            // map, so a value already taken from an earlier map causes a later map to be skipped.
            TreeSet tempSet = new TreeSet(Comparator.nullsFirst(Comparator.naturalOrder()));
            //检测数据源对象
            for (Object sourceObj : sourceList) {
                //查询数据源对象类型
                if (sourceObj instanceof Map) {
                    //分解统一转换成Map
                    Map sourceMap = (Map) sourceObj;
                    List key = filterKeys == null ? null : Arrays.asList(filterKeys);
                    Iterator iter = sourceMap.keySet().iterator();

                    while (iter.hasNext()) {
                        Object keyStr = iter.next();
                        if (key == null || key.size() == 0 || key.contains(keyStr)) {
                            Object value = sourceMap.get(keyStr);
                            if (!TextUtils.isEmpty(matchKey) && !TextUtils.isEmpty(matchValue)) {
                                if (sourceMap.containsKey(matchKey)) {
                                    if (sourceMap.get(matchKey).equals(matchValue)) {
                                        if (!tempSet.contains(value)) {
                                            tempSet.add(value);
                                        } else {
                                            break;
                                        }
                                    } else {
                                        break;
                                    }
                                }
                            } else {
                                if (!tempSet.contains(value)) {
                                    tempSet.add(value);
                                } else {
                                    break;
                                }
                            }


                            // When cls is Map, the callback's result replaces the value inside the
                            // source map itself, so callers see their input map changed. The map,
                            // not the value, goes into the list.
                            if (cls == Map.class) {
                                if (callback != null) {
                                    value = callback.onResult(value, null);
                                }
                                if (sourceMap.containsKey(keyStr)) {
                                    sourceMap.put(keyStr, value);
                                }
                                list.add((T) sourceMap);
                                break;
                            } else {
                                if (callback != null) {
                                    value = callback.onResult(value, null);
                                }
                                list.add((T) value);
                                break;
                            }
                        }
                    }
                } else {

                    // For objects that are not Maps, each non-empty filter key reads one field, so
                    // one object can add several entries. The dedup and match checks do not apply
                    // here.
                    for (String key : filterKeys) {
                        if (!TextUtils.isEmpty(key)) {
                            Object returnObj = null;
                            Field field = null;
                            try {
                                // getDeclaredField finds any field declared by the object's own
                                // class. If that fails, getField looks for a public field,
                                // inherited ones included, and its NoSuchFieldException goes to
                                // the outer catch.
                                field = sourceObj.getClass().getDeclaredField(key.toString());
                            } catch (Exception e) {
                                field = sourceObj.getClass().getField(key.toString());
                            }
                            // Lets private fields be read as well.
                            field.setAccessible(true); // 设置些属性是可以访问的
                            returnObj = field.get(sourceObj);
                            if (callback != null) {
                                returnObj = callback.onResult(returnObj, null);
                            }
                            list.add((T) returnObj);
                        }
                    }
                }
            }


        } catch (Exception ex) {
            ex.printStackTrace();

        }

        return list;
    }

    public List filterValueDenpendonMap(List<Object> sourceList, Class cls, FunCallback callback,
                                        Object... filterValue) {
        List value = Arrays.asList(filterValue);
        // toArray into a String[] throws ArrayStoreException if any filter value is not a String.
        // The values are then passed on as filter keys, not compared with map values.
        String[] arr = new String[filterValue.length];
        value.toArray(arr);
        List results = denpendonMapOrValue(sourceList, cls, callback, arr);

        return results;
    }

    public List<T> outputList(List<Object> sourceList, String ... filterKeys) {
        // Works like denpendonMapOrValue, but for each map it adds the whole source map on the
        // first key that qualifies, with no callback. Its TreeSet uses natural ordering, so the
        // values it stores must be mutually comparable.
        List<T> list = new ArrayList<>();

        try {
            TreeSet treeSet = new TreeSet();
            for (Object sourceObj : sourceList) {
                //查询数据源对象类型
                if (sourceObj instanceof Map) {
                    //分解统一转换成Map
                    Map sourceMap = (Map) sourceObj;
                    List filterKeyList = filterKeys == null ? null : Arrays.asList(filterKeys);
                    Iterator iter = sourceMap.keySet().iterator();
                    while (iter.hasNext()) {
                        Object key = iter.next();
                        if (filterKeyList == null || filterKeyList.size() == 0 || filterKeyList.contains(key)) {
                            Object value = sourceMap.get(key);

                            // With more than one filter key, a null or empty value is skipped so
                            // that a later key can qualify the map. With one key, the map is added
                            // even when its value is empty.
                            if (filterKeyList.size() > 1 && (value == null || TextUtils.isEmpty(value.toString()))) {
                                continue;
                            }

                            // In match mode, a map whose matchKey value differs is dropped and no
                            // dedup runs. A map that lacks matchKey is kept.
                            if (!TextUtils.isEmpty(matchKey) && !TextUtils.isEmpty(matchValue)) {
                                if (sourceMap.containsKey(matchKey)) {
                                    if (!sourceMap.get(matchKey).equals(matchValue)) {
                                        break;
                                    }
                                }
                            } else if (value != null) {
                                // Outside match mode, a value already seen in an earlier map drops
                                // this map. Null values bypass the set, which could not hold them
                                // under natural ordering.
                                if (treeSet.contains(value)) {
                                    break;
                                } else {
                                    treeSet.add(value);
                                }
                            }
                            list.add((T) sourceMap);
                            break;
                        }
                    }
                } else {

                    // The field values read here go through the resultCallback field, not a
                    // callback parameter.
                    for (String key : filterKeys) {
                        if (!TextUtils.isEmpty(key)) {
                            Object returnObj = null;
                            Field field = null;
                            try {
                                field = sourceObj.getClass().getDeclaredField(key);
                            } catch (Exception e) {
                                field = sourceObj.getClass().getField(key);
                            }
                            field.setAccessible(true); // 设置些属性是可以访问的
                            returnObj = field.get(sourceObj);
                            if (resultCallback != null) {
                                returnObj = resultCallback.onResult(returnObj, null);
                            }
                            list.add((T) returnObj);
                        }
                    }
                }
            }


        } catch (Exception ex) {
            ex.printStackTrace();

        }

        return list;
    }

    /**
     * Each map with a non-null value at key is wrapped as a one-entry map, from that value to the
     * map itself, and handed to MapBuilder.addMap. Maps with no value at key are skipped.
     */
    public Map splitToMapDependsOnKey(List<Map> list, String key) {
        MapBuilder mapBuilder = MapBuilder.build();
        for (Map map : list) {
            if (map.get(key) != null) {
                mapBuilder.addMap(MapBuilder.build().add(map.get(key), map).get());
            }
        }
        return mapBuilder.get();
    }


    /**
     * The values set here stay on this instance for all later calls; passing empty strings turns
     * the filter off. Returns this so calls can be chained.
     */
    public ExtractUtil whereEqual(String key, String value) {
        matchKey = key;
        matchValue = value;
        return this;
    }

    //把list从它所在的key下面某个相同键的map中提取出来结合成新的列表
    public void combine(List<Map> list, String newKey, Map min, String key) {
        // Writes newKey into each map of list in place. With an empty key, every map gets min's
        // value for newKey. Otherwise min is looked up by the map's own value at key: with key
        // "id", the map {id=3} and min {3=x}, the map gains newKey=x.
        for (int i = 0; i < list.size(); i++) {
            Map needles = list.get(i);
            Object value;
            if (TextUtils.isEmpty(key)) {
                value = min.get(newKey);
            } else {
                value = min.get(needles.get(key));
            }

            // A missing value, or the literal string "null", is stored as an empty string.
            if (value == null || value.equals("null")) {
                value = "";
            }

            needles.put(newKey, value);
        }
    }

    @Override
    public AndroidInstance use(Object o, Object... objects) {
        return null;
    }


}
