/*
 * Lazily created singleton that opens the Android Keystore once and generates RSA key pairs in it
 * under aliases chosen by the caller. createKeyPairAsync moves the work onto the ThreadPools large
 * pool and reaches the private createKeyPair through the static createKeyPairFor; createKeyPair
 * skips empty aliases and aliases that already exist. findAliasSuffix scans the existing aliases
 * for one that contains the given text and returns the part after its first colon. Every keystore
 * failure is printed and swallowed, so callers get no error signal; if the constructor's load
 * fails, later calls fail inside their own catch blocks.
 */
package com.dralafen.base.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.weldania.base.x7http.ThreadPools;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.Calendar;
import java.util.Enumeration;

import javax.security.auth.x500.X500Principal;

public class KeyStoreHelper {
    private String subjectName;
    private KeyStore keyStore;
    /**
     * Added in years to the current time to give the certificate's end date.
     */
    private final int validityYears;

    private KeyStoreHelper() {
        validityYears = 100;
        // X.500 subject name shared by every certificate this class generates.
        subjectName = "CN=MyKey, O=Android Authority";
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static KeyStoreHelper instance;

    /**
     * Double-checked: the outer test avoids locking once the instance exists, and the inner test
     * stops two threads that both passed the outer test from each constructing one.
     */
    public static KeyStoreHelper getInstance() {
        if (instance == null) {
            synchronized (KeyStoreHelper.class) {
                if (instance == null) {
                    instance = new KeyStoreHelper();
                }
            }
        }
        return instance;
    }


    // 需要 API >= 18 否则会引发运行时异常
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void createKeyPair(Context context, String alias) {
        if (TextUtils.isEmpty(alias)) return;
        try {
            // 如果已经存在，就不再重复生成
            if (keyStore.containsAlias(alias))
                return;

            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            end.add(Calendar.YEAR, validityYears);

            // Describes a self-signed certificate valid from now for validityYears. Every
            // generated key gets serial number 1.
            KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                    .setAlias(alias)
                    .setSubject(new X500Principal(subjectName))
                    .setSerialNumber(BigInteger.ONE)
                    .setStartDate(start.getTime())
                    .setEndDate(end.getTime())
                    .build();

            // Naming the AndroidKeyStore provider places the private key in the keystore under
            // alias. The returned pair is discarded, and the key stays in the keystore.
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
            generator.initialize(spec);
            generator.generateKeyPair();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String findAliasSuffix(String alias) {
        String existAlias = null;
        try {
            Enumeration<String> aliases = keyStore.aliases();
            while (aliases.hasMoreElements()) {
                String currentAlias = aliases.nextElement();
                // Uses substring matching, and the first hit wins. Example: searching "tail"
                // matches "pre:tail" and returns "tail". A match with no colon makes index 1
                // throw, which is caught below and leaves null; a null alias fails the same way.
                if (!currentAlias.isEmpty() && currentAlias.contains(alias)) {
                    existAlias = currentAlias.split(":")[1];
                    break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return existAlias;
    }

    /**
     * Static entry point that forwards to the private createKeyPair on the given instance.
     */
    public static void createKeyPairFor(KeyStoreHelper instance, Context context, String alias) {
        instance.createKeyPair(context, alias);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void createKeyPairAsync(final Context context, final String alias) {
        // Generation runs off the calling thread and this method returns at once. Neither
        // completion nor failure is reported back.
        ThreadPools.getLargePool().execute(new Runnable() {
            @Override
            public void run() {
                createKeyPairFor(KeyStoreHelper.this, context, alias);
            }
        });
    }
}
