/*
 * Declares the login module's calls. It covers the lifecycle hooks the host forwards (init,
 * resume, pause, intent, activity result) and login in several forms: by platform, automatic, from
 * the local record, or with a fallback that may use the launch record. It also has logout, the
 * listener and async login notice, relation queries, and reads of the record, platforms and
 * registration channel.
 */
package app.user;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;

/** The login module's calls, as the host and LoginManager make them. */
public interface UserModuleApi {
    String getRegChannel();

    void onInit();

    void logout();

    void onPauseHook(Activity activity);

    void handleIntent(Intent intent);

    void queryUserInfo(ePlatform platform, UserRelationListener listener);

    void setUserListener(UserListener listener);

    void notifyLoginAsync(UserLoginRet ret);

    UserLoginRet getLoginRecord();

    void onResume(Activity activity);

    void login(ePlatform platform);

    boolean loginWithFallback(boolean useLaunchRecord);

    void autoLogin();

    ePlatform getLoginPlatform();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    ePlatform getSpecialPlatform();

    void loginWithLocalRecord();
}
