/*
 * Stand-in for the com.startobj.util utility library (not served by any registry):
 * only the members the SDK calls, written from its callers.
 */
package com.startobj.util.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SOHttpConnection {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    /** GET url?params on a background thread; the answer comes back to the callback on the main thread. */
    public static void get(Context context, final SORequestParams params, final SOCallBack.SOCommonCallBack<String> callBack) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    String query = params.getParamsStr();
                    String url = params.getUrl() + (query == null ? "" : (params.getUrl().contains("?") ? "&" : "?") + query);
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    final int code = connection.getResponseCode();
                    if (code != 200) {
                        final String message = connection.getResponseMessage();
                        post(new Runnable() {
                            public void run() {
                                callBack.onCodeError(new SOCallBack.CodeErrorException(code, message));
                            }
                        }, callBack);
                        return;
                    }
                    final String body = read(connection.getInputStream());
                    post(new Runnable() {
                        public void run() {
                            callBack.onSuccess(body);
                        }
                    }, callBack);
                } catch (final Exception e) {
                    post(new Runnable() {
                        public void run() {
                            callBack.onHttpError(e, false);
                        }
                    }, callBack);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    private static void post(final Runnable answer, final SOCallBack.SOCommonCallBack<String> callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                try {
                    answer.run();
                } finally {
                    callBack.onFinished();
                }
            }
        });
    }

    private static String read(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
