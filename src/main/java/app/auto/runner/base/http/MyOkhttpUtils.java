/*
 * Builds OkHttp requests for query-string GETs, form-encoded POSTs and multipart JPEG uploads, and
 * also sends uploads itself. A single eagerly created instance owns one lazily built OkHttpClient,
 * and every request sent through that client is logged by MyInterceptor. The okhttpRequest*
 * methods only return a Request, which the caller must execute itself. upload sends at once and
 * asynchronously through the shared client. fileUpload sends a hand-written multipart body over
 * HttpURLConnection on its own thread and shows the server's reply as a toast.
 */
package app.auto.runner.base.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import app.auto.runner.base.ActivityStack;
import app.auto.runner.base.intf.FunCallback;
import app.auto.runner.base.utility.HandlerUtil;
import app.auto.runner.base.utility.base.Toastial;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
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

/**
 * Description: okhttp初始化类
 */
public class MyOkhttpUtils {

    /**
     * Eagerly created singleton. The static upload method also reaches the client through it, so
     * every caller shares one OkHttpClient.
     */
    public static MyOkhttpUtils instance = new MyOkhttpUtils();

    /**
     * Stays null until the first getOkHttpClient call. Because the field is public, a client
     * assigned from outside is returned in place of the built one.
     */
    public OkHttpClient okHttpClient;
    public Request request;

    public static MyOkhttpUtils getMyOkhttpInstance() {
        return instance;
    }

