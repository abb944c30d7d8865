/*
 * A FileProvider whose onCreate first completes the normal FileProvider setup. It then starts
 * AppState's app holder, registers its activity lifecycle callbacks and initializes
 * PermissionDeclareManager with the Application. Any exception is only logged and does not change
 * the returned result.
 */
package com.weldania.smsdk;

import android.app.Application;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.dralafen.base.utils.AppState;
import com.weldania.smsdk.permission.PermissionDeclareManager;

public class X7Provider extends FileProvider {
    @Override
    public boolean onCreate() {

        boolean result = super.onCreate();

        try {
            Application application = (Application) getContext().getApplicationContext();
            AppState.AppHolder.init(application);
            AppState.AppHolder.registerActivityLifecycleCallbacks(application);

            PermissionDeclareManager.getInstance().init(application);
        }catch (Exception e){
            Log.e("hao","X7Provider onCreate fail: "+e);
        }

        return result;
    }
}
