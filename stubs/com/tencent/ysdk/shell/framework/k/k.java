// Stand-in for the host services framework's request queue: sends each request over HTTP off the main
// thread and hands the reply (a JSON body, or the failure) back to the request on that thread.
package com.tencent.ysdk.shell.framework.k;

import app.sdk.impl.core.base.util.JsonHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

public class k {
    private static final k INSTANCE = new k();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ysdk-requests");
        t.setDaemon(true);
        return t;
    });

    public static k a() {
        return INSTANCE;
    }

    public void a(final f request) {
        worker.execute(new Runnable() {
            public void run() {
                send(request);
            }
        });
    }

    private static void send(f request) {
        int code = -1;
        String body;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(request.d()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            request.a(conn);
            if (request.c_3 != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(request.c_3);
                out.close();
            }
            code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            body = read(in);
            conn.disconnect();
        } catch (Exception e) {
            request.a(code, "request failed: " + e);
            return;
        }
        if (code != HttpURLConnection.HTTP_OK) {
            request.a(code, "http " + code + ": " + body);
            return;
        }
        JsonHelper json;
        try {
            json = new JsonHelper(body);
        } catch (JSONException e) {
            request.a(code, "malformed reply: " + e.getMessage());
            return;
        }
        request.a(code, json);
    }

    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        in.close();
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
