/*
 * Signs in to QQ through the QQ SDK's Tencent object and keeps the result as a LoginRecord,
 * flattened to JSON under one key in the "ysdk_login_qq" preferences. login() opens the SDK
 * sign-in, whose answer reaches signInListener only through handleActivityResult; the listener
 * builds the record, save() writes it and re-reads it, and the re-read record goes to the user
 * listener. The static write, read, clear, failure and relationOf helpers are shared with the
 * WeChat store, which keeps its own record under another preferences name. Each login result goes
 * out through notifyLogin and is dropped when no listener is set.
 */
package app.user.extra.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

import app.sdk.impl.core.base.log.Logger2;

/**
 * The QQ login: signs in through the QQ SDK, keeps the login record on the device (its public fields as
 * JSON in shared preferences) and tells the user module's listener of each result.
 */
public class LoginRecordStore {
    private static final LoginRecordStore INSTANCE = new LoginRecordStore();
    private static final String PREFS = "ysdk_login_qq";
    private UserListener userListener;
    private Tencent tencent;
    /**
     * Set only by parseIntent from a QQ launch intent and never written to preferences; each later
     * QQ launch replaces it.
     */
    private LoginRecord launchRecord;

    public static LoginRecordStore getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(String name) {
        return com.tencent.ysdk.shell.framework.d.m().g().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Keeps a record's public fields (strings and numbers) under the preferences' name. */
    public static void write(String prefsName, UserLoginRet record) {
        JSONObject json = new JSONObject();
        try {
            // getFields includes the public fields inherited from UserLoginRet, and only instance
            // fields of a primitive type or String are kept, so the tokens survive only through
            // the flat access_token, pay_token and expiry fields that getLoginRecord copies back.
            for (Field f : record.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && (f.getType().isPrimitive() || f.getType() == String.class)) {
                    json.put(f.getName(), f.get(record));
                }
            }
        } catch (Exception e) {
            Logger2.error("YSDK_LOGIN", "save record fail " + e);
        }
        // Runs whatever happened in the loop, replacing the whole "record" entry with the fields
        // put so far; apply() writes in the background.
        prefs(prefsName).edit().putString("record", json.toString()).apply();
    }

    /** The record kept under the preferences' name, or null. */
    public static <T extends UserLoginRet> T read(String prefsName, Class<T> type) {
        // A missing entry gives null, the same answer as a parse failure below, so callers treat
        // both as no record.
        String saved = prefs(prefsName).getString("record", null);
        if (saved == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(saved);
            T record = type.getDeclaredConstructor().newInstance();
            for (Field f : type.getFields()) {
                if (!json.has(f.getName())) {
                    continue;
                }
                // Only long, int and String fields are restored; any other primitive that write
                // kept stays at its default, as does any field whose key is absent.
                if (f.getType() == long.class) {
                    f.setLong(record, json.getLong(f.getName()));
                } else if (f.getType() == int.class) {
                    f.setInt(record, json.getInt(f.getName()));
                } else if (f.getType() == String.class) {
                    f.set(record, json.getString(f.getName()));
                }
            }
            return record;
        } catch (Exception e) {
            Logger2.error("YSDK_LOGIN", "read record fail " + e);
            return null;
        }
    }

    public static void clear(String prefsName) {
        prefs(prefsName).edit().clear().apply();
    }

    /** A failed login: ret 1 with the flag and message. */
    public static UserLoginRet failure(int flag, String msg) {
        // ret is always 1 here and the flag carries the reason: 3100 no saved record, 1001
        // cancelled, 1002 SDK error or no activity.
        UserLoginRet ret = new UserLoginRet();
        ret.ret = 1;
        ret.flag = flag;
        ret.msg = msg;
        return ret;
    }

    /** The logged-in user as a relation answer; ret 1 (flag 3100) when no one is logged in. */
    public static UserRelationRet relationOf(UserLoginRet record) {
        UserRelationRet ret = new UserRelationRet();
        // Any nonzero ret gives ret 1 and flag 3100 whatever the record's own flag was; a saved
        // login with ret 0 gives ret 0, flag 0 and one person with its open id and nick name.
        ret.ret = record.ret == 0 ? 0 : 1;
        ret.flag = record.ret == 0 ? 0 : 3100;
        ret.info_type = 1;
        if (record.ret == 0) {
            PersonInfo person = new PersonInfo();
            person.openId = record.open_id;
            person.nickName = record.nick_name;
            ret.persons.add(person);
        }
        return ret;
    }

    public void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public Tencent getTencent() {
        if (tencent == null) {
            tencent = Tencent.createInstance(com.tencent.ysdk.shell.framework.d.m().q(), com.tencent.ysdk.shell.framework.d.m().g());
        }
        return tencent;
    }

