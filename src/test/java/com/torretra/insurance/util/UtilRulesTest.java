/*
 * Plain JUnit with no Android runtime: each test compares the helpers' answers against hand-picked
 * valid and invalid samples, so the expected values themselves are the specification.
 */
package com.torretra.insurance.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * 身份证号、手机号和日期比较的规则
 */
public class UtilRulesTest {

    private final IdcardValidator validator = new IdcardValidator();

    @Test
    public void idNumberPassesOnlyWithRealBirthDateAndRightCheckChar() {
        // The two accepted numbers cover a trailing X check character and a leap day; each
        // rejected case below breaks one rule: the check character, the calendar, a birth date in
        // the future, the length, or a letter placed before the check character.
        assertTrue(validator.is18Idcard("11010519491231002X"));
        assertTrue(validator.is18Idcard("110105200002290013"));  // 2000-02-29 是闰日

        assertFalse("bad check char", validator.is18Idcard("110105194912310021"));
        assertFalse("1900 is no leap year", validator.is18Idcard("110105190002290017"));
        assertFalse("February 30", validator.is18Idcard("11010519900230001X"));
        // 2099-12-31 is a real calendar date, so this case expects the validator to compare the
        // birth date with today, not only to check that the date exists.
        assertFalse("born in the future", validator.is18Idcard("320102209912310010"));
        assertFalse("17 characters", validator.is18Idcard("11010519491231002"));
        assertFalse("19 characters", validator.is18Idcard("11010519491231002X0"));
        assertFalse("letter before the check char", validator.is18Idcard("1101051949123100X2"));
    }

    @Test
    public void extractorReadsBirthdayAndGenderFromTheNumber() {
        IdcardInfoExtractor female = new IdcardInfoExtractor("11010519491231002X");
        assertEquals(1949, female.getYear());
        assertEquals(12, female.getMonth());
        assertEquals(31, female.getDay());
        assertEquals("女", female.getGender());  // 第 17 位 2 为偶数

        IdcardInfoExtractor male = new IdcardInfoExtractor("110105200002290013");
        assertEquals(2000, male.getYear());
        assertEquals(2, male.getMonth());
        assertEquals(29, male.getDay());
        assertEquals("男", male.getGender());  // 第 17 位 1 为奇数
    }

    @Test
    public void mobilePhoneIsElevenDigitsStartingWithOne() {
        assertTrue(MatcherUtil.isMobilePhone("13812345678"));
        assertFalse(MatcherUtil.isMobilePhone("1381234567"));
        assertFalse(MatcherUtil.isMobilePhone("138123456789"));
        assertFalse(MatcherUtil.isMobilePhone("23812345678"));
        assertFalse(MatcherUtil.isMobilePhone("1381234567a"));
    }

    @Test
    public void compareDateGivesOneWhenTheFirstDateIsLater() {
        assertEquals(1, Util.compareDate("2017-03-08", "2017-03-07"));
        // Crossing a year boundary shows the comparison covers the whole date, not just the day or
        // month fields.
        assertEquals(1, Util.compareDate("2018-01-01", "2017-12-31"));
        assertEquals(-1, Util.compareDate("2017-03-06", "2017-03-07"));
        assertEquals(0, Util.compareDate("2017-03-07", "2017-03-07"));

        // Passing getCurrentStringDate back into compareDate ties both methods to the same
        // yyyy-MM-dd text form; the regex checks only the digit layout, not that the date is real.
        String today = Util.getCurrentStringDate();
        assertTrue(today.matches("\\d{4}-\\d{2}-\\d{2}"));
        assertEquals(0, Util.compareDate(today, today));
    }
}
