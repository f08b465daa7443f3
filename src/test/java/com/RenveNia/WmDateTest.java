/*
 * Plain JUnit tests for WmDate. They cover conversion between calendar fields and UTC epoch
 * seconds, month and day arithmetic, and init with a base year other than the default. Results are
 * checked against java.time or fixed strings.
 */
package com.RenveNia;

import static org.junit.Assert.*;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import org.junit.Test;

public class WmDateTest {
	@Test public void secondsToFieldsAndBack() {
		// 68256000 / 86400 = 790 days: two 365-day years, then 31 for January and 29 for a leap
		// February.
		assertEquals(68256000L, new WmDate(1972, 3, 1).getTime());
		long t = new WmDate(2016, 12, 31, 23, 59, 59).getTime();
		assertEquals(LocalDateTime.of(2016, 12, 31, 23, 59, 59).toEpochSecond(ZoneOffset.UTC), t);
		assertEquals("2016-12-31 23:59:59", new WmDate(t).toString());
	}

	@Test public void monthAndDayArithmetic() {
		WmDate d = new WmDate(2017, 1, 31);
		d.growMonths(1); // adds January's 31 days, no clamping
		assertEquals("2017-03-03 00:00:00", d.toString());
		d = new WmDate(2016, 2, 29, 8, 0, 0);
		// Twelve months from a leap February span 366 days. That lands one day past February 28,
		// on March 1.
		d.growMonths(12);
		assertEquals("2017-03-01 08:00:00", d.toString());
		d.growDays(-1);
		assertEquals("2017-02-28 08:00:00", d.toString());
		// Counts months by year and month only: 12 + (3 - 2) = 13, with the days ignored.
		assertEquals(13, new WmDate(2018, 3, 1).afterMonth(new WmDate(2017, 2, 28)));
	}

	@Test public void arithmeticKeepsBeginYear() {
		WmDate d = new WmDate(0L);
		// Seconds counted from the start of 2000. 31 days gives February 1, and the arithmetic
		// below stays on that base.
		d.init(86400L * 31, 2000);
		assertEquals("2000-02-01 00:00:00", d.toString());
		d.growDays(1);
		assertEquals("2000-02-02 00:00:00", d.toString());
		d.growMonths(1);
		assertEquals("2000-03-02 00:00:00", d.toString());
	}
}
