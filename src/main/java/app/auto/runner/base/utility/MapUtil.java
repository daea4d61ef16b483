/*
 * Converts between maps, lists of maps and JSON. An instance holds a source list plus keyField and
 * valueField; transfer turns each list entry into one key-value pair in the sorted result map,
 * which toMap or toJson then return. A typical chain is
 * build().get(list).sure("id-name").transfer().toMap(). Separate helpers work on the held map
 * (setMap, splitValue, get), and static richMap overloads expand JSON-valued fields or turn a map
 * into a list of row maps.
 */
package app.auto.runner.base.utility;

import app.auto.AndroidInstance;
import app.auto.runner.base.intf.FunCallback;
import app.auto.runner.base.intf.ListBuilder;
import app.auto.runner.base.intf.MapBuilder;
import app.auto.runner.base.intf.json.JsonToMapUtils;
import app.auto.runner.base.intf.json.JsonUtil;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MapUtil extends AndroidInstance {
	public Map map;
	public List<Map> list;
	public String keyField;
	public String valueField;
	/**
	 * A TreeMap, so the output of toMap and toJson is ordered by key string.
	 */
	@SuppressWarnings("unchecked")
	public TreeMap<String, Object> result = new TreeMap<String, Object>();;

	/**
	 * Works on the map passed in, not the held map; a missing twoKey stores null under key.
	 */
	public MapUtil copyValue(String key, String twoKey, Map map) {
		map.put(key, map.get(twoKey));
		return this;
	}

	public Map get() {
		return this.map;
	}

	public MapUtil setMap(Map map) {
		this.map = map;
		return this;
	}

	/**
	 * 拆分字段
	 */
	public MapUtil splitValue(String key, String key2, String key3,
			String string) {
		// The separator is a regular expression; for example "Tom,Doe" with "," puts "Tom" under
		// key2 and "Doe" under key3, and a value without the separator puts "" under key3.
		String[] nameSocial = map.get(key).toString().split(string);
		map.put(key2, nameSocial[0]);
		map.put(key3,
				nameSocial.length == 1 ? ""
						: nameSocial[1]);
		return this;
	}

	public MapUtil sure(String twoIndex) {
		// Splits "key-value" on "-": "id-name" sets keyField "id" and valueField "name"; a string
		// without "-" throws ArrayIndexOutOfBoundsException.
		return sure(twoIndex.split("-")[0], twoIndex.split("-")[1]);
	}

	public String toJson() {
		return JsonToMapUtils.entityToJson(result);
	}

	/** map方式 */
	public Map toMap() {
		return result;
	}

	@SuppressWarnings("unchecked")
	public MapUtil transfer() {
		for (int i = 0; i < list.size(); i++) {
			// Both fields must be present in every entry, since toString is called on them; a
			// repeated key keeps the value from the later entry.
			String key = list.get(i).get(keyField).toString();
			String value = list.get(i).get(valueField).toString();
			result.put(key, value);
		}
		return this;
	}

	public MapUtil sure(String keyField, String valueField) {
		this.keyField = keyField;
		this.valueField = valueField;
		return this;
	}

	public static Map richMap(Map map, boolean useField, String... fields) {
		if (fields == null) {
			return map;
		}
		for (String field : fields) {
			expandJsonField(map, useField, field);
		}
		return map;
	}

	/**
	 * The field must hold a JSON object string; with useField true the original JSON string is
	 * removed, so only the expanded keys remain.
	 */
	public static Map expandJsonField(Map map, boolean useField, String filed) {
		Map subMap = JsonToMapUtils.parseJsonToMap((String) map.get(filed));
		if (useField) {
			map.remove(filed);
			map.putAll(subMap);
			return map;
		} else {
			map.putAll(subMap);
			return map;
		}
	}

	public static List richMap(String keyField, String valueField,
			Map source, String[] fields, FunCallback call) {
		ListBuilder listBuilder = ListBuilder.build();
		// Counts source entries, starting at 1, and advances only when fields is non-null.
		int index = 1;
		for (Object key : source.keySet()) {
			MapBuilder mapBuilder = MapBuilder.build();
			mapBuilder.add(keyField, key.toString());
			mapBuilder.add(valueField, source.get(key));
			if (fields != null) {
				for (String field : fields) {
					// Every name in fields gets the same placeholder for one entry: fields
					// {"a","b"} give a="field1", b="field1" on the first entry and "field2" on the
					// second.
					mapBuilder.add(field, "field" + index);
				}
				index++;
			}
			// The callback runs with the key and builder before the row is added, so it can still
			// add or change that row's values.
			if (call != null) {
				call.onCallback(key.toString(), mapBuilder);
			}
			listBuilder.add(mapBuilder.get());
		}
		return listBuilder.get();
	}

	public static MapUtil build() {
		return new MapUtil();
	}

	public MapUtil get(List<Map> source) {
		this.list = source;
		return this;
	}

	public MapUtil get(String jsonKey) {
		list = (List) JsonUtil.extractJsonRightValue(jsonKey);
		return this;
	}

	public static MapUtil with(Map map) {
		return new MapUtil().setMap(map);
	}

	@Override
	public AndroidInstance use(Object r, Object... con) {
		return null;
	}
}
