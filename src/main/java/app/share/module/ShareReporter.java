/*
 * Sends link-share statistics through StatReporter under two event names. Each carries the share
 * type's name as its message and the URL, error code and error message as parameters. isReportable
 * picks link shares by their type name ending in URL.
 */
package app.share.module;

import app.stat.report.StatReporter;

import com.tencent.ysdk.module.share.impl.ShareRet;

import java.util.HashMap;
import java.util.Map;

/** Statistics of link shares: a link share's result is reported with its link. */
public class ShareReporter {
    public static boolean isReportable(ShareRet ret) {
        // A null result or a null type gives false, so callers can pass any ShareRet.
        return ret != null && ret.shareType != null && ret.shareType.name().endsWith("URL");
    }

    public static void report(int result, String url, ShareRet.ShareType type, String code, String msg) {
        // type must not be null, because its name() becomes the report's message.
        StatReporter.report("YSDK_SHARE_URL_RESULT", result, type.name(), params(url, code, msg));
    }

    public static void reportUrl(int result, String url, ShareRet.ShareType type, String code, String msg) {
        StatReporter.report("YSDK_SHARE_URL", result, type.name(), params(url, code, msg));
    }

    private static Map<String, String> params(String url, String code, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("errCode", code);
        params.put("errMsg", msg);
        return params;
    }
}
