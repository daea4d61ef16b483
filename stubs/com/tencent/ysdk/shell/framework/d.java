// Stand-in for the host services framework's runtime (not in the project, not served): the application context,
// the resumed Activity, the module loopers and the game's settings, read from the host's config store g.a_2.
package com.tencent.ysdk.shell.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;

import com.tencent.ysdk.shell.framework.g.a_2;

public class d {
    private static final d INSTANCE = new d();
    private Context context;
    private Activity current;
    private HandlerThread background;

    public static d m() {
        return INSTANCE;
    }

    /** The host's start: keeps the application and follows which Activity is resumed. */
    public synchronized void init(Application app) {
        context = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { current = a; }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { if (current == a) current = null; }
        });
    }

    /** 0: the modules' looper (the main one); else a background looper. */
    public synchronized Looper a(int which) {
        if (which == 0) {
            return Looper.getMainLooper();
        }
        if (background == null) {
            background = new HandlerThread("ysdk-background");
            background.setDaemon(true);
            background.start();
        }
        return background.getLooper();
    }

    public void b(String soFileName) {
        System.loadLibrary(soFileName.replaceAll("^lib|\\.so$", ""));
    }

    public Activity d() {
        return current;
    }

    public Context g() {
        return context;
    }

    public Context p() {
        return current != null ? current : context;
    }

    public String h() {
        return a_2.a("YSDK_CHANNEL", "");
    }

    public String o() {
        return a_2.a("YSDK_OFFER_ID", "");
    }

    public String q() {
        return a_2.a("YSDK_APP_ID", "");
    }

    public String s() {
        return a_2.a("YSDK_VERSION", "1.0.0");
    }

    /** Auto login is on in the game's settings. */
    public boolean u() {
        return a_2.a("YSDK_AUTO_LOGIN_SWITCH", true);
    }

    /** The game asked the services to log in for it. */
    public boolean x() {
        return a_2.a("YSDK_LOGIN_BY_SDK", true);
    }

    public boolean v() {
        return a_2.a("YSDK_DEBUG", false);
    }

    public boolean w() {
        return a_2.a("YSDK_TEST_ENV", false);
    }

    /** The server the request layer talks to (a setting; see g.a_2). */
    public String serverUrl() {
        return a_2.a("YSDK_SERVER_URL", "http://localhost:8080");
    }
}
