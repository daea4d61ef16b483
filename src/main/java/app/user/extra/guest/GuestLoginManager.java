/*
 * Keeps two records in LoginRecordStore: a lasting one under ysdk_login_guest_id with the
 * generated open id and creation time, and the current login under ysdk_login_guest. login()
 * reuses or creates the id record, marks it successful, writes it as the current login and
 * notifies the listener. logout() clears only the current login, so the same open id comes back on
 * the next login.
 */
package app.user.extra.guest;

import app.user.extra.qq.LoginRecordStore;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.UUID;

/** The guest login: a guest id made once on this device, logged in until logout. */
public class GuestLoginManager {
    private static final GuestLoginManager INSTANCE = new GuestLoginManager();
    private static final String PREFS = "ysdk_login_guest";
    private UserListener userListener;

    public static GuestLoginManager getInstance() {
        return INSTANCE;
    }

    public void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public UserLoginRet getLoginRecord() {
        UserLoginRet record = LoginRecordStore.read(PREFS, UserLoginRet.class);
        // Without a current login, callers get a failure record built with code 3100 instead of
        // null.
        return record != null ? record : LoginRecordStore.failure(3100, "guest not logged in");
    }

    public void login() {
        UserLoginRet record = LoginRecordStore.read(PREFS + "_id", UserLoginRet.class);
        if (record == null) {
            record = new UserLoginRet();
            record.open_id = UUID.randomUUID().toString();
            // Seconds, not milliseconds: for example, 1234567 ms gives 1234.
            record.create_timestamp = System.currentTimeMillis() / 1000;
            LoginRecordStore.write(PREFS + "_id", record);
        }
        record.ret = 0;
        record.flag = 0;
        record.msg = "guest login succ";
        record.platform = ePlatform.Guest.val();
        record.update_timestamp = System.currentTimeMillis() / 1000;
        LoginRecordStore.write(PREFS, record);
        if (userListener != null) {
            // The listener gets the record read back through getLoginRecord, the same one later
            // callers see.
            userListener.OnLoginNotify(getLoginRecord());
        }
    }

    public void logout() {
        LoginRecordStore.clear(PREFS);
    }
}
