package app.config.event;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.sdk.impl.core.base.log.Logger2;

import java.util.Map;

/**
 * Events for the cloud-game host, and the connection to its pipe service. The host app is outside: an event
 * is logged, and told whether the pipe is bound.
 */
public class EventReporter {
    private static final EventReporter INSTANCE = new EventReporter();
    private static volatile IBinder pipe;
    private static final ServiceConnection CONNECTION = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            pipe = service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            pipe = null;
        }
    };

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public static ServiceConnection getServiceConnection() {
        return CONNECTION;
    }

    public void report(int event, Map params) {
        Logger2.info("YSDK_EVENT", "event " + event + " " + params + (pipe != null ? " (pipe bound)" : ""));
    }
}
