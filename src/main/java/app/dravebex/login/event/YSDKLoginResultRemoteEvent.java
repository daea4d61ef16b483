/*
 * Carries a login result as a remote event: the Builder gathers the result fields and serializes
 * them to a JSON string once in build(), and the event returns that string as its payload under a
 * fixed event type.
 */
package app.dravebex.login.event;

import app.sdk.impl.core.base.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/** 登录结果事件，payload 为登录结果的 JSON */
public class YSDKLoginResultRemoteEvent extends AbstractRemoteEvent {
  /**
   * Set by Builder.build(); holds the serialized result, or "none" if serialization failed.
   */
  public String payload;

  public YSDKLoginResultRemoteEvent() {}

  @Override
  public String getPayload() {
    return payload;
  }

  @Override
  public String getEventType() {
    return "YSDK_LOGIN_RESULT_EVENT";
  }

  public static class Builder {
    public String gameOpenId;
    public boolean loginSucceeded;
    public int errCode;
    public String errMsg;
    public String loginChannel;

    public Builder setGameOpenId(String gameOpenId) {
      this.gameOpenId = gameOpenId;
      return this;
    }

    public Builder setLoginSucceeded(boolean loginSucceeded) {
      this.loginSucceeded = loginSucceeded;
      return this;
    }

    public Builder setErrCode(int errCode) {
      this.errCode = errCode;
      return this;
    }

    public Builder setErrMsg(String errMsg) {
      this.errMsg = errMsg;
      return this;
    }

    public Builder setLoginChannel(String loginChannel){
      this.loginChannel = loginChannel;
      return this;
    }

    public YSDKLoginResultRemoteEvent build() {
      YSDKLoginResultRemoteEvent remoteEvent = new YSDKLoginResultRemoteEvent();
      try {
        // Serialization happens here, so setters called on the Builder after build() do not change
        // this event.
        remoteEvent.payload = toJson();
      } catch (JSONException e) {
        Logger2.error("YSDK.YSDKLoginResultRemoteEvent", e.getMessage());
        remoteEvent.payload = "none";
      }
      return remoteEvent;
    }

    private String toJson() throws JSONException {
      JSONObject body = new JSONObject();
      // Unset loginSucceeded and errCode are written as false and 0, while a null string field
      // drops its key from the JSON; the success flag goes out under the key isLoginSucc.
      body.put("gameOpenId", this.gameOpenId);
      body.put("isLoginSucc", this.loginSucceeded);
      body.put("errCode", this.errCode);
      body.put("errMsg", this.errMsg);
      body.put("loginChannel", this.loginChannel);

      return body.toString();
    }
  }
}
