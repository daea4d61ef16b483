/*
 * Listens for a broadcast keyed by the runtime class's simple name. It hands the Map stored in the
 * "params" extra to usage. unregister must be called with the same key to stop listening.
 */
package app.auto;

import android.content.Context;
import android.content.Intent;

import app.auto.runner.base.BroadcastBuilder;
import app.auto.runner.base.intf.FunCallback;

import java.util.Map;

public class AndroidInto extends AndroidInstance {
    public void init(Context context) {
        BroadcastBuilder.build().receive(getClass().getSimpleName(), "", context, new FunCallback()
        {
            public void onCallback(Object intent, Object args)
            {
                super.onCallback(intent, args);
                // The second callback argument is the one cast to Intent, and the map is read from
                // its "params" serializable extra.
                Map params = (Map) ((Intent) args).getSerializableExtra("params");
                usage(params);
            }
        });
    }

    public void unregister(Context context) {
        BroadcastBuilder.remove(getClass().getSimpleName(), context);
    }

    @Override
    public AndroidInstance use(Object intent, Object... args) {
        // Returns null and does nothing, so a subclass must override use to act on the received
        // map.
        return null;
    }
}
