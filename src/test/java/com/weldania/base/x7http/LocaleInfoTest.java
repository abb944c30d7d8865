/*
 * Tests LocaleInfo.getInfo, which joins three locale codes and a formatted time zone offset with
 * slashes. The result is cached in the singleton. Each case sets the default locale and resets the
 * instance so the string is built again.
 */
package com.weldania.base.x7http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class LocaleInfoTest {
    /**
     * The default locale and zone are captured when the test is constructed, so tearDown can
     * restore them for later tests.
     */
    private final Locale locale = Locale.getDefault();
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        TimeZone.setDefault(zone);
        NetTestSupport.reset(LocaleInfo.class, "instance");
    }

    private static String info(Locale locale) {
        Locale.setDefault(locale);
        NetTestSupport.reset(LocaleInfo.class, "instance");
        return LocaleInfo.getInstance().getInfo();
    }

    @Test
    public void infoGivesLanguageCountryAndZoneCodesAndIsCached() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        String offset = LocaleInfo.formatTimeZone(TimeZone.getDefault(), false);
        // The pattern allows an optional GMT prefix, an optional colon and surrounding non-word
        // characters, so both GMT+08:00 and +0800 pass.
        assertTrue(offset, offset.matches("\\W*(GMT)?\\+08:?00\\W*"));
        assertEquals("1/1/-1/" + offset, info(Locale.SIMPLIFIED_CHINESE));
        // Still cached after the locale changes.
        Locale.setDefault(Locale.FRANCE);
        assertEquals("1/1/-1/" + offset, LocaleInfo.getInstance().getInfo());

        assertEquals("2/2/1/" + offset, info(Locale.TRADITIONAL_CHINESE));
        assertEquals("2/2/2/" + offset, info(new Locale("zh", "HK")));
        assertEquals("1/3/3/" + offset, info(new Locale("ms", "MY")));
        assertEquals("1/4/4/" + offset, info(new Locale("th", "TH")));
        assertEquals("1/-10/-10/" + offset, info(Locale.FRANCE));

        // A zone whose short name is already GMT-based is sent as it is.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
        // The zone part is taken unchanged, while UK yields 3 in the second field and -10 in the
        // third.
        assertEquals("1/3/-10/GMT+05:30", info(Locale.UK));
        assertTrue(LocaleInfo.formatTimeZone(TimeZone.getTimeZone("America/Bogota"), false).matches("\\W*(GMT)?-05:?00\\W*"));
    }
}
