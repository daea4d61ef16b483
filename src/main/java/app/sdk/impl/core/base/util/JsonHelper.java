package app.sdk.impl.core.base.util;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/** A server reply's JSON object. */
public class JsonHelper extends JSONObject {
    public JsonHelper(String json) throws JSONException {
        super(json);
    }

    public JsonHelper(JSONObject from) {
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String name = it.next();
            try {
                put(name, from.opt(name));
            } catch (JSONException e) {
                // a key already checked by the source object
            }
        }
    }
}
