// Stand-in for xUtils 3's entry class (org.xutils:xutils is not served by the registry):
// only what this project calls. It keeps the Application that Ext.init is given.
package org.xutils;

import android.app.Application;

public final class x {
    private static Application app;

    public static Application app() {
        return app;
    }

    public static class Ext {
        public static void init(Application application) {
            app = application;
        }
    }
}
