/*
 * Walks each top-level key of an sdk_conf object and, for keys registered in RULE_CLASSES,
 * reflectively creates the mapped class and gives it that key's JSON array. Keys whose value is
 * not an array, or that have no registered class, are skipped. Instantiation errors are printed
 * and ignored.
 */
package app.config;

import android.text.TextUtils;

import lib.log.Logger;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfParser {
	/**
	 * Maps a config key to its rule class; only "plugin_rules" is registered.
	 */
	public static final HashMap RULE_CLASSES = new HashMap();

	static {
		RULE_CLASSES.put("plugin_rules", com.tencent.ysdk.shell.framework.i.a_2.class);
	}

	private void dispatchRule(String ruleName, JSONArray config) {
		if (TextUtils.isEmpty(ruleName) || config == null)
			return;
		Class<?> clz = (Class<?>) RULE_CLASSES.get(ruleName);
		if (clz == null)
			return;

		try {
			Object rule = clz.newInstance();
			// An instance that is not a ConfRule is created and then discarded.
			if (rule instanceof ConfRule) {
				((ConfRule) rule).apply(config);
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
	}

	public void resolveConfig(JSONObject conf) {
		if (conf == null)
			return;
		Logger.d("YSDK_NEW_CONFIG", "resolveConfig: " + conf.toString());
		Iterator<String> iter = conf.keys();
		while (iter.hasNext()) {
			String key = iter.next();
			dispatchRule(key, conf.optJSONArray(key));
		}
	}
}
