package com.weldania.base.x7http;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Sha1DigestTest {

    @Test
    public void digestsMatchTheJdkForEveryPaddingLength() {
        StringBuilder text = new StringBuilder();
        // Lengths 0..130 cross each padding case (<56, 56, >56 bytes of the last block).
        for (int length = 0; length <= 130; length++) {
            String s = text.toString();
            assertEquals("sha1 " + length, NetTestSupport.digest("SHA-1", s), new Sha1Digest().digestHex(s.getBytes()));
            assertEquals("md5 " + length, NetTestSupport.md5(s), Md5Utils.md5(s));
            text.append((char) ('a' + length % 26));
        }
    }
}
