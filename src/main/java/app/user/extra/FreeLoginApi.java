/*
 * Declares the free-login module's operations: login from a local, cloud, launch or in-memory
 * record; plain and background login; logout; the intent hook that returns a WakeupRet and an
 * activity-result hook that returns a boolean; and reads of the launch and login records, the
 * platform object and user info.
 */
package app.user.extra;

import android.content.Intent;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;

/** The free (cloud) login module as FreeLoginManager drives it. */
public interface FreeLoginApi {
    void loginWithLocalRecord(boolean isAuto);

    void loginWithCloudRecord(UserLoginRet cloudRecord);

    void loginWithLaunchRecord();

    void loginWithMemory();

    void queryUserInfo(UserRelationListener listener);

    UserLoginRet getLaunchRecord();

    WakeupRet handleIntent(Intent intent);

    Object getPlatformObject();

    void logout();

    void login();

    void loginInBackground();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    UserLoginRet getLoginRecord();

    void setUserListener(UserListener listener);
}
