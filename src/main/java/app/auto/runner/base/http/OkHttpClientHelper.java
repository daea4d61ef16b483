/*
 * Static HTTP helpers that share mutable static state: the host and path defaults, the
 * relative-URL prefix part, a lazily built client and an alert flag. call() runs a GET through
 * Apache HttpClient or a JSON POST through a fresh OkHttpClient on a new thread. It then strips
 * line breaks from the reply and hands the text to a ValueCallback on the main looper. buildUrl
 * and getUrl assemble query strings from the host and path defaults. upload sends a multipart file
 * asynchronously through MyOkhttpUtils's shared client.
 */
package app.auto.runner.base.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import app.auto.runner.base.ActivityStack;
import app.auto.runner.base.intf.MapBuilder;
import app.auto.runner.base.intf.ValueCallback;
import app.auto.runner.base.intf.json.JsonToMapUtils;
import app.auto.runner.base.utility.ShareAlert;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import support.text.format.builder.MethodNameFormatter;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class OkHttpClientHelper {

    public static final String tag = "OkHttpClient";
    public static final MediaType JPEG = MediaType.parse("image/jpeg");
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Built lazily by getOkHttpClient. get and post do not use it; each makes its own client per
     * call.
     */
    public static OkHttpClient client;
    // HOST is read from the system property app.host, by default a server on this machine
    public static String HOST_TEST = "http://203.0.113.5:7002", HOST_OFFICIAL = "https://api.example", HOST = System.getProperty("app.host", "http://127.0.0.1:7002");
    /**
     * The default path used by buildUrl and getUrl when api is null or empty.
     */
    public static String API = "/chis/ROOT_CHIS/rcall.jsp";
    /**
     * Prepended by get and post to any URL that does not contain "http". It is set only through
     * setPart.
     */
    public static String part;
    /**
     * When true, a reply that is blank once line breaks are removed raises a ShareAlert showing
     * the URL and parameters.
     */
    public static boolean showAlerts = true;

    /**
     * method must be exactly "post" or "get" in lowercase; any other value leaves result null. The
     * URL and parameters are stored on the callback before the thread starts.
     */
    public static void call(final String method, final String url, final MapBuilder mapBuilder, final ValueCallback callback) {
        callback.setUrl(url);
        callback.setParamsMap(mapBuilder.get());
        new Thread() {
            @Override
            public void run() {
                super.run();
                String result = null;
                // Exceptions are only printed. result then stays null, and the callback receives
                // null.
                try {
                    if (method.equals("post"))
                        result = post(url, mapBuilder);
                    else if (method.equals("get"))
                        result = get(url, mapBuilder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result == null) {
                    if (showAlerts)
                        ;
                    // The Handler bound to the main looper makes the callback run on the UI
                    // thread, not on this worker thread.
                    new Handler(Looper.getMainLooper(), new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message message) {
                            callback.onCallback((String) null, null);
                            return false;
                        }
                    }).sendEmptyMessage(0);
                } else {
                    // Removes every CR and LF. For example, "{\"a\":1}\r\n" becomes "{\"a\":1}".
                    final String cleaned = result.replaceAll("\\r", "").replaceAll("\\n", "");
                    // A blank reply leads to no callback at all, only the optional alert. A null
                    // reply, by contrast, is delivered as null.
                    if (cleaned.trim().isEmpty()) {
                        if (showAlerts)
                            ShareAlert.shareAlert(ActivityStack.publicactivity,
                                    url, mapBuilder.get().toString(), "返回空字符串", "");
                    } else
                        new Handler(Looper.getMainLooper(), new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message message) {
                                callback.onCallback(cleaned, null);
                                return false;
                            }
                        }).sendEmptyMessage(0);
                }
            }
        }.start();

    }

    public static String buildUrl(@Nullable String api, Map<String, Object> param) {
        StringBuilder url = new StringBuilder(HOST);
        url.append(TextUtils.isEmpty(api) ? API : api);
        url.append("?");
        for (String key : param.keySet()) {
            String value = Uri.encode(String.valueOf(param.get(key)));
            url.append(key).append("=").append(value).append("&");
        }
        return url.toString();
    }

    public static OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(new MyInterceptor())
                    .build();
        }
        return client;
    }

    /**
     * Path only, with no host, and the last character is cut off. {id=5} gives
     * ".../rcall.jsp?id=5", and an empty map loses the '?'.
     */
    public static String getUrl(@Nullable String api, Map<String, Object> param) {
        StringBuilder url = new StringBuilder("");
        url.append(TextUtils.isEmpty(api) ? API : api);
        url.append("?");
        for (String key : param.keySet()) {
            String value = Uri.encode(String.valueOf(param.get(key)));
            url.append(key).append("=").append(value).append("&");
        }
        return url.toString().substring(0, url.toString().length() - 1);
    }

    /**
     * Values are encoded with URLEncoder, so a space becomes '+' here but "%20" in the Uri.encode
     * builders. substring(1) drops the first character before '?' is prefixed.
     */
    public static String get(String urls, MapBuilder mapBuilder) throws Exception {
        if (!urls.contains("http"))
            urls = MethodNameFormatter.appendBoth(new StringBuilder(), part, urls);
        String paramsString = "";
        Map params = mapBuilder.get();
        for (Object key : params.keySet()) {
            paramsString = MethodNameFormatter.joinToBuilder(paramsString, "&").append(key.toString()).append("=").append(URLEncoder.encode(String.valueOf(params.get(key.toString())), "UTF-8")).toString();
        }
        if (paramsString.length() > 0)
            paramsString = MethodNameFormatter.builderOf("?").append(paramsString.substring(1)).toString();
        HttpGet get = new HttpGet(MethodNameFormatter.join(urls, paramsString));
        DefaultHttpClient httpClient = new DefaultHttpClient();

        // Blocks the calling thread. Any status other than 200 is logged and gives null, which
        // call() passes on as null.
        HttpResponse httpResponse1 = httpClient.execute(get);
        int rescode1 = httpResponse1.getStatusLine().getStatusCode();
        if (rescode1 == 200) {
            return EntityUtils.toString(httpResponse1.getEntity());
        } else {
            Log.e(tag, "" + rescode1);
            return null;
        }
    }

    /**
     * Blocking JSON POST on a new default OkHttpClient, so there is no interceptor logging and
     * none of the 15-second timeouts. The body is returned whatever the status code.
     */
    public static String post(String urls, MapBuilder mapBuilder) throws Exception {
        if (!urls.contains("http"))
            urls = MethodNameFormatter.appendBoth(new StringBuilder(), part, urls);
        String json = JsonToMapUtils.mapToJson(mapBuilder.get());
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);//新建一个RequestBody  json格式
        Request request = new Request.Builder()
                .url(urls)
                .post(body)//因为是Post请求  RequestBody放入Request
                .addHeader("content-type", "application/json")
                .addHeader("cache-control", "no-cache")
                .build();
        Call call = client.newCall(request);
        Response response = call.execute();
        // string() reads the whole body and closes it.
        return response.body().string();
    }

    /**
     * The file is sent as part "file" with the given media type, followed by each map entry as a
     * text field. The call is fire-and-forget: failures are only printed, and a response is closed
     * unread.
     */
    public static void upload(String filePath, String url, String imgType, MapBuilder mapBuilder) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(filePath);
        builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(imgType), file));
        if (mapBuilder != null) {
            Map fields = mapBuilder.get();
            for (Object key : fields.keySet())
                builder.addFormDataPart(key.toString(), String.valueOf(fields.get(key)));
        }
        MultipartBody body = builder.build();
        Request request = new Request.Builder().url(url).post(body).build();
        Call call = MyOkhttpUtils.getMyOkhttpInstance().getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });
    }

    public static void setPart(String part) {
        OkHttpClientHelper.part = part;
    }


    /**
     * Tags its logs "OkHttpClient". Only the client from getOkHttpClient includes this
     * interceptor.
     */
    public static class MyInterceptor implements Interceptor {

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            okhttp3.Request request = chain.request();
            Log.e(tag, request.url().toString());
            Log.e(tag, request.headers().toString());

            return chain.proceed(request);
        }
    }
}
