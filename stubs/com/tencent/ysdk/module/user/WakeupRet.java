// Stand-in for the host services SDK's wake-up result.
package com.tencent.ysdk.module.user;

public class WakeupRet {
    public int flag;
    public int platform;
    public String open_id = "";
    public String msg = "";

    @Override
    public String toString() {
        return "WakeupRet{flag=" + flag + ", platform=" + platform + ", open_id='" + open_id + "'}";
    }
}
