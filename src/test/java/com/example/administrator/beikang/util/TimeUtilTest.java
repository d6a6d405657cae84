/*
 * Checks TimeUtil's conversions between second or millisecond counts and formatted dates, the null
 * it returns for a string in the wrong pattern, and the month ranges setMaxDay builds relative to
 * the current year. The expected values are derived from one parsed instant rather than fixed
 * numbers, so the test pins no epoch value.
 */
package com.example.administrator.beikang.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The conversions the step and sync services rest on: hour buckets and m_time parsing. */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {

    @Test
    public void secondsAndFormattedTimesConvertBothWays() {
        // getStringToLong3 gives milliseconds and long2String takes seconds, hence the division by
        // 1000.
        long sec = TimeUtil.getStringToLong3("2024-03-07 14:25:00") / 1000;
        assertEquals("2024 03 07", TimeUtil.long2String(sec, "yyyy MM dd"));
        assertEquals("14", TimeUtil.long2String(sec, "HH"));
        // Removing 14 h (50,400,000 ms) and 25 min (1,500,000 ms) gives midnight of that day,
        // which both the space-separated and the dashed date parsers must return.
        assertEquals(sec * 1000 - 14 * 3600000L - 25 * 60000L,
                (long) TimeUtil.getStringToLong("2024 03 07 00:00:00"));
        assertEquals(sec * 1000 - 14 * 3600000L - 25 * 60000L, (long) TimeUtil.getStringToLong2("2024-03-07"));
    }

    @Test
    public void aBadTimeGivesNull() {
        // Spaces where getStringToLong3 expects dashes give null rather than an exception.
        assertNull(TimeUtil.getStringToLong3("2024 03 07 14:25:00"));
    }

    @Test
    public void monthsBeforeJanuaryFallInLastYear() {
        int last = Calendar.getInstance().get(Calendar.YEAR) - 1;
        // An argument n of 0 or below gives month 12 + n of last year, so 0 is December, -1
        // November and -11 January. Each is written as first day, "ll", last day, with unpadded
        // months.
        assertEquals(last + "-12-1ll" + last + "-12-31", TimeUtil.setMaxDay(0));
        assertEquals(last + "-11-1ll" + last + "-11-30", TimeUtil.setMaxDay(-1));
        assertEquals(last + "-1-1ll" + last + "-1-31", TimeUtil.setMaxDay(-11));
    }
}