    /**
     * 获取OkHttpClient实例
     */
    public OkHttpClient getOkHttpClient() {
        // Built on first use and reused afterwards, with 15-second connect, write and read
        // timeouts and request logging.
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(new MyInterceptor())
                    .build();
        }
        return okHttpClient;
    }

    //okhttp请求get数据–通过拼接url字符串的方式
    public Request okhttpRequestGet(String url, Map allMap) {
        StringBuffer tempParams = new StringBuffer();
        tempParams.append(url);
        tempParams.append("?");

        // Values go through String.valueOf, so a null value is sent as the text "null". A null map
        // throws here.
        for (Object o : allMap.keySet()) {
            tempParams.append(o + "=" + Uri.encode(String.valueOf(allMap.get(o))) + "&");
        }

        Request request = new Request.Builder()
                .url(tempParams.toString())//请求的url
                .build();
        return request;
    }

    //okhttp请求post提交数据-通过表单提交的方式
    public Request okhttpRequestPost(String url, Map map) {
        // Uses the same encoding as the GET builder but without a URL prefix. Example: {a=1, b="x
        // y"} becomes the body "a=1&b=x%20y&", in the map's iteration order.
        StringBuffer tempParams = new StringBuffer();
        for (Object o : map.keySet()) {
            tempParams.append(o + "=" + Uri.encode(String.valueOf(map.get(o))) + "&");
        }

        // The form content type tells the server to parse the body as UTF-8 key=value pairs.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), tempParams.toString());
        return new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
    }

    //okhttp通过post提交文件的方式
    public static Request okhttpRequestPhoto(String url, String filePath) {

        // The file is not checked here. OkHttp reads a file body only when the request is written,
        // so a missing file fails at send time.
        File file = new File(filePath);

        StringBuffer tempParams = new StringBuffer(url);

        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
        // Three fixed text fields come first, then the image under part "data". The file's bare
        // name is both the "fileurl" value and the part's filename.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("grdid", "APP_IMGUPLOAD")
                .addFormDataPart("sytid", "x")
                .addFormDataPart("fileurl", file.getName())
                .addFormDataPart("data", file.getName(), fileBody)
                .build();
        return new Request.Builder()
                .url(String.valueOf(tempParams))
                .post(requestBody)
                .build();
    }

    //okhttp通过post提交文件的方式
    public static Request okhttpRequestPhotoCommon(String url, String filePath) {

        File file = new File(filePath);

        StringBuffer tempParams = new StringBuffer(url);

        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
        // Same as okhttpRequestPhoto, but with only one part, "file", and no extra fields.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileBody)
                .build();
        return new Request.Builder()
                .url(String.valueOf(tempParams))
                .post(requestBody)
                .build();
    }

    //okhttp通过post提交文件的方式
    public static void upload(String filePath, String url) {
        //创建 RequestBody
        RequestBody requestFile;
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(filePath);

        //RequestBody.create(),第一个参数 MediaType 内容类型,第二个参数：上传的文件
        requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
        // The image goes under part name "img" and is labelled image/jpeg whatever the file's
        // actual type.
        builder.addFormDataPart("img", file.getName(), requestFile);

        //RequestBody 对象生成
        RequestBody body = builder.build();
        Request request = new Request.Builder().url(url).post(body).build();
        // Runs asynchronously on OkHttp's threads. Nothing is returned to the caller, and the
        // outcome only reaches standard output.
        Call call = getMyOkhttpInstance().getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(MethodNameFormatter.builderOf("上传失败:e.getLocalizedMessage() = ")
                        .append(e.getLocalizedMessage()).toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it, which frees the connection.
                System.out.println(MethodNameFormatter.builderOf("上传照片成功：response = ")
                        .append(response.body().string()).toString());
            }
        });
    }

    /**
     * 上传文件 使用Multipart/form-data的方式
     */
    public static boolean fileUpload(final Map paramMap, final String filepaht, final String url) {
        // The work runs on a new thread, so the method returns false straight away whatever the
        // upload's outcome. The reply reaches the user only as a toast.
        new Thread() {
            public void run() {
                super.run();
                HttpURLConnection urlConn = null;
                try {
                    URL urlObj = new URL(url);
                    urlConn = (HttpURLConnection) urlObj.openConnection();
                    //允许Input输出，因为这个类既可以上传也可以下载,默认是true
                    urlConn.setDoInput(true);
                    //允许output输出，因为这个类既可以上传也可以下载
                    urlConn.setDoOutput(true);
                    //不允许使用cache
                    urlConn.setUseCaches(false);
                    //上传方式选择post方式
                    urlConn.setRequestMethod("POST");
                    urlConn.setRequestProperty("Connection", "Keep-Alive");
                    urlConn.setRequestProperty("Charset", "UTF-8");
                    // The multipart boundary is declared here. The separator lines written below
                    // are built from dashes by hand.
                    urlConn.setRequestProperty(
                            "Content-Type", "Multipart/form-data;boundary=---");// 设置请求头参数

                    // Text fields are written first, each as its own form-data part, and only when
                    // the map is non-empty.
                    DataOutputStream ds = new DataOutputStream(urlConn.getOutputStream());
                    if (paramMap != null && !paramMap.isEmpty()) {
                        StringBuilder sb = new StringBuilder();
                        for (Object o : paramMap.entrySet()) {
                            sb.append("-----");
                            sb.append("\r\n");
                            sb.append("Content-Disposition: form-data; name=\"" + ((Map.Entry) o).getKey() + "\"" + "\r\n");
                            sb.append("\r\n");
                            sb.append(((Map.Entry) o).getValue());
                            sb.append("\r\n");
                        }
                        ds.write(sb.toString().getBytes());
                    }

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // decodeFile returns null for a missing or undecodable file. The compress call
                    // then throws, and the outer catch logs it.
                    Bitmap bitmap = BitmapFactory.decodeFile(filepaht);
                    // The image is re-encoded as JPEG at quality 100, so the bytes sent are a
                    // recompression, not the original file.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    try {
                        baos.flush();
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    byte[] data1 = baos.toByteArray();

                    //base64处理
                    byte[] base64Str = Base64.encode(data1, Base64.DEFAULT);
                    //1.写头
                    String fileName = "Content-Disposition: form-data;name=\"imgfile\";filename=\"" + filepaht.substring(filepaht.lastIndexOf("/") + 1) + "\""
                            + "\r\n";

                    // The filename is the text after the last '/'. For example, "/sdcard/a/p.jpg"
                    // gives "p.jpg".
                    ds.write(("-----\r\n" + fileName + "Content-Type: image/jpeg\r\n\r\n").getBytes());

                    //2.写内容
                    ds.write(base64Str, 0, base64Str.length);
                    //3.写LastBoundary
                    ds.write(("\r\n").getBytes());
                    ds.write(("-------" + "\r\n").getBytes());
                    ds.flush();
                    ds.close();
                    StringBuffer sb1 = new StringBuffer();

                    try {
                        // getContentLength returns -1 when the length is unknown, so only an
                        // explicit zero length skips reading the reply.
                        if (urlConn.getInputStream() != null && urlConn.getContentLength() != 0) {
                            //返回的结果通过回调传回
                            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream(),
                                    "utf-8"));
                            String readLine = null;
                            //要想获取返回的结果，这里就必须要从流中读取reader方可
                            while ((readLine = reader.readLine()) != null) {
                                sb1.append(readLine);
                            }
                            reader.close();
                        }
                        // The toast must be shown on the UI side, so it is posted through
                        // HandlerUtil against ActivityStack.publicactivity rather than called from
                        // this worker thread.
                        HandlerUtil.sendEmptymessage(ActivityStack.publicactivity, new FunCallback() {
                            @Override
                            public void simpleRun(Object obj, Object... paramStr) {
                                Toastial.quick(sb1.toString());
                            }
                        });
                        urlConn.disconnect();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path, including when an exception is thrown, so the connection
                    // is released even if writing or reading fails.
                    if (urlConn != null) {
                        urlConn.disconnect();
                    }
                }
            }
        }.start();

        return false;
    }

    /**
     * Logs each request's URL and headers at error level with an empty tag before passing the
     * request on unchanged. The private constructor means only this class creates it.
     */
    public static class MyInterceptor implements Interceptor {

        private MyInterceptor() {
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Log.e("", request.url().toString());
            Log.e("", request.headers().toString());
            return chain.proceed(request);
        }
    }
}
