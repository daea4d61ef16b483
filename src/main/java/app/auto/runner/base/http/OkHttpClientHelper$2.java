/*
 * Adapts an OkHttp Callback to a ValueCallback. It forwards IO failures and the raw, unread
 * Response.
 */
package app.auto.runner.base.http;

import app.auto.runner.base.intf.ValueCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class OkHttpClientHelper$2 implements Callback {
  public final ValueCallback valueCallback;

  public OkHttpClientHelper$2(ValueCallback paramValueCallback) {
    this.valueCallback = paramValueCallback;
  }

  /**
   * Only this failure path checks for a null callback first.
   */
  public void onFailure(Call paramCall, IOException paramIOException) {
    if (this.valueCallback != null)
      this.valueCallback.onFailure(paramIOException, null);
  }

  public void onResponse(Call paramCall, Response paramResponse) throws IOException {
    // The Response body is neither read nor closed here, so consuming it is up to the
    // ValueCallback.
    this.valueCallback.onCallback(paramResponse, null);
  }
}