    /** The saved QQ login with its tokens (1 access, 2 pay); ret 1, flag 3100 when there is none. */
    public UserLoginRet getLoginRecord() {
        LoginRecord record = read(PREFS, LoginRecord.class);
        if (record == null) {
            return failure(3100, "no qq login record");
        }
        // The saved JSON holds the tokens only as flat fields, so each read copies them into token
        // types 1 (access) and 2 (pay), with expirations in absolute seconds as signInListener
        // computes them.
        record.getTokenByType(1).value = record.access_token;
        record.getTokenByType(1).expiration = record.expire_timestamp;
        record.getTokenByType(2).value = record.pay_token;
        record.getTokenByType(2).expiration = record.pay_token_expire_timestamp;
        return record;
    }

    public UserLoginRet getLaunchRecord() {
        return launchRecord;
    }

    /** Keeps the record as the QQ login and tells the listener of it. */
    public void save(LoginRecord record) {
        record.platform = ePlatform.QQ.val();
        record.update_timestamp = System.currentTimeMillis() / 1000;
        write(PREFS, record);
        // Re-reading after the write sends the listener the record as stored, with its tokens
        // filled in.
        notifyLogin(getLoginRecord());
    }

    private void notifyLogin(UserLoginRet ret) {
        ret.platform = ePlatform.QQ.val();
        if (userListener != null) {
            userListener.OnLoginNotify(ret);
        }
    }

    public void login() {
        Activity activity = com.tencent.ysdk.shell.framework.d.m().d();
        if (activity == null) {
            notifyLogin(failure(1002, "no activity to sign in from"));
            return;
        }
        // The answer arrives in signInListener only when the hosting activity passes its
        // onActivityResult to handleActivityResult.
        getTencent().login(activity, "all", signInListener);
    }

    public void loginWithLocalRecord(boolean isAuto) {
        notifyLogin(getLoginRecord());
    }

    public void logout() {
        clear(PREFS);
    }

    /** Only the answer to the login request is the sign-in's; a QQ or QZone share's answer is the share module's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The && short-circuits, so any other request code returns false without touching the SDK,
        // leaving the caller to pass it on.
        return requestCode == Tencent.REQUEST_LOGIN
                && Tencent.onActivityResultData(requestCode, resultCode, data, signInListener);
    }

    /** A launch from QQ (extras platform "qq", openid, access_token, pay_token); null for any other intent. */
    public WakeupRet parseIntent(Intent intent) {
        if (!"qq".equals(intent.getStringExtra("platform"))) {
            return null;
        }
        // Missing openid or token extras leave those fields null in place of the "" defaults; the
        // record is kept only for getLaunchRecord.
        launchRecord = new LoginRecord();
        launchRecord.ret = 0;
        launchRecord.flag = 0;
        launchRecord.platform = ePlatform.QQ.val();
        launchRecord.open_id = intent.getStringExtra("openid");
        launchRecord.access_token = intent.getStringExtra("access_token");
        launchRecord.pay_token = intent.getStringExtra("pay_token");
        WakeupRet ret = new WakeupRet();
        ret.platform = ePlatform.QQ.val();
        ret.open_id = launchRecord.open_id;
        return ret;
    }

    public void queryUserInfo(UserRelationListener listener) {
        UserRelationRet ret = relationOf(getLoginRecord());
        if (listener != null) {
            listener.OnRelationNotify(ret);
        }
        if (userListener != null) {
            userListener.OnRelationNotify(ret);
        }
    }

    private final IUiListener signInListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            JSONObject json = (JSONObject) response;
            LoginRecord record = new LoginRecord();
            long now = System.currentTimeMillis() / 1000;
            record.ret = 0;
            record.flag = 0;
            record.open_id = json.optString("openid");
            record.access_token = json.optString("access_token");
            record.pay_token = json.optString("pay_token");
            record.pf = json.optString("pf");
            record.pf_key = json.optString("pfkey");
            record.create_timestamp = now;
            // Expiry is absolute seconds: at now 5000 with expires_in 7200 it is 12200, and a
            // missing expires_in makes it equal to now; the pay token gets the same expiry.
            record.expire_timestamp = now + json.optLong("expires_in");
            record.pay_token_expire_timestamp = record.expire_timestamp;
            save(record);
        }

        @Override
        public void onError(UiError error) {
            // SDK errors and cancellation both come out as ret 1, with flags 1002 and 1001.
            notifyLogin(failure(1002, error.errorMessage));
        }

        @Override
        public void onCancel() {
            notifyLogin(failure(1001, "user cancelled the qq login"));
        }
    };
}
