/*
 * Holds a config reply. It keeps the raw JSON and, when a_5 is 0 after super.a, the object found
 * at data.sdk_conf. sdkConf stays null when data or sdk_conf is absent or is not an object.
 */
package app.config.fetch;

import app.sdk.impl.core.base.log.Logger2;
import app.sdk.impl.core.base.util.JsonHelper;

import com.tencent.ysdk.shell.framework.k.g;

import org.json.JSONObject;

public class ConfResponse extends g {

	public JsonHelper rawResponse;
	public JSONObject sdkConf;

	private void parseData(JsonHelper data) {
		if (data != null && data.has("data")) {
			JSONObject dataBody = data.optJSONObject("data");
			if (dataBody == null) {
				return;
			}

			if (!dataBody.has("sdk_conf")) {
				return;
			}
			sdkConf = dataBody.optJSONObject("sdk_conf");
		}
	}

	@Override
	public void b(JsonHelper data) {
		// The raw JSON is kept before the status check, so ConfCallback can forward it even when
		// the request failed.
		rawResponse = data;
		super.a(data);
		if (a_5 == 0) {
			parseData(data);
		} else {
			Logger2.warn("YSDK_RSP", "PullNewConfigResponse failed: " + data.toString());
		}
	}

	public JsonHelper getRawResponse() {
		return rawResponse;
	}

	public JSONObject getSdkConf() {
		return sdkConf;
	}
}
