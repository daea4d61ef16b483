// Stand-in for the host services SDK's plugin manager (loading remote code is the host's): the plugin
// version that the update config named (PluginLoader), "none" before one is named.
package com.tencent.ysdk.framework.dynamic.manager;

import sdk.runtime.core.impl.module.loader.PluginLoader;

public class PluginManager {
    private static final PluginManager INSTANCE = new PluginManager();

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    public String getLoadedPluginVersion() {
        return PluginLoader.md5 != null ? PluginLoader.md5 : "none";
    }
}
