/*
 * Starts the test app as a device would. It installs the key store provider, then builds and
 * creates every content provider the manifest declares, and only then runs the Application's own
 * start, so any key store use in the providers' start code finds the provider.
 */
package com.weldania.smsdk;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import java.security.Security;

import org.robolectric.Robolectric;

/**
 * The host app of the tests (robolectric.properties). Robolectric 4.18 does not create the
 * content providers that the manifest declares, so this does it at start, as Android does for a
 * host app: that is how X7Provider starts the SDK. It also puts in the device key store that
 * Robolectric lacks.
 */
public class HostApplication extends Application {

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate() {
        // The device's key store, which KeyStoreHelper keeps ids in.
        Security.addProvider(new DeviceKeyStoreProvider());
        // When onCreate runs a second time, addProvider finds the name already installed and adds
        // nothing, so the provider is never registered twice.
        try {
            // GET_PROVIDERS fills the providers array, and GET_META_DATA fills each ProviderInfo's
            // meta-data, which a FileProvider needs to find its paths. Passing info to create
            // hands over the authority and meta-data as the system would.
            ProviderInfo[] providers = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
            for (ProviderInfo info : providers) {
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(info.name)).create(info);
            }
        } catch (Exception e) {
            // A missing class or a failing provider aborts the whole start with this exception.
            throw new IllegalStateException("host start failed", e);
        }
        super.onCreate();
    }
}
