package sdk.runtime.core.impl.module.loader;

import app.sdk.impl.core.base.log.Logger2;

/**
 * The plugin that the update config names (its url, md5 and main class). Fetching and loading remote code is
 * the host's plugin framework, which is not in the project: the plugin is kept for it, not downloaded.
 */
public class PluginLoader {
    public static volatile String url;
    public static volatile String md5;
    public static volatile String mainClass;

    /** A new update config: forget the plugin of the last one. */
    public static void prepare() {
        url = null;
        md5 = null;
        mainClass = null;
    }

    public static void load(String url, String md5, String mainClass) {
        PluginLoader.url = url;
        PluginLoader.md5 = md5;
        PluginLoader.mainClass = mainClass;
        Logger2.info("YSDK_PLUGIN", "plugin " + mainClass + " md5=" + md5 + " from " + url);
    }
}
