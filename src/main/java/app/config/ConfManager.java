/*
 * Fetches remote SDK configuration for switch types 0 and 1 and passes any sdk_conf object from a
 * successful reply to ConfParser. getInstance lazily creates one shared instance using
 * double-checked locking. requestConfig wires a ConfRequest to a ConfCallback and hands it to
 * k.a().a. The callback passes the raw reply text to f.b first, then stops on a nonzero a_5 or a
 * missing sdk_conf.
 */
package app.config;

import sdk.runtime.core.impl.module.init.SdkCore;
import app.config.fetch.ConfRequest;
import app.config.fetch.ConfResponse;

import com.tencent.ysdk.shell.framework.i.f;
import com.tencent.ysdk.shell.framework.k.h;
import com.tencent.ysdk.shell.framework.k.k;

import java.util.HashMap;

import org.json.JSONObject;

public class ConfManager {
	public static volatile ConfManager instance;

	public static ConfManager getInstance() {
		if (instance == null) {
			// The lock is taken on SdkCore.class, not on ConfManager, so it is shared with any
			// code that locks SdkCore.
			synchronized (SdkCore.class) {
				if (instance == null) {
					instance = new ConfManager();
				}
			}
		}
		return instance;
	}

	public void requestConfig(int switchType) {
		// Any other switch type is ignored and no request is built.
		if (switchType == 0 || switchType == 1) {
			ConfCallback callback = new ConfCallback();
			ConfRequest req = new ConfRequest(callback);
			f.a();
			k.a().a(req);
		}
	}

	public static class ConfCallback implements h {
		public void handleResponse(final ConfResponse response) {

			HashMap params = new HashMap();
			params.put("response",
					response.getRawResponse() != null ? response.getRawResponse().toString() : "");
			f.b(params);
			if (response.a_5 != 0) {
				return;
			}

			JSONObject sdkConf = response.getSdkConf();
			if (sdkConf == null) {
				return;
			}
			ConfParser parser = new ConfParser();
			parser.resolveConfig(sdkConf);
		}

		@Override
		public void a(Object response) {
			handleResponse((ConfResponse) response);
		}
	}

}
