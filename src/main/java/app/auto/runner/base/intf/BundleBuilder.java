/*
 * Wraps an Android Bundle filled by chained calls, storing every key and value as text, so a null
 * value is saved as the string "null" and numbers must be parsed back.
 */
package app.auto.runner.base.intf;

import android.os.Bundle;

import java.util.Map;

public class BundleBuilder {
    public Bundle bundle = new Bundle();

    public static BundleBuilder build() {
        return new BundleBuilder();
    }

    public BundleBuilder add(String key, Object value) {
        bundle.putString(key, value + "");
        return this;
    }

    public Bundle get() {
        return bundle;
    }

    public BundleBuilder initMap(Map map) {
        for (Object obj : map.keySet()) {
            String value = (map.get(obj) + "");
            bundle.putString(obj.toString(), value + "");
        }
        return this;
    }
}
