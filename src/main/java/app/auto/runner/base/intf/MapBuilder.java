/*
 * Builds maps by chained calls, by default in a TreeMap ordered by key, optionally ordered by
 * insertion position or by a reference key list plus pinyin labels. Child builders store their own
 * live map under a key in the parent. A static shared instance is reached through hold, and any
 * builder's get clears it, so the next hold starts a new one. Static helpers re-key, invert and
 * split lists and maps.
 */
package app.auto.runner.base.intf;

import app.auto.annotation.Show;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MapBuilder<T> {

    public static MapBuilder sharedInstance = new MapBuilder();
    public String label;
    public Map map = new TreeMap();
    public MapBuilder childBuilder;
    public MapBuilder parentMapBuilder;
    public ListBuilder listHolder;
    public Class clz;
    public T currentKey;
    /**
     * Insertion position per key, created by sequnIndices; while non-null, addEntry and
     * removeEntry maintain it.
     */
    public Map<Object, Integer> indices;
    public Map<Object, String> pinyin;
    public MapBuilder sortReference;

    /**
     * Replaces map with an empty TreeMap, dropping earlier entries, and resets pinyin, so call it
     * before addPinyin and add; the reference keys are copied now, so addSortRefrence must come
     * first. Keys absent from the reference sort before reference keys, which follow the
     * reference's key order.
     */
    private MapBuilder sortPinyin() {
        pinyin = new TreeMap();
        if (pinyin != null) {
            if (sortReference == null) {
                sortReference = MapBuilder.build();
            }
            ArrayList<Object> temp = new ArrayList<>();
            temp.addAll(sortReference.get().keySet());
            MapBuilder self = this;
            map = new TreeMap(new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    if (temp.indexOf(lhs) == -1 && temp.indexOf(rhs) != -1) {
                        return -1;
                    }
                    if (temp.indexOf(lhs) != -1 && temp.indexOf(rhs) == -1) {
                        return 1;
                    }

                    if (temp.indexOf(lhs) != -1 && temp.indexOf(rhs) != -1) {//同时都存在
                        if (temp.indexOf(lhs) - temp.indexOf(rhs) < 0) {
                            return -1;
                        } else if (temp.indexOf(lhs) - temp.indexOf(rhs) > 0) {
                            return 1;
                        } else if (temp.indexOf(lhs) - temp.indexOf(rhs) == 0) {
                            return 0;
                        }
                    }

                    // Among keys absent from the reference, unlabeled ones come first, the rest by
                    // label text, e.g. labels "b" and "a" put the "a" key first; two unlabeled
                    // keys compare equal, so the TreeMap holds them as one entry, the later value
                    // replacing the earlier.
                    if (self.pinyin.get(lhs) == null && self.pinyin.get(rhs) != null) {//只有一个有拼音
                        return -1;
                    } else if (self.pinyin.get(lhs) != null && self.pinyin.get(rhs) == null) {
                        return 1;
                    } else if (self.pinyin.get(lhs) == null && self.pinyin.get(rhs) == null) {//都没有拼音
                        return 0;
                    }
                    int result = self.pinyin.get(lhs).toString().compareTo(self.pinyin.get(rhs).toString());
                    if (result < 0) {
                        return -1;
                    } else if (result > 0) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }
        return this;
    }

    /**
     * Labels are kept only once pinyin exists, that is after sequnPinyin, and are stored as text.
     */
    private MapBuilder addPinyinEntry(T key, Object labelDisplay) {
        if (pinyin != null) {
            pinyin.put(key, labelDisplay.toString());
        }
        return this;
    }

    @Show
    private MapBuilder setMap(Map map) {
        this.map = map;
        return this;
    }

    public static MapBuilder build() {
        return new MapBuilder();
    }

    public static Map extractList(final List datas, FunCallback funcallback, final String... includes) {
        return MapBuilder.extractMap(datas, funcallback, includes);
    }

    /**
     * Each row must be a Map; its non-null values under includes are joined into a key, or handed
     * as a list to the callback's tracnsfer. Example: includes a,b and row {a:1,b:2} give key
     * "12". Rows sharing a key leave the last one, and a null key skips the row.
     */
    public static Map extractMap(final List datas, FunCallback funcallback, final String[] includes) {
        MapBuilder builder = MapBuilder.build();
        for (Object object : datas) {
            ListBuilder innerBuilder = ListBuilder.build();
            for (String key : includes) {
                innerBuilder.add(((Map) object).get(key));
            }
            String resultKey = "";
            if (funcallback == null) {
                for (Object obj : innerBuilder.get()) {
                    resultKey = resultKey + obj.toString();
                }
            } else {
                resultKey = (String) funcallback.tracnsfer(innerBuilder.get());
            }
            builder.add(resultKey, object);
        }
        return builder.get();
    }

    /**
     * Returns the shared builder, making a new one when a get has cleared it.
     */
    public static MapBuilder hold() {
        if (sharedInstance == null) {
            newInstance();
        }
        return sharedInstance;
    }

    /**
     * Like sequnPinyin, this swaps in an empty TreeMap and fresh indices, so call it before
     * adding. Keys order by recorded position; keys without one sort first and compare equal to
     * each other.
     */
    private MapBuilder sortIndices() {
        indices = new TreeMap();
        if (indices != null) {
            MapBuilder<T> self = this;
            map = new TreeMap(new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    if (self.indices.get(lhs) == null && self.indices.get(rhs) != null) {
                        return -1;
                    } else if (self.indices.get(lhs) != null && self.indices.get(rhs) == null) {
                        return 1;
                    } else if (self.indices.get(lhs) == null && self.indices.get(rhs) == null) {
                        return 0;
                    }
                    int result = self.indices.get(lhs) - self.indices.get(rhs);
                    if (result < 0) {
                        return -1;
                    } else if (result > 0) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }
        return this;
    }

    /**
     * When values repeat, the key met last in the source's iteration order wins.
     */
    public static Map invertMap(Map map) {
        HashMap<Object, Object> reversedMap = new HashMap<>();
        Object key;
        Object value;
        for (Object elemental : map.entrySet()) {
            key = ((Map.Entry) elemental).getKey();
            value = ((Map.Entry) elemental).getValue();
            reversedMap.put(value, key);
        }
        return reversedMap;
    }

    private MapBuilder removeEntry(T key) {
        if (key != null) {
            // Removed from the map first, while the comparator can still place the key.
            map.remove(key);
            // Pinyin labels are dropped only when no indices exist; only one side table is
            // updated.
            if (indices != null) {
                if (indices.containsKey(key)) {
                    indices.remove(key);
                }
            } else if (pinyin != null) {
                pinyin.remove(key);
            }
        }
        return this;
    }

    private MapBuilder addEntry(T key, Object value) {
        // Null keys, null values and values whose text is "null" are ignored silently.
        if (key != null && value != null && !value.toString().equals("null")) {
            // The position is recorded before map.put because the index comparator looks it up to
            // place the key; a new key gets the count so far, so the third distinct key gets 2,
            // and a re-added key keeps its position.
            if (indices != null) {
                if (indices.containsKey(key)) {
                    indices.put(key, indices.get(key));
                } else {
                    indices.put(key, indices.size());
                }
            }
            map.put(key, value);
        }
        return this;
    }

    public static MapBuilder newInstance() {
        sharedInstance = new MapBuilder();
        return sharedInstance;
    }

    public static Map reverseMap(Map map) {
        return invertMap(map);
    }

    @Show
    public MapBuilder add(T key, Object value) {
        return addEntry(key, value);
    }

    @Show
    public MapBuilder addMap(Map map) {
        if (map != null) {
            this.map.putAll(map);
        }
        return this;
    }

    @Show
    public MapBuilder addPinyin(T key, Object labelDisplay) {
        return addPinyinEntry(key, labelDisplay);
    }

    /**
     * Returns the value, not the builder, even when the entry was ignored.
     */
    public Object addReturnSelf(T key, Object value) {
        addEntry(key, value);
        return value;
    }

    @Show
    public MapBuilder addSortRefrence(MapBuilder builder) {
        this.sortReference = builder;
        return this;
    }

    @Show
    public Object get(String key) {
        return map.get(key);
    }

    public Class getClz() {
        return clz;
    }

    public T getCurrentKey() {
        return currentKey;
    }

    public Map<Object, Integer> getIndices() {
        return indices;
    }

    public ListBuilder getListHolder() {
        return listHolder;
    }

    public MapBuilder newMapBuilder(T key) {
        return startChild(key);
    }

    @Show
    public MapBuilder remove(T key) {
        return removeEntry(key);
    }

    @Show
    public MapBuilder sequnIndices() {
        return sortIndices();
    }

    @Show
    public MapBuilder sequnPinyin() {
        return sortPinyin();
    }

    public void setListBuilder(ListBuilder builder) {
        listHolder = builder;
    }

    public MapBuilder setParentMapBuilder(MapBuilder<T> lb) {
        this.parentMapBuilder = lb;
        return this;
    }

    /**
     * Clears the shared instance whichever builder is called, and returns the live map rather than
     * a copy.
     */
    @Show
    public Map get() {
        sharedInstance = null;
        return map;
    }

    /**
     * The child's own map is stored, so entries added to the child later appear under key here;
     * currentKey remembers the last child's key.
     */
    private MapBuilder startChild(T key) {
        childBuilder = MapBuilder.build();
        childBuilder.setParentMapBuilder(this);
        add(key, childBuilder.get());
        currentKey = key;
        return childBuilder;
    }

    /**
     * Turns each entry, in this map's order, into {key: entry key, key2: entry value}, e.g. {x:1}
     * gives [{k:x, v:1}]; a null value leaves out key2.
     */
    public List splitMap(final String key, final String key2) {
        Map data = this.get();
        ListBuilder result = ListBuilder.build();
        for (Object objet : data.entrySet()) {
            MapBuilder innerBuilder = MapBuilder.build();
            innerBuilder.add(key, ((Map.Entry) objet).getKey());
            innerBuilder.add(key2, ((Map.Entry) objet).getValue());
            result.add(innerBuilder.get());
        }
        return result.get();
    }

    /**
     * Sets the target class read by ListBuilder.getResult, which needs a no-arg constructor.
     */
    public MapBuilder toObject(Class class2) {
        this.clz = class2;
        return this;
    }

    /**
     * Adopts the given map itself, with its ordering, in place of the current one.
     */
    public MapBuilder withMap(Map map) {
        return setMap(map);
    }
}
