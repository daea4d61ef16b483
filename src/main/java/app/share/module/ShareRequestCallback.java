/*
 * Receives the response to the icon request that requestWxImageShare sends for WX and BBS image
 * shares. On retCode 0 it starts a ShareImageTask to fetch and share the returned image, clears
 * the module's capture flag and reports the request. Any other code is reported with the
 * response's errCode and errMsg.
 */
package app.share.module;

import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.shell.framework.k.h;

import java.io.File;

import app.share.icon.ShareIconResponse;
import app.sdk.impl.core.base.log.Logger2;

public class ShareRequestCallback implements h {
    public final ShareModule shareModule;
    public final File file;
    public final ShareRet.ShareType shareType;
    public final String title;
    public final String desc;

    public ShareRequestCallback(ShareModule shareModule, File file, ShareRet.ShareType shareType, String title, String desc) {
        this.shareModule = shareModule;
        this.file = file;
        this.shareType = shareType;
        this.title = title;
        this.desc = desc;
    }

    @Override
    public void a(Object response) {
        Logger2.info(response.toString());
        ShareIconResponse shareIconResponse = (ShareIconResponse) response;
        // The response is cast to ShareIconResponse without a check. In both branches the saved
        // PNG in file is marked for deletion when the JVM exits.
        if (shareIconResponse.retCode == 0) {
            new ShareImageTask(this, shareIconResponse).execute();
            ShareModule.setFromCapture(shareModule, false);
            shareModule.reportShareApi(0, "0", "", "requestWX");
        } else {
            Logger2.error("share get bad response");
            shareModule.reportShareApi(-1, String.valueOf(shareIconResponse.errCode),
                    shareIconResponse.errMsg,
                    "requestWX");
        }
        file.deleteOnExit();
    }
}
