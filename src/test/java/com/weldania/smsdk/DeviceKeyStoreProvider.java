/*
 * Provides an in-JVM key store named "AndroidKeyStore" whose only entries are RSA pairs made by
 * its own key pair generator. Generator takes the alias from a KeyPairGeneratorSpec, makes a real
 * pair with the JDK's RSA provider and puts it in the static KEYS map. Store reads from that same
 * map and deletes from it. Because KEYS is static, an alias generated in one test is still found
 * by later tests in the same JVM. A generator must be initialized with a spec before it generates,
 * and a store must be loaded before use, as the JCA classes require.
 */
package com.weldania.smsdk;

import android.security.KeyPairGeneratorSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the device's "AndroidKeyStore", which Robolectric lacks: a key store that keeps the
 * aliases of the RSA key pairs generated through it for the life of the JVM, as a device keeps
 * them across runs of the app.
 */
public class DeviceKeyStoreProvider extends Provider {

    /**
     * Shared by every Store and Generator instance. It is a concurrent map, so a pair put by one
     * thread is seen by another, and it refuses null aliases.
     */
    static final Map<String, KeyPair> KEYS = new ConcurrentHashMap<>();

    public DeviceKeyStoreProvider() {
        super("AndroidKeyStore", "1.0", "device key store stand-in");
        // These entries map JCA service names to the nested classes, so
        // KeyStore.getInstance("AndroidKeyStore") and a KeyPairGenerator for "RSA" from this
        // provider create them reflectively. That is why both classes are public static with
        // no-argument constructors.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyPairGenerator.RSA", Generator.class.getName());
    }

    public static class Store extends KeyStoreSpi {
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        /**
         * The password is ignored, only the private key is returned, and an unknown alias gives
         * null.
         */
        @Override public Key engineGetKey(String alias, char[] password) { KeyPair p = KEYS.get(alias); return p == null ? null : p.getPrivate(); }
        /**
         * With no certificates, callers get no public key from the store; it is reachable only
         * through the KeyPair that generateKeyPair returned.
         */
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        /**
         * Entries can come only from Generator, so importing a key or certificate fails.
         */
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        /**
         * Both are no-ops: entries live only in KEYS, so loading with any stream or password
         * leaves them as they are, and nothing is written out.
         */
        @Override public void engineStore(OutputStream stream, char[] password) { }
        @Override public void engineLoad(InputStream stream, char[] password) { }
    }

    public static class Generator extends KeyPairGeneratorSpi {
        private String alias;

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            // Any other spec type fails here with ClassCastException. The alias is kept for later
            // generateKeyPair calls, so generating twice replaces the first pair under the same
            // alias.
            alias = ((KeyPairGeneratorSpec) params).getKeystoreAlias();
        }

        @Override
        public void initialize(int keysize, SecureRandom random) {
            throw new UnsupportedOperationException("needs a KeyPairGeneratorSpec");
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                // Naming the provider pins the JDK's RSA implementation rather than whichever
                // registered provider ranks first, so this lookup never resolves back to this
                // Generator.
                KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                rsa.initialize(1024);
                KeyPair pair = rsa.generateKeyPair();
                // If initialize was never called with a spec, alias is null and the map refuses
                // it. That failure, like any other here, reaches the caller as
                // IllegalStateException.
                KEYS.put(alias, pair);
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
