// Stand-in for the host services SDK's login token (type: 1 QQ access, 2 QQ pay, 3 WX access, 5 WX refresh).
package com.tencent.ysdk.module.user;

public class UserToken {
    public int type;
    public String value = "";
    public long expiration;
}
