/*
 * Checks the date helper's parsing, formatting, arithmetic in fixed units, comparison with today,
 * and elapsed-time text.
 */
package com.solmetec.apps.ctlaugh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solmetec.apps.ctlaugh.utils.KwDate;

import org.junit.Test;

/** The date helper. */
public class KwDateTest extends AppTestBase {

    @Test
    public void parsesFormatsCountsAndCompares() {
        KwDate date = new KwDate("2020-02-28");
        assertEquals("2020-02-28", date.toDateString());
        assertEquals("2020-03-01", date.increase(KwDate.T_DAY, 2).toDateString());
        // increase changed date itself to 2020-03-01 00:00, so one hour back gives 2020-02-29
        // 23:00.
        assertEquals("2020-02-29 23:00:00", date.decrease(KwDate.T_HOUR, 1).toDateTimeString());
        // 1.5 hours apart counts as 1, so sub keeps only whole units.
        assertEquals(1, KwDate.sub(new KwDate("2020-03-01 00:00:00"), new KwDate("2020-02-29 22:30:00"), KwDate.T_HOUR));
        assertEquals("10:11", new KwDate("2020-02-28 10:11:12").toFormatString("HH:mm"));
        long before = System.currentTimeMillis();
        // A date string without seconds is not read as that date; the result is no earlier than
        // the test's start.
        assertTrue(new KwDate("2020-02-28 10:11").getTime() >= before);

        KwDate now = new KwDate();
        assertEquals(KwDate.COMPARE_TODAY, now.compareToToday(now.today()));
        // compareToToday takes a yyyyMMdd string; empty or non-numeric input reports a format
        // error.
        assertEquals(KwDate.COMPARE_BEFORE_TODAY, now.compareToToday("19700101"));
        assertEquals(KwDate.COMPARE_AFTER_TODAY, now.compareToToday("99991231"));
        assertEquals(KwDate.COMPARE_FORMAT_ERROR, now.compareToToday("abc"));
        assertEquals(KwDate.COMPARE_FORMAT_ERROR, now.compareToToday(""));
        assertEquals(new KwDate(now.toDateString()).getTime(), now.getDayStartTime());
        assertEquals(30 * KwDate.T_MS_DAY, KwDate.T_MS_MONTH);

        assertEquals("刚刚", KwDate.getTimeElapse(new KwDate().toDateTimeString()));
        // 125 minutes shows as 2 hours and 30 hours as 1 day, both whole units. At 4 days the
        // input string itself comes back.
        assertEquals("2小时前", KwDate.getTimeElapse(new KwDate().decrease(KwDate.T_MINUTE, 125).toDateTimeString()));
        assertEquals("1天前", KwDate.getTimeElapse(new KwDate().decrease(KwDate.T_HOUR, 30).toDateTimeString()));
        String old = new KwDate().decrease(KwDate.T_DAY, 4).toDateTimeString();
        assertEquals(old, KwDate.getTimeElapse(old));
    }
}
