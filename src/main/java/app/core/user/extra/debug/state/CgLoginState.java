package app.core.user.extra.debug.state;

import app.user.extra.debug.CgLogger;

import org.json.JSONException;
import org.json.JSONObject;

/** Follows the cloud client's events ({"eventType": …, "data": …}); the last one is kept. */
public class CgLoginState {
    public String eventType = "";
    public String data = "";

    public CgLoginState withEvent(String json) throws JSONException {
        JSONObject event = new JSONObject(json);
        eventType = event.optString("eventType");
        data = event.optString("data");
        return this;
    }

    public void execute() {
        CgLogger.info("client event " + eventType + ": " + data);
    }
}
