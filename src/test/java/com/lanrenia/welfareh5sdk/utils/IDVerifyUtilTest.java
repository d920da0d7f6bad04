/*
 * Checks IDVerifyUtil.judgeId on 18-character identity numbers, whose last character is a check
 * digit.
 */
package com.lanrenia.welfareh5sdk.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IDVerifyUtilTest {

    @Test
    public void acceptsOnlyEighteenCharactersWithTheRightCheckDigit() {
        assertTrue(IDVerifyUtil.judgeId("11010519491231002X"));
        assertTrue(IDVerifyUtil.judgeId("440308199001011239"));
        // Differs from the valid number above only in its last digit.
        assertFalse(IDVerifyUtil.judgeId("440308199001011238"));
        // A lowercase x is refused, so only an uppercase X counts as the check character.
        assertFalse(IDVerifyUtil.judgeId("11010519491231002x"));
        assertFalse(IDVerifyUtil.judgeId("44030819900101123"));
        assertFalse(IDVerifyUtil.judgeId("4403081990010112X9"));
    }
}
