/*
 * Lazily creates one process-wide OkHttp client under double-checked locking and returns it to
 * every caller. Its pool keeps up to 5 idle connections, each dropped after one idle minute.
 */
package com.weldania.base.x7http;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public class OkHttpClientHolder {
    private static OkHttpClient client;

    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (OkHttpClientHolder.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectionPool(new ConnectionPool(5, 1, TimeUnit.MINUTES))
                            .build();
                }
            }
        }
        return client;
    }
}
