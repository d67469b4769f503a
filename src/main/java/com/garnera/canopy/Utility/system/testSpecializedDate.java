/*
 * Checks that SpecializedDate.formatUpTimeString renders a millisecond count as DDD:HH:MM:SS.
 */
package com.garnera.canopy.Utility.system;

import junit.framework.TestCase;
import junit.swingui.TestRunner;

public class testSpecializedDate extends TestCase
{

    public testSpecializedDate()
    {
        super("");
    }

    public testSpecializedDate(String testName)
    {
        super(testName);
    }

    public void testSpecializedDateUpTimeFunction()
    {
        assertEquals(SpecializedDate.formatUpTimeString(0L), "000:00:00:00");
        long lTime = 58000L;
        assertEquals(SpecializedDate.formatUpTimeString(lTime), "000:00:00:58");
        // The steps add 12 minutes, then 12 hours (43200000), then 12 days (1036800000), each
        // filling the next field with 12.
        lTime += 720000L;
        assertEquals(SpecializedDate.formatUpTimeString(lTime), "000:00:12:58");
        lTime += 43200000L;
        assertEquals(SpecializedDate.formatUpTimeString(lTime), "000:12:12:58");
        lTime += 1036800000L;
        assertEquals(SpecializedDate.formatUpTimeString(lTime), "012:12:12:58");
        lTime = 133200000L;
        assertEquals(SpecializedDate.formatUpTimeString(lTime), "001:13:00:00");
        // 431537000 ms is 431537 s: 4 days use 345600, leaving 85937; 23 hours use 82800, leaving
        // 3137; that is 52 minutes and 17 seconds.
        lTime = 431537000L;
        assertEquals(SpecializedDate.formatUpTimeString(lTime), "004:23:52:17");
    }

    public static void main(String args[])
    {
        TestRunner.run(testSpecializedDate.class);
    }
}
