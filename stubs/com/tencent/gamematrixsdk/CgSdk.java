// Stand-in for the cloud-game SDK (not served; a cloud host is not rebuilt). This process never runs inside a
// cloud-game host, so it is no cloud environment, and what would go to the host fails.
package com.tencent.gamematrixsdk;

public class CgSdk {
    private final CgSdkEvent listener;

    public CgSdk(CgSdkEvent listener) {
        this.listener = listener;
    }

    public void init() {
    }

    public boolean isZennoRioEnv() {
        return false;
    }

    public void sendGameEvent(String json) {
        throw new IllegalStateException("no cloud host");
    }

    public void loginWith(String platform) {
        throw new IllegalStateException("no cloud host");
    }
}
