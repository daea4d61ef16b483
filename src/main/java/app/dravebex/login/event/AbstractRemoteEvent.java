/*
 * Builds each remote event as one encoded string: the subclass's type and payload go into a JSON
 * object that StringCodec encodes, and any exception yields the literal "none".
 */
package app.dravebex.login.event;

import app.sdk.impl.core.base.codec.StringCodec;
import app.sdk.impl.core.base.log.Logger2;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractRemoteEvent implements RemoteEvent {

  public final String encode() {
    try {
      return buildEventJson();
    } catch (Exception e) {
      Logger2.error("YSDK.AbstractRemoteEvent", e.getMessage());
    }
    return "none";
  }

  // 构建事件体：eventType + data，整体编码后返回
  private String buildEventJson() throws JSONException {
    final String eventType = getEventType();
    final String payload = getPayload();

    JSONObject msgJson = new JSONObject();
    msgJson.put("eventType", eventType);
    // The payload is stored as a string, so a JSON payload such as {"a":1} is nested as the
    // escaped text "{\"a\":1}"; a null payload drops the data key.
    msgJson.put("data", payload);

    String msg = msgJson.toString();
    if (TextUtils.isEmpty(msg)) {
      return "";
    }

    return StringCodec.encode(msg);
  }
}
