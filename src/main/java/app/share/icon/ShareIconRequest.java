/*
 * Sends a PNG share image to /share/upload_icon. The constructor reads the whole file into c_3,
 * and a(HttpURLConnection) labels the request as image/png. d() builds the query from the app id,
 * share type, capture flag and login identity. Both the parsed reply and an error are wrapped into
 * a ShareIconResponse and handed to one callback.
 */
package app.share.icon;

import app.sdk.impl.core.base.util.JsonHelper;
import app.sdk.impl.core.module.report.ErrorReporter;
import app.sdk.impl.core.module.user.LoginManager;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.k.f;
import com.tencent.ysdk.shell.framework.k.h;

import java.io.File;
import java.net.HttpURLConnection;
import java.nio.file.Files;

/** Uploads a share image (PNG) to the share server, which answers with the URL it is served at. */
public class ShareIconRequest extends f {
    private final ShareRet.ShareType shareType;
    private final boolean fromCapture;
    private final h callback;

    public ShareIconRequest(File png, ShareRet.ShareType shareType, boolean fromCapture, h callback) {
        super("/share/upload_icon");
        this.shareType = shareType;
        this.fromCapture = fromCapture;
        this.callback = callback;
        try {
            // The whole file is read into memory at construction, before any sending. A read
            // failure is reported and leaves an empty byte array in its place.
            c_3 = Files.readAllBytes(png.toPath());
        } catch (Exception e) {
            ErrorReporter.report(null, e);
            c_3 = new byte[0];
        }
    }

    @Override
    public void a(HttpURLConnection conn) {
        // super.a runs first so the inherited connection setup is kept; only then is the content
        // type set.
        super.a(conn);
        conn.setRequestProperty("Content-Type", "image/png");
    }

    @Override
    public String d() {
        StringBuilder query = new StringBuilder("openappid=").append(d.m().q()).append("&shareType=")
                .append(shareType.name()).append("&isScreenCap=").append(fromCapture ? 1 : 0);
        try {
            UserLoginRet ret = LoginManager.getInstance().getLoginRet();
            // If the login record can't be read, the error is reported and the upload still goes
            // out without the login part.
            query.append(b(ePlatform.getEnum(ret.platform), ret.open_id));
        } catch (Exception e) {
            ErrorReporter.report(null, e);
        }
        return a() + "?" + query;
    }

    @Override
    public void a(int code, JsonHelper data) {
        ShareIconResponse rsp = new ShareIconResponse();
        rsp.a(code, data);
        callback.a(rsp);
    }

    @Override
    public void a(int code, String msg) {
        ShareIconResponse rsp = new ShareIconResponse();
        rsp.a(code, msg);
        callback.a(rsp);
    }
}
