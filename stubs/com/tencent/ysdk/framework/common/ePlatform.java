// Stand-in for the host services SDK's platform enum (not served by any registry): the platforms the modules name.
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    None(0), QQ(1), WX(2), Guest(3), FreeLogin(8);

    private final int value;

    ePlatform(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }

    public String pfStr() {
        return name().toLowerCase();
    }

    public String platformStr() {
        return "desktop_m_" + pfStr();
    }

    public static ePlatform getEnum(int value) {
        for (ePlatform p : values()) {
            if (p.value == value) {
                return p;
            }
        }
        return None;
    }
}
