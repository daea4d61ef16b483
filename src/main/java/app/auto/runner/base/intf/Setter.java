/*
 * Callback that takes a key and a map, looks the key up, and passes key, value and map to set,
 * which does nothing here.
 */
package app.auto.runner.base.intf;

import java.util.Map;

public class Setter extends FunCallback {

    public String[] params;

    public String[] getParams() {
        return params;
    }


    public Setter(String... names) {
        params(
                names
        );
    }


    @Override
    public void onCallback(Object s, Object p1) {
        super.onCallback(s, p1);
        // p1 must be a Map and s must be non-null, or the cast or toString throws.
        Map map = (Map) p1;
        set(s.toString(), map.get(s.toString()), map);

    }

    public Setter params(String... names) {
        this.params = names;
        return this;
    }


    public void set(String name, Object value, Map map) {

    }

}
