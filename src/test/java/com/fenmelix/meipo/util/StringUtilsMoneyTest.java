/*
 * Pins how money moves between fen (whole numbers, 100 to a yuan) and yuan strings: formatMoney
 * shows two decimals, parseMoney turns typed yuan into fen, and isValidMoney accepts only positive
 * amounts.
 */
package com.fenmelix.meipo.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Money travels in fen and is shown and typed in yuan.
 */
public class StringUtilsMoneyTest {

    @Test
    public void fenAreShownAsYuanWithTwoDecimals() {
        assertEquals("0.00", StringUtils.formatMoney(0));
        assertEquals("0.05", StringUtils.formatMoney(5));
        // 1230 fen is 12 yuan and 30 fen, so "12.30".
        assertEquals("12.30", StringUtils.formatMoney(1230));
        assertEquals("500.00", StringUtils.formatMoney(50000));
    }

    @Test
    public void typedYuanAreSentAsFen() {
        // "12.3" means 12.30 yuan, so 1230 fen.
        assertEquals(1230, StringUtils.parseMoney("12.3"));
        assertEquals(5, StringUtils.parseMoney("0.05"));
        assertEquals(10000, StringUtils.parseMoney("100"));
        assertEquals(1999, StringUtils.parseMoney("19.99"));
    }

    @Test
    public void onlyPositiveAmountsWithAtMostTwoDecimalsAreValid() {
        for (String ok : new String[]{"1", "0.5", "0.01", "19.99", "9999999.99"}) {
            assertTrue(ok, StringUtils.isValidMoney(ok));
        }
        // "9999999.99" passes but "12345678" fails, so at most seven digits are allowed before the
        // point; zero, a missing digit on either side of the point and more than two decimals are
        // rejected.
        for (String bad : new String[]{null, "", "0", "0.00", "1.234", ".5", "12.", "1..2", "-1", "abc", "12345678"}) {
            assertFalse(bad, StringUtils.isValidMoney(bad));
        }
    }
}
