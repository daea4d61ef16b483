/*
 * Wraps image files and web links into WeChat media messages and sends them to a chat
 * (WXSceneSession) or the timeline, through the IWXAPI given at construction. All four public
 * methods end in send, which stamps a transaction id and logs whether sendReq took the request.
 * WeChat's actual result arrives later through its callback, not here.
 */
package app.share.module;

import app.sdk.impl.core.base.log.Logger2;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;

/**
 * Hands a share to WeChat through its SDK. The transaction starts with "WXShare", so that ShareModule.checkWXCallBack
 * knows WeChat's answer as a share's.
 */
public class WxShareHelper {
    private final IWXAPI api;

    public WxShareHelper(IWXAPI api) {
        this.api = api;
    }

    public void shareImageToFriend(File image, String title, String desc) {
        send(imageMessage(image, title, desc), SendMessageToWX.Req.WXSceneSession);
    }

    public void shareImageToTimeline(File image, String title, String desc) {
        send(imageMessage(image, title, desc), SendMessageToWX.Req.WXSceneTimeline);
    }

    public void shareUrlToFriend(byte[] thumb, String url, String title, String desc) {
        send(urlMessage(thumb, url, title, desc), SendMessageToWX.Req.WXSceneSession);
    }

    public void shareUrlToTimeline(byte[] thumb, String url, String title, String desc) {
        send(urlMessage(thumb, url, title, desc), SendMessageToWX.Req.WXSceneTimeline);
    }

    private static WXMediaMessage imageMessage(File image, String title, String desc) {
        WXImageObject object = new WXImageObject();
        // Only the path is passed, so the file has to still exist when WeChat reads it after the
        // send.
        object.imagePath = image.getAbsolutePath();
        WXMediaMessage message = new WXMediaMessage(object);
        message.title = title;
        message.description = desc;
        return message;
    }

    private static WXMediaMessage urlMessage(byte[] thumb, String url, String title, String desc) {
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
        message.title = title;
        message.description = desc;
        message.thumbData = thumb;
        return message;
    }

    private void send(WXMediaMessage message, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current millisecond count after the prefix keeps the ids of successive sends
        // distinct.
        req.transaction = "WXShare" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        // The logged boolean is only sendReq's return, meaning whether the request was handed
        // over, not the share's outcome.
        Logger2.info("YSDK_SHARE", "WeChat share " + req.transaction + " sent: " + api.sendReq(req));
    }
}
