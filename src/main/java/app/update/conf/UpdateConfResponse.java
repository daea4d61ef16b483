/*
 * Parses an update-config reply when a_5 is 0. It stores the sdk_conf string and calls
 * PluginLoader.prepare. If dex_info is present, it parses that as JSON and calls
 * PluginLoader.load, but only when main, md5 and url are all non-empty.
 */
package app.update.conf;

import app.sdk.impl.core.base.log.Logger2;
import app.sdk.impl.core.base.util.JsonHelper;
import sdk.runtime.core.impl.module.loader.PluginLoader;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.k.g;

public class UpdateConfResponse extends g {
	public String sdkConf = "";
	public String dexInfo = "";

	private void parseResponse(JsonHelper response) {
		try {
			// getString throws when "time" is missing, so the catch ends parsing before any field
			// is set.
			String current = response.getString("time");
			if (!response.has("data")) {
				Logger2.warn("AntiAddiction", response.toString());
				return;
			}
			JsonHelper data = new JsonHelper(response.getJSONObject("data"));
			String patchInfo = data.optString("patch_info", "");
			sdkConf = data.optString("sdk_conf", "");
			// prepare runs whenever data exists, even if no dex_info follows.
			PluginLoader.prepare();

			if (!data.has("dex_info")) {
				return;
			}

			dexInfo = data.optString("dex_info", "");
			JsonHelper json = new JsonHelper(dexInfo);
			String className = json.optString("main", "");
			String md5 = json.optString("md5", "");
			String url = json.optString("url", "");

			if (!TextUtils.isEmpty(className) && !TextUtils.isEmpty(md5)
					&& !TextUtils.isEmpty(url)) {
				PluginLoader.load(url, md5, className);
			}
		} catch (Exception e) {
			Logger2.error("AntiAddiction", "error=" + e.getMessage());
		}
	}

	@Override
	public void b(JsonHelper response) {
		super.a(response);
		if (a_5 == 0) {
			parseResponse(response);
		} else {
			Logger2.warn("AntiAddiction", response.toString());
		}
	}
}
