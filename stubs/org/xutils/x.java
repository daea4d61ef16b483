// Stand-in for xUtils 3's entry class (org.xutils:xutils is not served by the registry):
// only what this project calls. It keeps the Application that Ext.init is given; image() loads local image files.
package org.xutils;

import android.app.Application;

public final class x {
    private static Application app;

    public static Application app() {
        return app;
    }

    public static org.xutils.image.ImageManager image() {
        return new org.xutils.image.ImageManager();
    }

    public static class Ext {
        public static void init(Application application) {
            app = application;
        }
    }
}
