// Stand-in for the host services framework's plugin-rule handler: the host's plugin manager is not in the
// project, so the rules that the config server sends under "plugin_rules" are kept for it.
package com.tencent.ysdk.shell.framework.i;

import app.config.ConfRule;

import org.json.JSONArray;

public class a_2 implements ConfRule {
    public static volatile JSONArray rules;

    @Override
    public void apply(JSONArray config) {
        rules = config;
    }
}
