/*
 * Drives image and link sharing to QQ, QZone, WX friend, WX timeline and BBS, and reports each
 * step as statistics. A share starts from share() or captureScreen(), which open SharePanelView,
 * or from a direct shareTo*, shareURLTo* or shareBbs call. Each of these entry points replaces
 * currentShareRet, and later reports and result handlers read it. Image shares save the bitmap as
 * a PNG and pass it in a ShareIconRequest; on a good response the returned icon URL is shared
 * through the QQ helper or through a ShareImageTask, while link shares go straight to the helpers,
 * with WX first downloading the thumbnail. Results come back through QqShareListener,
 * checkWXCallBack or BbsCallbackHandler, are written into currentShareRet and pass through
 * internalCallBack, which forwards them to the registered callback and reports them.
 */
package app.share.module;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.k.h;
import com.tencent.ysdk.shell.framework.k.k;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.dravebex.shell.core.module.BaseModule;
import app.share.ShareApi;
import app.share.icon.ShareIconRequest;
import app.share.icon.ShareIconResponse;
import app.stat.report.StatReporter;
import common.file.FileNameUtil;
import app.sdk.impl.core.base.log.Logger2;
import common.storage.StorageUtil2;
import support.text.format.builder.MethodNameFormatter;

public class ShareModule extends BaseModule implements ShareApi {

    /**
     * Taken from the QQ login record store in initShare() and null until then; qqShareHelper is
     * built on it.
     */
    public Tencent tencentApi;
    /**
     * Taken from the WX token record store in initShare() and null until then; wxShareHelper is
     * built on it.
     */
    public IWXAPI wxApi;

    /**
     * True when the panel was opened from captureScreen(). Image shares copy it into
     * currentShareRet.isFromCap and into the icon request. share() sets it back to false, and so
     * does the QQ or WX icon-request response.
     */
    public boolean fromCapture = false;

    public WxShareHelper wxShareHelper;
    public QqShareHelper qqShareHelper;
    public BbsShareHelper bbsShareHelper;
    public ScreenCaptureHelper screenCapturer;
    /**
     * The share in progress, replaced by every share entry point, so a result that arrives after a
     * newer share has started is written into the newer one. reportShareApi and reportShareClick
     * read its fields directly, so it must be set before they run.
     */
    public ShareRet currentShareRet;
    /**
     * Created on the first showSharePanel call and reused for every later panel.
     */
    public SharePanelView sharePanel;
    /**
     * 供用户注册使用的回调句柄
     */
    public ShareCallBack registeredCallBack;
    /**
     * 内部使用的回调句柄, 转发给注册的回调并上报
     */
    public ShareCallBack internalCallBack;

    /**
     * The same listener is passed to qqShareHelper and used by onActivityResult, so QQ results
     * from either route land in QqShareListener.
     */
    public QqShareListener qqListener;

    @Override
    public void onStart() {
        super.onStart();

        // When this switch is off, initShare() never runs and the helpers, listeners and
        // internalCallBack stay null. captureScreen's null check and handleShareResult's null
        // check both cover that state.
        if (com.tencent.ysdk.shell.framework.g.a_2.a("YSDK_SHARE_SWITCH", true)) {
            this.initShare();
        } else {
            Logger2.debug("YSDK_SHARE", "Share Module is closed");
        }
    }

    public ShareModule() {
        moduleName = "share";
    }

