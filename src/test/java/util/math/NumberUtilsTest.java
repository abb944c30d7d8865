/*
 * Pins the rounding behaviour of the NumberUtils helpers. divideTruncated cuts extra digits toward
 * zero, so 2/3 gives 0.66 and -1/3 gives -0.33. divideToScale rounds, so 2/3 gives 0.67. A
 * negative scale throws the checked IllegalAccessException, which is why the test method declares
 * throws Exception.
 */
package util.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NumberUtilsTest {

    @Test
    public void divisionsTruncateOrRoundAndRefuseBadScales() throws Exception {
        assertEquals(3.5, NumberUtils.divideTruncated(7, 2, 2), 0);
        assertEquals(0.05, NumberUtils.divideTruncated(1, 20, 2), 0);
        assertEquals(0.66, NumberUtils.divideTruncated(2, 3, 2), 0);
        assertEquals(12.0, NumberUtils.divideTruncated(36, 3, 2), 0);
        assertEquals(-0.33, NumberUtils.divideTruncated(-1, 3, 2), 0);
        assertEquals(0.67, NumberUtils.divideToScale(2, 3, 2), 0);
        // Plain double subtraction gives 0.19999999999999998 here, so the zero delta requires
        // subtract2 to return exactly 0.2.
        assertEquals(0.2, NumberUtils.subtract2(0.3, 0.1), 0);
        assertEquals(1.24, NumberUtils.roundToScale(1.235, 2), 0);
        assertThrows(IllegalAccessException.class, () -> NumberUtils.divideTruncated(1, 2, -1));
        assertThrows(IllegalAccessException.class, () -> NumberUtils.divideToScale(1, 2, -1));
        // The scale check passes with scale 2, so the ArithmeticException must come from dividing
        // by zero.
        assertThrows(ArithmeticException.class, () -> NumberUtils.divideToScale(1, 0, 2));
        assertTrue(NumberUtils.isDigitsOnly("0123"));
        assertFalse(NumberUtils.isDigitsOnly("1.5"));
        assertTrue(NumberUtils.containsDigit("ab3c"));
        assertFalse(NumberUtils.containsDigit("abc"));
    }
}
