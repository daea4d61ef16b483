/*
 * Builds a GET to "/conf/get_ysdk_update_conf" whose query comes from an UpdateConfig. The success
 * and failure overrides each wrap their result in an UpdateConfResponse and forward it to the
 * callback, if one is set.
 */
package app.update.conf;

import app.sdk.impl.core.base.log.Logger2;
import sdk.runtime.core.impl.common.util.AppUtil;
import app.sdk.impl.core.base.util.JsonHelper;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.k.f;
import com.tencent.ysdk.shell.framework.k.g;
import com.tencent.ysdk.shell.framework.k.h;

public class UpdateConfRequest extends f {
    public UpdateConfig conf = null;
    public h callback;

    public UpdateConfRequest(UpdateConfig conf, h callback) {
        super("/conf/get_ysdk_update_conf");
        this.conf = conf;
        this.callback = callback;
    }

    /**
     * Appends "&key=value" only for a non-null, non-empty value. The value is URL-encoded but the
     * key is not. Note that the argument order is value first, then key.
     */
    private void appendParam(StringBuilder url, String val, String key) {
        if (!TextUtils.isEmpty(val)) {
            url.append("&").append(key).append("=").append(Uri.encode(val));
        }
    }

    @Override
    public void a(int code, JsonHelper data) {
        g rsp = new UpdateConfResponse();
        rsp.a(code, data);
        Log.d("YSDK", "request conf: /conf/get_ysdk_update_conf");
        if (callback != null) {
            callback.a(rsp);
        }
    }

    @Override
    public void a(int code, String msg) {
        g rsp = new UpdateConfResponse();
        rsp.a(code, msg);
        if (callback != null) {
            callback.a(rsp);
        }
    }

    @Override
    public String d() {
        // conf must not be null, or d throws NullPointerException. appid and scene are always
        // written, and appid comes first, so it has no leading "&". For example, scene 2 gives
        // "?appid=<formatted>&scene=2".
        StringBuilder urlBuilder = new StringBuilder("?");
        urlBuilder.append("appid").append("=").append(AppUtil.formatAppId(conf.appId));
        urlBuilder.append("&").append("scene").append("=").append(String.valueOf(conf.scene));
        appendParam(urlBuilder, conf.soMd5, "soMd5");
        appendParam(urlBuilder, conf.productModel, "productModel");
        appendParam(urlBuilder, conf.os, "os");
        appendParam(urlBuilder, conf.osVersion, "osVersion");
        appendParam(urlBuilder, conf.sdkVersion, "sdkVersion");
        appendParam(urlBuilder, conf.appVersionName, "appVersionName");
        // appVersionCode and platform are sent only when positive, so the defaults of 0 and the
        // None platform value are left out. These numbers are appended as they are, without
        // encoding.
        if (conf.appVersionCode > 0) {
            urlBuilder.append("&").append("appVersionCode").append("=").append(conf.appVersionCode);
        }
        appendParam(urlBuilder, conf.apn, "apn");
        appendParam(urlBuilder, conf.openId, "openid");
        if (conf.platform > 0) {
            urlBuilder.append("&").append("platform").append("=").append(conf.platform);
        }
        appendParam(urlBuilder, conf.channel, "channel");
        appendParam(urlBuilder, conf.regChannel, "regChannel");

        // This logs the query before the common parameters from b are added.
        Logger2.log(urlBuilder.toString());
        try {
            urlBuilder.append(b(ePlatform.getEnum(conf.platform), conf.openId));
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
            // If the common parameters cannot be built, d returns an empty string instead of a
            // partial URL.
            return "";
        }
        return a() + urlBuilder.toString();
    }
}
