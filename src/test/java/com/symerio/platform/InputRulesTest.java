/*
 * Checks the phone, password and name rules in ValidateUtils against accepted and rejected sample
 * strings, one rule per test. The cases share no state and need no order.
 */
package com.symerio.platform;

import static org.junit.Assert.assertEquals;

import com.symerio.platform.common.utils.ValidateUtils;

import org.junit.Test;

/** The input rules the login, register, password and address forms rest on (ValidateUtils). */
public class InputRulesTest {
    @Test
    public void phoneNumbersAreElevenDigitsOfTheMobileRanges() {
        assertEquals(true, ValidateUtils.isPhone("13812345678"));
        assertEquals(true, ValidateUtils.isPhone("19912345678"));
        // A leading 1 is not enough: 128 is rejected while 138 and 199 pass, so the second digit
        // is constrained too.
        assertEquals(false, ValidateUtils.isPhone("12812345678"));
        // Ten and twelve digits both fail, which pins the length at exactly eleven.
        assertEquals(false, ValidateUtils.isPhone("1381234567"));
        assertEquals(false, ValidateUtils.isPhone("138123456789"));
        assertEquals(false, ValidateUtils.isPhone("1,123456789"));
    }

    @Test
    public void passwordsMixKindsOfCharactersWithinSixToSixteen() {
        assertEquals(true, ValidateUtils.isValidPassword("abc123"));
        assertEquals(true, ValidateUtils.isValidPassword("pass.word1"));
        assertEquals(true, ValidateUtils.isValidPassword("ABC123"));
        // All digits or all letters fail, while six characters mixing both pass in either case;
        // the dot in the second case is accepted as part of the mix.
        assertEquals(false, ValidateUtils.isValidPassword("123456"));
        assertEquals(false, ValidateUtils.isValidPassword("abcdef"));
        // Four and seventeen characters fall outside six to sixteen, and an inner space fails even
        // at a valid length.
        assertEquals(false, ValidateUtils.isValidPassword("ab12"));
        assertEquals(false, ValidateUtils.isValidPassword("abc123abc123abc12"));
        assertEquals(false, ValidateUtils.isValidPassword("abc 123"));
    }

    @Test
    public void namesTakeLettersDigitsChineseUnderscoreAndHyphen() {
        assertEquals(true, ValidateUtils.isValidName("张三_li-4"));
        // A space, an at sign and a backslash are each rejected, while Chinese characters,
        // letters, digits, underscore and hyphen together pass.
        assertEquals(false, ValidateUtils.isValidName("li si"));
        assertEquals(false, ValidateUtils.isValidName("li@si"));
        assertEquals(false, ValidateUtils.isValidName("li\\si"));
    }
}
