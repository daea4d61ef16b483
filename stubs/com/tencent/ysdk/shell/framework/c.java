// Stand-in for the host services framework's person info holder (for its icon).
package com.tencent.ysdk.shell.framework;

public class c {
    private static final c INSTANCE = new c();
    public String openId = "";
    public String nickName = "";
    public String pictureUrl = "";

    public static c a() {
        return INSTANCE;
    }

    public void a(String openId, String nickName, String pictureUrl) {
        this.openId = openId;
        this.nickName = nickName;
        this.pictureUrl = pictureUrl;
    }
}
