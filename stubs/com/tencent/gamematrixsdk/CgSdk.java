// Stand-in for the cloud-game SDK (not served; a cloud host is not rebuilt). Whether the game runs in a
// cloud-game host is the setting YSDK_CLOUD_ENV (the host's config store, else a JVM system property; off by
// default). Outside one, what would go to the host fails. In one, what the game sends to the host is kept in
// gameEvents and loginRequests for a caller to read; the host's own events reach the listener only when a
// caller delivers them to it, and the stand-in answers nothing itself.
package com.tencent.gamematrixsdk;

import com.tencent.ysdk.shell.framework.g.a_2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CgSdk {
    public static final List<String> gameEvents = new CopyOnWriteArrayList<>();
    public static final List<String> loginRequests = new CopyOnWriteArrayList<>();
    /** The listener the game registered last, to which a caller delivers the host's events. */
    public static volatile CgSdkEvent listener;

    public CgSdk(CgSdkEvent listener) {
        CgSdk.listener = listener;
    }

    public void init() {
    }

    public boolean isZennoRioEnv() {
        return a_2.a("YSDK_CLOUD_ENV", false);
    }

    public void sendGameEvent(String json) {
        toHost(gameEvents, json);
    }

    public void loginWith(String platform) {
        toHost(loginRequests, platform);
    }

    private void toHost(List<String> kept, String message) {
        if (!isZennoRioEnv()) {
            throw new IllegalStateException("no cloud host");
        }
        kept.add(message);
    }
}
