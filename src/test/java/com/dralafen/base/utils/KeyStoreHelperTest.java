/*
 * Checks that the key-store helper creates key pairs in AndroidKeyStore under the given alias.
 * findAliasSuffix then returns the text after the colon of an alias that starts with the given
 * key. Key creation runs in the background, so the test polls until the alias appears.
 */
package com.dralafen.base.utils;

import static com.weldania.base.x7http.NetTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyStore;

@RunWith(RobolectricTestRunner.class)
public class KeyStoreHelperTest {

    @Test
    public void aliasKeepsAStringThatFindAliasSuffixReadsBack() throws Exception {
        KeyStoreHelper helper = KeyStoreHelper.getInstance();
        helper.createKeyPairAsync(RuntimeEnvironment.getApplication(), "probe_key:value-1");
        await(() -> "value-1".equals(helper.findAliasSuffix("probe_key")));

        KeyStore store = KeyStore.getInstance("AndroidKeyStore");
        store.load(null);
        assertTrue(store.containsAlias("probe_key:value-1"));
        // An alias without the key:value form, or no alias at all, reads back as null.
        helper.createKeyPairAsync(RuntimeEnvironment.getApplication(), "plainprobe");
        // A plain alias has no suffix to read, so the test waits on the key store directly rather
        // than on findAliasSuffix.
        await(() -> containsAlias(store, "plainprobe"));
        assertNull(helper.findAliasSuffix("plainprobe"));
        assertNull(helper.findAliasSuffix("never_made_key"));
        assertEquals("value-1", helper.findAliasSuffix("probe_key"));
    }

    /**
     * Wraps the checked exception of containsAlias so the lambda given to await can call it.
     */
    private static boolean containsAlias(KeyStore store, String alias) {
        try {
            return store.containsAlias(alias);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
