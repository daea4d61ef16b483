// Stand-in for the host services SDK's login result: the fields and token list that the modules read and write.
package com.tencent.ysdk.module.user;

import java.util.Vector;

public class UserLoginRet {
    public int ret = -1;
    public int flag = -1;
    public String msg = "";
    public int platform = 0;
    public String open_id = "";
    public String nick_name = "";
    public String pf = "";
    public String pf_key = "";
    public long create_timestamp;
    public long update_timestamp;
    public int errorCode;
    public String reg_channel = "";
    public int user_type;
    public int login_type;
    public Vector<UserToken> token = new Vector<>();

    public void setLoginType(int loginType) {
        login_type = loginType;
    }

    public int getLoginType() {
        return login_type;
    }

    public int getUserType() {
        return user_type;
    }

    public String getRegChannel() {
        return reg_channel;
    }

    /** The token of that type; one is added when the result holds none yet. */
    public UserToken getTokenByType(int type) {
        for (UserToken t : token) {
            if (t.type == type) {
                return t;
            }
        }
        UserToken t = new UserToken();
        t.type = type;
        token.add(t);
        return t;
    }

    private String tokenValue(int type) {
        for (UserToken t : token) {
            if (t.type == type) {
                return t.value;
            }
        }
        return "";
    }

    public String getAccessToken() {
        return platform == 2 ? tokenValue(3) : tokenValue(1);
    }

    public String getPayToken() {
        return tokenValue(2);
    }

    public void copy(UserLoginRet other) {
        ret = other.ret;
        flag = other.flag;
        msg = other.msg;
        platform = other.platform;
        open_id = other.open_id;
        nick_name = other.nick_name;
        pf = other.pf;
        pf_key = other.pf_key;
        create_timestamp = other.create_timestamp;
        update_timestamp = other.update_timestamp;
        errorCode = other.errorCode;
        reg_channel = other.reg_channel;
        user_type = other.user_type;
        login_type = other.login_type;
        token = new Vector<>();
        for (UserToken t : other.token) {
            UserToken c = new UserToken();
            c.type = t.type;
            c.value = t.value;
            c.expiration = t.expiration;
            token.add(c);
        }
    }

    @Override
    public String toString() {
        return "UserLoginRet{ret=" + ret + ", flag=" + flag + ", msg='" + msg + "', platform=" + platform
                + ", open_id='" + open_id + "', pf='" + pf + "', tokens=" + token.size() + "}";
    }
}
