/*
 * Rewrites each outgoing OkHttp request before passing it down the chain.
 */
package com.weldania.base.x7loadimage.utils.glide;

import java.io.IOException;

import app.header.RequestHeaders;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Adds the project's request headers to every image request that Glide sends through OkHttp. The
 * User-Agent that Glide sets from the device's http.agent is replaced, not doubled.
 */
public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The old User-Agent is removed first, so the one that RequestHeaders.addHeaders sets is
        // the only one sent.
        return chain.proceed(RequestHeaders.addHeaders(chain.request().newBuilder().removeHeader("User-Agent")).build());
    }
}