    private void initShare() {
        tencentApi = app.user.extra.qq.LoginRecordStore.getInstance().getTencent();
        wxApi = app.user.extra.wx.TokenRecordStore.getInstance().getWxApi();
        // qqListener must exist before qqShareHelper is constructed with it.
        qqListener = new QqShareListener();
        qqShareHelper = new QqShareHelper(tencentApi, qqListener);
        wxShareHelper = new WxShareHelper(wxApi);
        // BbsCallbackHandler is an inner class, so outcomes from the BBS helper are written into
        // this module's currentShareRet.
        bbsShareHelper = new BbsShareHelper(new BbsCallbackHandler());
        screenCapturer = new ScreenCaptureHelper();
        // Each of the three methods first forwards ret to registeredCallBack, logging when none is
        // registered. If ShareReporter.isReportable accepts ret, it sends a ShareReporter record
        // and stops; otherwise it sends a YSDK_Icon_SHARE_PANEL_CALLBACK stat built from
        // currentShareRet. Every shown caller passes currentShareRet as ret, so both reads see the
        // same object.
        internalCallBack = new ShareCallBack() {
            @Override
            public void onSuccess(final ShareRet ret) {
                Logger2.info("YSDK_SHARE", ret.toString());
                if (registeredCallBack != null) {
                    registeredCallBack.onSuccess(ret);
                } else {
                    Logger2.error("YSDK_SHARE", "Share Call Back not reg!");
                }

                final boolean reportable = ShareReporter.isReportable(ret);
                if (reportable) {
                    // Success is reported with result 0; cancel and error below use -1.
                    ShareReporter.report(0,
                            ret.url,
                            ret.shareType,
                            String.valueOf(ret.retCode),
                            ret.retMsg);
                    return;
                }

                // Any exception while building the stat map, such as a null currentShareRet or
                // shareType, is caught and printed, so it does not reach the caller after the
                // registered callback has already run.
                try {
                    Map<String, String> extra = new HashMap<String, String>();
                    extra.put("shareChannel", currentShareRet.shareType.name());
                    extra.put("shareResult", "SUCCESS");
                    extra.put("isScreenCap", String.valueOf(currentShareRet.isFromCap));
                    extra.put("extInfo", currentShareRet.extInfo);
                    StatReporter.report("YSDK_Icon_SHARE_PANEL_CALLBACK", 0,
                            "click",
                            extra);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(final ShareRet ret) {
                if (registeredCallBack != null) {
                    registeredCallBack.onCancel(ret);
                } else {
                    Logger2.error("YSDK_SHARE", "Share Call Back not reg!");
                }

                final boolean reportable = ShareReporter.isReportable(ret);
                if (reportable) {
                    ShareReporter.report(-1,
                            ret.url,
                            ret.shareType,
                            String.valueOf(ret.retCode),
                            ret.retMsg);
                    return;
                }

                try {
                    Map<String, String> extra = new HashMap<String, String>();
                    extra.put("shareChannel", currentShareRet.shareType.name());
                    extra.put("isScreenCap", String.valueOf(currentShareRet.isFromCap));
                    extra.put("extInfo", currentShareRet.extInfo);
                    extra.put("shareResult", "CANCEL");
                    StatReporter.report("YSDK_Icon_SHARE_PANEL_CALLBACK", 0,
                            "click",
                            extra);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(final ShareRet ret) {
                if (registeredCallBack != null) {
                    registeredCallBack.onError(ret);
                } else {
                    Logger2.error("YSDK_SHARE", "Share Call Back not reg!");
                }

                final boolean reportable = ShareReporter.isReportable(ret);
                if (reportable) {
                    ShareReporter.report(-1,
                            ret.url,
                            ret.shareType,
                            String.valueOf(ret.retCode),
                            ret.retMsg);
                    return;
                }

                try {
                    Map<String, String> extra = new HashMap<String, String>();
                    extra.put("shareChannel", currentShareRet.shareType.name());
                    extra.put("isScreenCap", String.valueOf(currentShareRet.isFromCap));
                    extra.put("extInfo", currentShareRet.extInfo);
                    // For errors the shareResult value embeds the retCode and retMsg that the
                    // result handler wrote just before calling this.
                    extra.put("shareResult",
                            "Error code:" + currentShareRet.retCode + " Error msg:" + currentShareRet.retMsg);
                    StatReporter.report("YSDK_Icon_SHARE_PANEL_CALLBACK", 0,
                            "click",
                            extra);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Sends YSDK_Icon_SHARE_CLICK from currentShareRet, so each entry point calls it only after
     * filling currentShareRet in.
     */
    private void reportShareClick() {
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("shareChannel", currentShareRet.shareType.name());
        extra.put("isScreenCap", String.valueOf(currentShareRet.isFromCap));
        extra.put("extInfo", currentShareRet.extInfo);
        StatReporter.report("YSDK_Icon_SHARE_CLICK", 0, "click", extra);
    }

    @Override
    public void regShareCallBack(final ShareCallBack shareCallBack) {
        // A later call replaces the earlier callback. Passing null removes it, after which results
        // are only logged as unregistered and reported.
        this.registeredCallBack = shareCallBack;
    }

    @Override
    public void setScreenCapturer(final IScreenImageCapturer screenCapturer) {
        // screenCapturer is assigned only in initShare(), so null here means the share switch was
        // off.
        if (this.screenCapturer == null) {
            Logger2.error("YSDK_SHARE", "Share Module is closed");
            return;
        }
        this.screenCapturer.setCapturer(screenCapturer);
    }

    @Override
    public void onActivityResult(final int requestCode, final int responseCode, final Intent responseData) {
        // Only QQ and QZone share request codes are handled. The result goes to the QQ SDK
        // together with qqListener, which then receives the outcome.
        if (requestCode == Tencent.REQUEST_QQ_SHARE ||
                requestCode == Tencent.REQUEST_QZONE_SHARE) {
            Tencent.onActivityResultData(requestCode, responseCode, responseData, qqListener);
        }
    }

    @Override
    public boolean checkWXCallBack(final Intent data) {
        Logger2.info("YSDK_SHARE", "onResp");
        if (data == null) {
            return false;
        }

        // Intents whose transaction is missing or does not start with WXShare are left unhandled
        // and false is returned.
        final String transaction = data.getStringExtra("wx_transaction");
        if (TextUtils.isEmpty(transaction) || !transaction.startsWith("WXShare")) {
            return false;
        }
        // A result with no share in progress is also left unhandled, since handleShareResult
        // writes into currentShareRet.
        if (currentShareRet == null) {
            return false;
        }
        // A missing error extra defaults to -1, which handleShareResult turns into
        // ERR_WX_ERR_ERR_COMM through onError.
        final int errCode = data.getIntExtra("wx_share_err_code", -1);
        handleShareResult(errCode);
        return true;
    }

    /**
     * 分享微信朋友接口
     *
     * @param bmp    图片数据
     * @param title  分享的标题
     * @param desc   分享的描述
     * @param extStr 自定义字符串
     */
    @Override
    public void shareToWXFriend(final android.graphics.Bitmap bmp, final java.lang.String title,
                                final java.lang.String desc, java.lang.String extStr) {
        // Image entry points follow one order: clean extStr, replace currentShareRet with the
        // channel and the current fromCapture, start the build and upload, then report the click.
        extStr = sanitizeExtInfo(extStr);

        currentShareRet = new ShareRet();
        currentShareRet.extInfo = extStr;
        currentShareRet.shareType = ShareRet.ShareType.WXFriend;
        currentShareRet.isFromCap = fromCapture;

        // buildShareImage catches its own exceptions, so reportShareClick still runs when building
        // fails.
        buildShareImage(bmp, title, desc, extStr);

        reportShareClick();
    }

    /**
     * 分享到微信朋友圈接口
     *
     * @param bmp    图片数据
     * @param title  分享的标题
     * @param desc   分享的描述
     * @param extStr 自定义字符串
     */
    @Override
    public void shareToWXTimeline(final android.graphics.Bitmap bmp, final java.lang.String title,
                                  final java.lang.String desc, java.lang.String extStr) {
        extStr = sanitizeExtInfo(extStr);

        currentShareRet = new ShareRet();
        currentShareRet.extInfo = extStr;
        currentShareRet.shareType = ShareRet.ShareType.WXTimeLine;
        currentShareRet.isFromCap = fromCapture;

        buildShareImage(bmp, title, desc, extStr);

        reportShareClick();
    }

    /**
     * 分享到QQ好友接口
     *
     * @param bmp    图片数据
     * @param title  分享的标题
     * @param desc   分享的描述
     * @param extStr 自定义字符串
     */
    @Override
    public void shareToQQFriend(final android.graphics.Bitmap bmp, final java.lang.String title,
                                final java.lang.String desc, final java.lang.String extStr) {
        currentShareRet = new ShareRet();
        currentShareRet.extInfo = extStr;
        currentShareRet.shareType = ShareRet.ShareType.QQFriend;
        currentShareRet.isFromCap = fromCapture;

        // QQFriend takes the QQ branch of buildImageFile, which shares the uploaded image's URL
        // through the QQ helper.
        buildShareImage(bmp, title, desc, extStr);

        reportShareClick();
    }

    /**
     * 分享到QQ空间接口
     *
     * @param bmp    图片数据
     * @param title  分享的标题
     * @param desc   分享的描述
     * @param extStr 自定义字符串
     */
    @Override
    public void shareToQZone(final android.graphics.Bitmap bmp, final java.lang.String title,
                             final java.lang.String desc, final java.lang.String extStr) {
        String curStr = sanitizeExtInfo(extStr);

        currentShareRet = new ShareRet();
        currentShareRet.extInfo = curStr;
        currentShareRet.shareType = ShareRet.ShareType.QZone;
        currentShareRet.isFromCap = fromCapture;

        // Here the click is reported before the build starts, the reverse of the other image entry
        // points; both steps read the same currentShareRet.
        reportShareClick();
        buildShareImage(bmp, title, desc, curStr);
    }

    /**
     * 分享微信好友链接接口
     *
     * @param imageLink 缩略图链接
     * @param shareLink 分享链接
     * @param title     分享的标题
     * @param desc      分享的描述
     * @param extStr    自定义字符串
     */
    @Override
    public void shareURLToWXFriend(final java.lang.String imageLink,
                                   final java.lang.String shareLink, final java.lang.String title,
                                   final java.lang.String desc,
                                   java.lang.String extStr) {
        extStr = sanitizeExtInfo(extStr);

        currentShareRet = new ShareRet();
        currentShareRet.extInfo = extStr;
        currentShareRet.shareType = ShareRet.ShareType.WXFriendURL;
        // Link shares are never marked as screenshots, whatever fromCapture holds.
        currentShareRet.isFromCap = false;

        // The link is kept on currentShareRet so ShareReporter records for the result can include
        // it.
        currentShareRet.url = shareLink;
        dispatchUrlShare(imageLink, shareLink, title, desc);

        // Reports the request with code 0 as soon as dispatch returns. For WX links the thumbnail
        // download is still running in the background at that point, and the outcome arrives later
        // through checkWXCallBack.
        ShareReporter.reportUrl(0, shareLink,
                currentShareRet.shareType,
                "0", "");
    }

    /**
     * 分享链接到微信朋友圈接口
     *
     * @param imageLink 缩略图链接
     * @param shareLink 分享链接
     * @param title     分享的标题
     * @param desc      分享的描述
     * @param extStr    自定义字符串
     */
    @Override
    public void shareURLToWXTimeline(final java.lang.String imageLink,
                                     final java.lang.String shareLink, final java.lang.String title,
                                     final java.lang.String desc,
                                     java.lang.String extStr) {
        extStr = sanitizeExtInfo(extStr);

        currentShareRet = new ShareRet();
        currentShareRet.extInfo = extStr;
        currentShareRet.shareType = ShareRet.ShareType.WXTimeLineURL;
        currentShareRet.isFromCap = false;

        currentShareRet.url = shareLink;
        dispatchUrlShare(imageLink, shareLink, title, desc);

        ShareReporter.reportUrl(0, shareLink,
                currentShareRet.shareType,
                "0", "");
    }

    /**
     * 分享到QQ好友链接接口
     *
     * @param imageLink 缩略图链接
     * @param shareLink 分享链接
     * @param title     分享的标题
     * @param desc      分享的描述
     * @param extStr    自定义字符串
     */
    @Override
    public void shareURLToQQFriend(final java.lang.String imageLink,
                                   final java.lang.String shareLink, final java.lang.String title,
                                   final java.lang.String desc,
                                   final java.lang.String extStr) {
        currentShareRet = new ShareRet();
        currentShareRet.extInfo = extStr;
        currentShareRet.shareType = ShareRet.ShareType.QQFriendURL;
        currentShareRet.isFromCap = false;

        currentShareRet.url = shareLink;
        dispatchUrlShare(imageLink, shareLink, title, desc);

        ShareReporter.reportUrl(0, shareLink, currentShareRet.shareType,
                "0", "");
    }

    /**
     * 分享到QQ空间链接接口
     *
     * @param imageLink 缩略图链接
     * @param shareLink 分享链接
     * @param title     分享的标题
     * @param desc      分享的描述
     * @param extStr    自定义字符串
     */
    @Override
    public void shareURLToQZone(final java.lang.String imageLink,
                                final java.lang.String shareLink, final java.lang.String title,
                                final java.lang.String desc,
                                java.lang.String extStr) {
        extStr = sanitizeExtInfo(extStr);

        currentShareRet = new ShareRet();
        currentShareRet.extInfo = extStr;
        currentShareRet.shareType = ShareRet.ShareType.QZoneURL;
        currentShareRet.isFromCap = false;

        currentShareRet.url = shareLink;
        dispatchUrlShare(imageLink, shareLink, title, desc);

        ShareReporter.reportUrl(0, shareLink,
                currentShareRet.shareType,
                "0", "");
    }

    /**
     * 分享到BBS接口
     *
     * @param bmp    图片数据
     * @param title  分享的标题
     * @param desc   分享的描述
     * @param extStr 自定义字符串
     */
    public void shareBbs(final android.graphics.Bitmap bmp, final java.lang.String title,
                         final java.lang.String desc, java.lang.String extStr) {
        extStr = sanitizeExtInfo(extStr);

        currentShareRet = new ShareRet();
        currentShareRet.extInfo = extStr;
        currentShareRet.shareType = ShareRet.ShareType.BBS;
        currentShareRet.isFromCap = fromCapture;

        // BBS is not a QQ type, so buildImageFile sends it down the WX upload path, and
        // ShareImageTask later shares it through the BBS helper.
        buildShareImage(bmp, title, desc, extStr);

        reportShareClick();
    }

    public File buildShareImage(final android.graphics.Bitmap bmp, final java.lang.String title,
                                final java.lang.String desc, final java.lang.String extStr) {
        // Any exception from saving, requesting or reporting is reported as a build Image failure,
        // and null is returned instead of propagating.
        try {
            return buildImageFile(bmp, title, desc);
        } catch (Exception e) {
            e.printStackTrace();
            reportShareApi(-1, "-1", "Native Error",
                    "build Image");
            return null;
        }
    }

    /**
     * 触发截屏接口, 会调用通过setScreenCapturer()方法注册的IScreenImageCapturer
     */
    @Override
    public void captureScreen() {
        // This null check also covers the case where initShare() was skipped because the share switch
        // is off.
        if (screenCapturer == null) {
            Logger2.error("YSDK_SHARE", "未注册分享截屏功能，请参考Wiki以及YSDK Demo处理截屏&分享模块");
            return;
        }
        // The registered capturer runs on a background thread; an exception there is logged and
        // turns into a null bitmap.
        new AsyncTask<Object, Object, Bitmap>() {
            @Override
            public Bitmap doInBackground(Object[] params) {
                Bitmap bmp = null;
                try {
                    bmp = screenCapturer.capture();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.error("YSDK_SHARE", "获取屏幕Bitmap异常");
                }
                return bmp;
            }

            @Override
            public void onPostExecute(Bitmap screenshot) {
                super.onPostExecute(screenshot);
                // On success the capture is reported and fromCapture is set, so the panel shows
                // the BBS button and later shares are marked as screenshots. The panel then opens
                // with the storage directory value as title, a fixed description and the ext tag
                // SDKcaptureImg, which already passes sanitizeExtInfo unchanged.
                if (screenshot != null && screenshot instanceof Bitmap) {
                    StatReporter.report("YSDK_Icon_CAPTURE_CLICK", 0, "click", null);
                    fromCapture = true;
                    showSharePanel(screenshot, StorageUtil2.getStorageDir(d.m().g()), "游戏截图", fromCapture,
                            "SDKcaptureImg");
                } else {
                    Logger2.error("YSDK_SHARE", "截屏功能异常，未能截取屏幕图像，请参考Wiki以及YSDK Demo处理截屏&分享模块");
                }
            }
        }.execute();
    }

    public void showSharePanel(final Bitmap bitmap, final String title, final String desc, final boolean isFromCap,
                               String ext) {
        Logger2.info("YSDK_SHARE", "show share panel");
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("isScreenCap", String.valueOf(isFromCap));
        extra.put("extInfo", ext);
        // The panel-open stat is sent before the view is built or shown.
        StatReporter.report("YSDK_Icon_SHARE_PANEL_OPEN", 0, "open", extra);

        if (null == sharePanel) {
            sharePanel = new SharePanelView(d.m().p());
        }
        // The BBS button is offered only for screenshots.
        sharePanel.setBbsButtonVisible(isFromCap);
        sharePanel.showScreenshot(bitmap);
        // Each call installs a new listener bound to this call's bitmap, title, desc and ext. A
        // button press runs the matching share entry point, which reads fromCapture at the moment
        // of the press.
        sharePanel.setListener(new SharePanelView.SharePanelListener() {
            @Override
            public void onWxClick() {
                shareToWXFriend(bitmap, title, desc, ext);
            }

            @Override
            public void onWxTimeLineClick() {
                shareToWXTimeline(bitmap, title, desc, ext);
            }

            @Override
            public void onQqClick() {
                shareToQQFriend(bitmap, title, desc, ext);
            }

            @Override
            public void onQzoneClick() {
                shareToQZone(bitmap, title, desc, ext);
            }

            @Override
            public void onBbsClick() {
                shareBbs(bitmap, title, desc, ext);
            }
        });
        sharePanel.show2();
    }

    /**
     * 打开分享控件
     */
    @Override
    public void share(Bitmap bitmap, String title, String desc, String ext) {
        // Clearing fromCapture keeps shares from this panel unmarked as screenshots and hides the
        // BBS button; ext is cleaned before the panel captures it.
        fromCapture = false;
        showSharePanel(bitmap, title, desc, fromCapture, sanitizeExtInfo(ext));
    }

    /**
     * 处理微信分享结果回调
     *
     * @param errCode 微信分享回调值
     */
    private void handleShareResult(int errCode) {
        if (internalCallBack == null) {
            return;
        }

        // currentShareRet must be non-null here, which checkWXCallBack checks before calling. Code
        // 0 becomes success and -2 becomes a cancel. The codes -4, -1, -5 and -3, and any other
        // value, become errors with their own ShareRet codes; for example, -7 falls to default and
        // gives ERR_WX_ERR_UNKNOWN.
        switch (errCode) {
            case 0:
                currentShareRet.retCode = ShareRet.SUCCESS;
                currentShareRet.retMsg = "分享成功";
                internalCallBack.onSuccess(currentShareRet);
                break;

            case -2:
                currentShareRet.retCode = ShareRet.ERR_WX_ERR_USER_CANCEL;
                currentShareRet.retMsg = "用户取消";
                internalCallBack.onCancel(currentShareRet);
                break;

            case -4:
                currentShareRet.retCode = ShareRet.ERR_WX_ERR_AUTH_DENIED;
                currentShareRet.retMsg = "认证失败";
                internalCallBack.onError(currentShareRet);
                break;

            case -1:
                currentShareRet.retCode = ShareRet.ERR_WX_ERR_ERR_COMM;
                currentShareRet.retMsg = "一般未知错误";
                internalCallBack.onError(currentShareRet);
                break;

            case -5:
                currentShareRet.retCode = ShareRet.ERR_WX_ERR_UNSUPPORT;
                currentShareRet.retMsg = "微信不支持";
                internalCallBack.onError(currentShareRet);
                break;

            case -3:
                currentShareRet.retCode = ShareRet.ERR_WX_ERR_SENT_FAILED;
                currentShareRet.retMsg = "发送失败";
                internalCallBack.onError(currentShareRet);
                break;

            default:
                currentShareRet.retCode = ShareRet.ERR_WX_ERR_UNKNOWN;
                currentShareRet.retMsg = "未知错误";
                internalCallBack.onError(currentShareRet);
                break;
        }
    }

    private File buildImageFile(final Bitmap bitmap, final String title, final String desc) {
        File file;

        // QQFriend and QZone take the QQ path; every other type, including WXFriend, WXTimeLine
        // and BBS, takes the WX path.
        switch (currentShareRet.shareType) {
            case QQFriend:
            case QZone:
                requestQqImageShare(bitmap, title, desc, currentShareRet.shareType);
                break;
            default:
                requestWxImageShare(bitmap, title, desc, currentShareRet.shareType);
        }

        // Both paths save the bitmap themselves, and it is saved again here for the returned file;
        // names are per second, so saves within one second write the same file.
        file = saveBitmapToPng(bitmap);
        reportShareApi(0, "0", "", "build Image");
        return file;
    }

    private void dispatchUrlShare(final String imageLink, final String shareLink, final String title,
                                  final String desc) {
        switch (currentShareRet.shareType) {
            case WXTimeLineURL:
            case WXFriendURL:
                shareUrlToWx(imageLink, shareLink, title, desc, currentShareRet.shareType);
                break;
            case QQFriendURL:
            case QZoneURL:
                shareUrlToQq(imageLink, shareLink, title, desc, currentShareRet.shareType);
                break;
            // Any other share type sends nothing.
            default:
                break;
        }
    }

    private void requestQqImageShare(final Bitmap bitmap, final String title, final String desc,
                                     final ShareRet.ShareType shareType) {
        // The saved PNG goes out in a ShareIconRequest carrying the channel and fromCapture as
        // they are now. The callback receives a ShareIconResponse; on retCode 0 it shares the
        // returned iconUrl to QQ friend or QZone, and otherwise it reports the response's error
        // code and message.
        final File file = saveBitmapToPng(bitmap);
        final h requestCallback = new h() {
            @Override
            public void a(Object response) {
                Logger2.info(response.toString());
                ShareIconResponse shareIconResponse = (ShareIconResponse) response;
                if (shareIconResponse.retCode == 0) {
                    reportShareApi(0, "0", "", "request QQ success");
                    if (shareType == ShareRet.ShareType.QQFriend) {
                        getQqShareHelper(ShareModule.this)
                                .shareImageToFriend(shareIconResponse.iconUrl, title, desc);
                    } else if (shareType == ShareRet.ShareType.QZone) {
                        getQqShareHelper(ShareModule.this)
                                .shareImageToZone(shareIconResponse.iconUrl, title, desc);
                    }
                    reportShareApi(0, "0", "", "requestQQ");
                } else {
                    Logger2.error("share get bad response");
                    reportShareApi(-1, String.valueOf(shareIconResponse.errCode),
                            shareIconResponse.errMsg,
                            "requestQQ");
                }
                // Either way the PNG is marked for deletion at exit and fromCapture is cleared, so
                // the next share is not taken as a screenshot unless captureScreen runs again.
                file.deleteOnExit();
                setFromCapture(ShareModule.this, false);
            }
        };
        k.a().a(new ShareIconRequest(file, currentShareRet.shareType, fromCapture, requestCallback));
    }

    private void shareUrlToQq(final String imageLink, final String shareLink, final String title, final String desc,
                              ShareRet.ShareType shareType) {
        // QQ link shares pass the thumbnail link itself to the helper; unlike the WX path, nothing
        // is downloaded here.
        if (shareType == ShareRet.ShareType.QQFriendURL) {
            qqShareHelper.shareUrlToFriend(imageLink, shareLink, title, desc);
        } else if (shareType == ShareRet.ShareType.QZoneURL) {
            qqShareHelper.shareUrlToZone(imageLink, shareLink, title, desc);
        }
    }

    private void requestWxImageShare(final Bitmap bitmap, final String title, final String desc,
                                     final ShareRet.ShareType shareType) {
        final File file = saveBitmapToPng(bitmap);
        // The callback carries its own share type, title, desc and file, so the final share goes
        // to the channel chosen here even if currentShareRet is replaced before the response
        // arrives.
        final ShareRequestCallback requestCallback = new ShareRequestCallback(
                this,
                file,
                shareType,
                title,
                desc);
        k.a().a(new ShareIconRequest(file, currentShareRet.shareType, fromCapture, requestCallback));
    }

    private void shareUrlToWx(final String imageLink, final String shareLink, final String title, final String desc,
                              final ShareRet.ShareType shareType) {
        // The thumbnail is downloaded into memory off the main thread, and AsyncTask makes
        // imageBytes written in doInBackground visible in onPostExecute. If the download fails,
        // imageBytes stays null, only the failure is reported and no share is sent.
        new AsyncTask<Object, Object, File>() {
            public byte[] imageBytes;

            @Override
            public File doInBackground(Object[] params) {
                try {
                    imageBytes = fetchBytes(ShareModule.this, imageLink);
                    reportShareApi(0, "0", "", "requestWX_Download_Image");
                } catch (IOException e) {
                    e.printStackTrace();
                    reportShareApi(-1, "-1", "downloadImageError",
                            "requestWX_Download_Image");
                }
                return null;
            }

            @Override
            public void onPostExecute(File o) {
                super.onPostExecute(o);
                if (imageBytes != null) {
                    if (shareType == ShareRet.ShareType.WXFriendURL) {
                        getWxShareHelper(ShareModule.this).shareUrlToFriend(imageBytes, shareLink, title, desc);
                    } else if (shareType == ShareRet.ShareType.WXTimeLineURL) {
                        getWxShareHelper(ShareModule.this).shareUrlToTimeline(imageBytes, shareLink, title, desc);
                    }
                }
            }
        }.execute();
    }

    /**
     * Returns the trimmed value, cut to 20 characters, if what remains is one or more word
     * characters (letters, digits, underscore); otherwise it returns an empty string. Because the
     * cut comes before the check, " my_tag " gives "my_tag" and "a-b" gives "". A 22-character
     * string whose dash is the 21st character passes as its first 20 characters.
     */
    private String sanitizeExtInfo(String extStr) {
        if (TextUtils.isEmpty(extStr)) {
            return "";
        }

        extStr = extStr.trim();

        // 判断长度
        if (extStr.length() > 20) {
            extStr = extStr.substring(0, 20);
        }

        // 判断是否只含字母、数字、下划线
        if (extStr.matches("\\w+")) {
            return extStr;
        }

        return "";
    }

    private File downloadToCache(String imageLink) throws IOException {
        // The cache key is the name FileNameUtil derives from the link, so links with the same
        // derived name share one file, and an existing file is returned with no network request.
        String fileName = FileNameUtil.getFileName(imageLink);
        File cacheDir = d.m().g().getCacheDir();

        // 如果本地没有缓存图片, 从网络进行下载
        File cacheFile = new File(cacheDir.toString(), fileName);
        if (!cacheFile.exists()) {
            // The empty file is created before the download. If connecting, reading or writing
            // throws, complete stays false and the partial file is deleted before the IOException
            // propagates.
            cacheFile.createNewFile();
            boolean complete = false;
            try {
                URL url = new URL(imageLink);
                InputStream inputStream = url.openConnection().getInputStream();
                try {
                    byte[] buffer = new byte[1024];
                    int len;
                    OutputStream output = new FileOutputStream(cacheFile);
                    try {
                        while ((len = inputStream.read(buffer)) != -1) {
                            output.write(buffer, 0, len);
                        }
                    } finally {
                        output.close();
                    }
                } finally {
                    inputStream.close();
                }
                complete = true;
            } finally {
                if (!complete) {
                    cacheFile.delete();
                }
            }
        }
        return cacheFile;
    }

    private byte[] downloadBytes(String imageLink) throws IOException {
        // Reads the whole response into memory 1024 bytes at a time; the input stream is closed
        // even when reading throws.
        URL url = new URL(imageLink);
        InputStream inputStream = url.openConnection().getInputStream();
        try {
            byte[] buffer = new byte[1024];
            int len;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            while ((len = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            byte[] bytes = output.toByteArray();
            output.close();
            return bytes;
        } finally {
            inputStream.close();
        }
    }

    /**
     * These static accessors give ShareImageTask, ShareRequestCallback and the anonymous callbacks
     * a way to reach module state by passing the module in.
     */
    public static ShareCallBack getRegisteredCallBack(ShareModule shareModule) {
        return shareModule.registeredCallBack;
    }

    public static File fetchCachedFile(ShareModule shareModule, String imageLink) throws IOException {
        return shareModule.downloadToCache(imageLink);
    }

    /**
     * Returns the value it has just stored.
     */
    public static boolean setFromCapture(ShareModule shareModule, boolean fromCapture) {
        shareModule.fromCapture = fromCapture;
        return fromCapture;
    }

    public static ScreenCaptureHelper getScreenCapturer(ShareModule shareModule) {
        return shareModule.screenCapturer;
    }

    public static byte[] fetchBytes(ShareModule shareModule, String imageLink) throws IOException {
        return shareModule.downloadBytes(imageLink);
    }

    public static boolean isFromCapture(ShareModule shareModule) {
        return shareModule.fromCapture;
    }

    public static BbsShareHelper getBbsShareHelper(ShareModule shareModule) {
        return shareModule.bbsShareHelper;
    }

    public static WxShareHelper getWxShareHelper(ShareModule shareModule) {
        return shareModule.wxShareHelper;
    }

    public static QqShareHelper getQqShareHelper(ShareModule shareModule) {
        return shareModule.qqShareHelper;
    }

    /**
     * 将Bitmap写入File, 格式为png
     *
     * @param bitmap 要写入的Bitmap
     * @return 写入的file
     */
    public File saveBitmapToPng(Bitmap bitmap) {
        // The file name has one-second resolution, so calls within the same second write the same
        // file, and opening the stream replaces its content.
        long dateTaken = System.currentTimeMillis();
        String filename = String.format("game%s.png",
                new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(dateTaken)));

        File cacheDir = d.m().g().getCacheDir();

        File file = new File(cacheDir.toString(), filename);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 100 has no effect. Creation and write
            // failures are only printed, and the file is returned even if it could not be written.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * 上报各种接口调用, 如生成分享图片、请求分享接口、下载图片
     *
     * @param errCode  错误码, -1表示失败, 0表示成功
     * @param errCode2 请求返回的错误码
     * @param msg      请求返回的错误消息
     * @param action   要上报的行为
     */
    public void reportShareApi(final int errCode, final String errCode2, final String msg,
                               final String action) {
        // errCode is the event's result code, 0 or -1, while errCode2 and msg go into the extra
        // map. All other fields come from currentShareRet, which must be set; ShareImageTask and
        // shareUrlToWx call this from background threads.
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("shareChannel", currentShareRet.shareType.name());
        extra.put("isScreenCap", String.valueOf(currentShareRet.isFromCap));
        extra.put("extInfo", currentShareRet.extInfo);
        extra.put("errCode", errCode2);
        extra.put("errMsg", msg);
        StatReporter.report("YSDK_Icon_SHARE_API", errCode, action, extra);
    }

    /**
     * Maps BBS outcomes onto currentShareRet and forwards them through internalCallBack, which is
     * skipped when initShare() has not run.
     */
    public class BbsCallbackHandler {
        public void reportError(String errCode, String msg) {
            currentShareRet.retCode = ShareRet.ERR_BBS_ERR_COMM;
            // retMsg combines the BBS error message with the error code.
            currentShareRet.retMsg = MethodNameFormatter.join("BBSErrMsg:", msg, " QQErrCode:", errCode);
            if (internalCallBack != null) {
                internalCallBack.onError(currentShareRet);
            }
        }

        public void reportCancel() {
            currentShareRet.retCode = ShareRet.ERR_BBS_USER_CANCEL;
            currentShareRet.retMsg = "用户取消";
            if (internalCallBack != null) {
                internalCallBack.onCancel(currentShareRet);
            }
        }

        public void reportSuccess() {
            currentShareRet.retCode = ShareRet.SUCCESS;
            currentShareRet.retMsg = "分享成功";
            if (internalCallBack != null) {
                internalCallBack.onSuccess(currentShareRet);
            }
        }

    }


    /**
     * Given to qqShareHelper and to onActivityResultData. It maps QQ outcomes to ShareRet codes on
     * currentShareRet and passes that object through internalCallBack.
     */
    public class QqShareListener implements IUiListener {

        @Override
        public void onComplete(Object object) {
            Logger2.info("YSDK_SHARE", "QQ分享回调OK ");

            // A completion with no share in progress is ignored.
            if (currentShareRet == null) {
                return;
            }

            currentShareRet.retCode = ShareRet.SUCCESS;
            currentShareRet.retMsg = "分享成功";

            if (internalCallBack != null) {
                internalCallBack.onSuccess(currentShareRet);
            }
        }

        @Override
        public void onError(UiError uiError) {
            Logger2.info("YSDK_SHARE", "QQ分享回调Err");

            currentShareRet.retCode = ShareRet.ERR_QQ_ERR_COMM;
            // retMsg combines the SDK's error message, code and detail.
            currentShareRet.retMsg = MethodNameFormatter.startBuilder("QQErrMsg:")
                    .append(uiError.errorMessage)
                    .append("QQErrCode:")
                    .append(uiError.errorCode)
                    .append("QQErrCode:")
                    .append(uiError.errorDetail)
                    .toString();

            if (internalCallBack != null) {
                internalCallBack.onError(currentShareRet);
            }
        }

        @Override
        public void onCancel() {
            Logger2.info("YSDK_SHARE", "QQ分享回调Cancel");
            currentShareRet.retCode = ShareRet.ERR_QQ_ERR_USER_CANCEL;
            currentShareRet.retMsg = "用户取消";
            if (internalCallBack != null) {
                internalCallBack.onCancel(currentShareRet);
            }
        }

        @Override
        public void onWarning(int i) {
            // Warnings are only logged; currentShareRet and the callbacks are left untouched.
            Logger2.info("YSDK_SHARE", "QQLoginCallback onWarning " + i);
        }
    }
}
