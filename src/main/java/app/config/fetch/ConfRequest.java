/*
 * Builds a GET to "/conf/get_conf". Both the success override and the failure override wrap their
 * result in a ConfResponse and forward it to the stored callback, if one is set. d() adds the app
 * id and the current login's platform and open id to the query.
 */
package app.config.fetch;

import app.sdk.impl.core.base.util.JsonHelper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.k.f;
import com.tencent.ysdk.shell.framework.k.g;
import com.tencent.ysdk.shell.framework.k.h;

import app.sdk.impl.core.module.report.ErrorReporter;
import app.sdk.impl.core.module.user.LoginManager;

public class ConfRequest extends f {

	public h callback;

	public ConfRequest(h callback) {
		super("/conf/get_conf");
		this.callback = callback;
	}

	@Override
	public void a(int code, JsonHelper data) {
		g rsp = new ConfResponse();
		rsp.a(code, data);
		if (callback != null) {
			callback.a(rsp);
		}
	}

	@Override
	public void a(int code, String msg) {
		g rsp = new ConfResponse();
		rsp.a(code, msg);
		if (callback != null) {
			callback.a(rsp);
		}
	}

	@Override
	public String d() {
		StringBuilder builder = new StringBuilder();
		// If reading the app id or the login result throws, for example on a null login result,
		// the error is reported. The URL is still returned with whatever part of the query was
		// built before the failure.
		try {
			String appId = d.m().q();
			builder.append("openappid").append("=").append(appId);
			UserLoginRet ret = LoginManager.getInstance().getLoginRet();
			builder.append(b(ePlatform.getEnum(ret.platform), ret.open_id));
		} catch (Exception e) {
			ErrorReporter.report(null, e);
		}

		// With app id "123", the URL is a() + "?openappid=123" followed by the text that b
		// appends.
		return a() + "?" + builder.toString();
	}
}
