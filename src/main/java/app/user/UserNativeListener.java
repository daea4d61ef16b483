package app.user;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

/** The game's native side, told of results when no Java UserListener is set (UnsatisfiedLinkError without it). */
public class UserNativeListener {
    public static native void onLoginNotify(UserLoginRet ret);

    public static native void onWakeupNotify(WakeupRet ret);

    public static native void onRelationNotify(UserRelationRet ret);
}
