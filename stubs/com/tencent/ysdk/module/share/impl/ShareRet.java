// Stand-in for the host services SDK's share result: where a share went and how it ended.
package com.tencent.ysdk.module.share.impl;

public class ShareRet {
    public static final int SUCCESS = 0;
    public static final int ERR_WX_ERR_ERR_COMM = 1001;
    public static final int ERR_WX_ERR_USER_CANCEL = 1002;
    public static final int ERR_WX_ERR_SENT_FAILED = 1003;
    public static final int ERR_WX_ERR_AUTH_DENIED = 1004;
    public static final int ERR_WX_ERR_UNSUPPORT = 1005;
    public static final int ERR_WX_ERR_UNKNOWN = 1006;
    public static final int ERR_QQ_ERR_COMM = 2001;
    public static final int ERR_QQ_ERR_USER_CANCEL = 2002;
    public static final int ERR_BBS_ERR_COMM = 3001;
    public static final int ERR_BBS_USER_CANCEL = 3002;

    public enum ShareType {
        WXFriend, WXTimeLine, QQFriend, QZone, WXFriendURL, WXTimeLineURL, QQFriendURL, QZoneURL, BBS
    }

    public ShareType shareType;
    public int retCode = -1;
    public String retMsg = "";
    public String extInfo = "";
    public String url = "";
    public boolean isFromCap;

    @Override
    public String toString() {
        return "ShareRet{shareType=" + shareType + ", retCode=" + retCode + ", retMsg='" + retMsg + "', extInfo='"
                + extInfo + "', isFromCap=" + isFromCap + "}";
    }
}
