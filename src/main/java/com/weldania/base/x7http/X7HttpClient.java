/*
 * Builds a GET request from a parameter map, adds the common headers, sends it on the shared
 * OkHttp client and passes the outcome to an HttpCallback. OkHttp calls back on a worker thread,
 * so every result is posted to AppUtils' main-looper Handler, which therefore must already exist.
 */
package com.weldania.base.x7http;

import com.dralafen.base.utils.AppUtils;

import net.melsatia.HttpCallback;

import java.io.IOException;
import java.util.Map;

import app.header.RequestHeaders;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the project's requests through the shared OkHttp client, with the project's headers, and
 * answers on the main thread.
 */
public class X7HttpClient {

    /**
     * GET to params["url"] with every other entry as a query parameter. A 2xx answer goes to
     * onResponse, any other status to onStatusChanged(call, code, false), an I/O error to
     * onFailure. requestCode tags the request.
     */
    public void requestGet(int requestCode, Map<String, String> params, HttpCallback callback) {
        // HttpUrl.get throws before anything is sent when the url entry is not a valid http or
        // https URL.
        HttpUrl.Builder url = HttpUrl.get(params.get("url")).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!"url".equals(entry.getKey())) {
                url.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        // The request code is stored as an Integer tag, so it can be read back from the Call's
        // request.
        Request request = RequestHeaders.addHeaders(new Request.Builder().url(url.build()).tag(Integer.class, requestCode)).build();
        OkHttpClientHolder.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppUtils.getHandler().post(() -> callback.onFailure(call, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    // The body is read here on the worker thread because it can be read only once,
                    // and the response is closed when the try block ends.
                    String body = r.body() == null ? "" : r.body().string();
                    int code = r.code();
                    AppUtils.getHandler().post(() -> {
                        if (r.isSuccessful()) {
                            callback.onResponse(call, body);
                        } else {
                            callback.onStatusChanged(call, code, false);
                        }
                    });
                } catch (IOException e) {
                    // A body cut off mid-read is an I/O failure too.
                    onFailure(call, e);
                }
            }
        });
    }
}
