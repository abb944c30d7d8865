/*
 * Base class for request callbacks: only onResponse, which receives the raw JSON text, must be
 * implemented, while the code, failure and status hooks default to doing nothing.
 */
package net.melsatia;

import java.io.IOException;

import okhttp3.Call;

/**
 * 数据请求回调
 */
public abstract class HttpCallback {

    public boolean enabled = true;

    public HttpCallback() {
    }

    public HttpCallback(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @param call Call 对象
     * @param jsonData 返回的数据
     */
    public abstract void onResponse(Call call,String jsonData);

    public void onCodeResponse(Call call, int code, String msg) {

    }

    public void onFailure(Call call, IOException e){

    }
    public void onStatusChanged(Call call, int code, boolean isSuccess) {

    }
}
