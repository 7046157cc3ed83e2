/*
 * Checks the string arithmetic helpers of BigDecimalUtil on sample inputs, including empty input,
 * a zero divisor and conversion to int.
 */
package com.zenrivio.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BigDecimalUtilTest {
    @Test
    public void arithmeticOnNumberStrings() {
        assertEquals("3.750", BigDecimalUtil.NumberMultiply("2.50", "1.5"));
        // An empty operand yields "0" rather than an error; so does dividing by a zero written as
        // "0.00".
        assertEquals("0", BigDecimalUtil.NumberMultiply("", "1.5"));
        assertEquals("2.5", BigDecimalUtil.NumberDivide("5", "2"));
        // Quotients that do not terminate come back with two places, 1/3 as 0.33 and 2/3 as 0.67,
        // while 5/2 stays 2.5; the product above keeps three places (2.50 × 1.5 = 3.750).
        assertEquals("0.33", BigDecimalUtil.NumberDivide("1", "3"));
        assertEquals("0.67", BigDecimalUtil.NumberDivide("2", "3"));
        assertEquals("0", BigDecimalUtil.NumberDivide("7", "0.00"));
        assertEquals("3.75", BigDecimalUtil.NumberAdd("1.25", "2.5"));
        assertEquals("-1.25", BigDecimalUtil.NumberSubtract("1.25", "2.5"));
        // NumberGetInt drops the fraction toward zero: 12.9 gives 12 and -3.7 gives -3.
        assertEquals(12, BigDecimalUtil.NumberGetInt("12.9"));
        assertEquals(-3, BigDecimalUtil.NumberGetInt("-3.7"));
        assertEquals(42, BigDecimalUtil.NumberGetInt("42"));
    }
}
