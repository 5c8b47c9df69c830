/*
 * Checks the Utils time helpers, which read Unix seconds in the JVM default time zone, so each
 * test pins that zone first. The zone held at construction is put back after every test.
 */
package com.calverio.calverio_master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calverio.calverio_master.Utils.Utils;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

/**
 * Utils' time formats: Unix seconds shown in the local time zone.
 */
public class UtilsTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void stampsShowInTheLocalZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        assertEquals("2026-03-05", Utils.stamp2String(1772672400));
        assertEquals("04月20日", Utils.stamp2monthday(1776657600L));
        assertEquals(20, Utils.getCurrentDay(1776657600L));
        assertEquals(12, Utils.getCurrentHours(1776657600L));
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // The same stamp reads 12 in Shanghai and 4 in UTC, which is the eight-hour offset between
        // the two zones.
        assertEquals(4, Utils.getCurrentHours(1776657600L));
        long now = Utils.getCurrentStamp();
        assertTrue(Utils.isToday(now));
        assertFalse(Utils.isToday(now - 86400));
    }

    @Test
    public void timeLeftCountsDownAndTurnsNegative() {
        // The extra 30 seconds keep the minute count at 5 even if a few seconds pass before
        // deltaTime runs.
        int stamp = (int) Utils.getCurrentStamp() + 2 * 3600 + 5 * 60 + 30;
        assertEquals("剩余2小时5分", Utils.deltaTime(stamp));
        assertTrue(Utils.deltaTimeInt(stamp) > 2 * 3600);
        assertTrue(Utils.deltaTimeInt((int) Utils.getCurrentStamp() - 60) < 0);
    }
}
