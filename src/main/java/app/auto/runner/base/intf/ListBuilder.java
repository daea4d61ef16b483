/*
 * Builds lists by chained calls, nests map and list builders inside them, and can turn rows of
 * maps into instances of a class by reflection. Child builders append their live container to
 * items, so later additions to a child show through this list. When setTransOption supplies a
 * source-key to field-name map plus a target class, get swaps items for the converted objects.
 */
package app.auto.runner.base.intf;

import app.auto.annotation.Show;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListBuilder<T> {
    public List<T> items = new ArrayList<>();
    public MapBuilder mapBuilder;
    public ListBuilder parentBuilder;
    public ListBuilder listHolder;
    public MapBuilder transOption;

    private MapBuilder addMapBuilder() {
        mapBuilder = MapBuilder.build();
        mapBuilder.setListBuilder(this);
        items.add((T) mapBuilder.get());
        return mapBuilder;
    }

    public static ListBuilder build() {
        return new ListBuilder();
    }

    /**
     * Each element must be a Map holding key, or toString on the missing value throws
     * NullPointerException. Values compare as text, so 5 matches "5"; the first match wins, else
     * null.
     */
    public static Map search(final List datas, final String key, final Object text) {
        for (Object object : datas) {
            String match = text.toString();
            Map map = (Map) object;
            String matchData = map.get(key).toString();
            if (match.equals(matchData)) {
                return map;
            }
        }
        return null;
    }

    /**
     * Calls the setter's onCallback once per element per name from getParams, in list order.
     */
    public static void transfer(final List datas, final Setter s) {
        for (Object object : datas) {
            for (String key : s.getParams()) {
                String value = key.toString();
                s.onCallback(value, (Map) object);
            }
        }
    }

    /**
     * Adopts the given list as items without copying, so later adds change the caller's list.
     */
    public static ListBuilder with(final List object) {
        ListBuilder holder = ListBuilder.build();
        holder.items = object;
        return holder;
    }

    @Show
    public ListBuilder add(T object) {
        // Skips null and any object whose text is "null"; addRaw keeps them.
        if (object != null && !object.toString().equals("null")) {
            items.add(object);
        }
        return this;
    }

    public ListBuilder addAll(List list) {
        items.addAll(list);
        return this;
    }

    public ListBuilder addMapBuilderData(String key, Object value) {
        if (items == null) {
            return ListBuilder.build().addMapBuilder().add(key, value).getListHolder();
        }
        return addMapBuilder().add(key, value).getListHolder();
    }

    @Show
    public ListBuilder addRaw(T object) {
        items.add(object);
        return this;
    }

    @Show
    public List<T> get() {
        // The converted list replaces items, so a later get converts again and, finding no maps,
        // returns a copy of the models.
        if (transOption != null) {
            items = getResult();
        }
        return items;
    }

    public ListBuilder getListHolder() {
        return listHolder;
    }

    public List getResult() {
        return getResult(items);
    }

    public ListBuilder newListBuilder() {
        listHolder = ListBuilder.build();
        listHolder.setParentBuilder(this);
        items.add((T) listHolder.get());
        return listHolder;
    }

    public MapBuilder newMapBuilder() {
        return addMapBuilder();
    }

    public void setParentBuilder(final ListBuilder b2) {
        parentBuilder = b2;
    }

    public ListBuilder setTransOption(MapBuilder to) {
        this.transOption = to;
        return this;
    }

    /**
     * Each Map row becomes a new clz instance made with a no-arg constructor, each transOption
     * entry copying the row value under its source key into the named field. Example: option
     * {name:title, $index:pos} and row {name:A} at position 2 give title="A", pos="2".
     */
    public List getResult(List datas) {
        ArrayList<Object> transed = new ArrayList<>();
        int index = -1;
        for (Object object : datas) {
            index++;
            if (object instanceof Map) {
                Map map = (Map) object;
                try {
                    Object model = transOption.getClz().newInstance();
                    for (Object o : transOption.get().keySet()) {
                        String key = o.toString();
                        Object value = map.get(key);
                        // "$self" stores a TreeMap copy of the whole row, and "$index" the
                        // position as a string, counting non-map elements too.
                        if (key.equals("$self")) {
                            value = MapBuilder.build().addMap(map).get();
                        } else if (key.equals("$index")) {
                            value = index + "";
                        }
                        key = (String) transOption.get().get(key);
                        Field field = null;
                        try {
                            field = transOption.getClz().getField(key);
                        } catch (NoSuchFieldException e) {
                            field = null;
                        }
                        if (field == null) {
                            try {
                                field = transOption.getClz().getDeclaredField(key);
                                field.setAccessible(true);
                            } catch (NoSuchFieldException e) {
                                field = null;
                            }
                        }
                        if (field == null) {
                            continue;
                        }
                        try {
                            field.set(model, value);
                        } catch (IllegalArgumentException e) {
                            continue;
                        }
                    }
                    transed.add(model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // When no row converted, including empty or map-free input, the original elements come
        // back in a new list.
        if (transed.size() == 0) {
            transed.addAll(datas);
        }
        return transed;
    }
}
