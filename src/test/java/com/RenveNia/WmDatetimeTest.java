/*
 * Checks WmDatetime's conversion between UTC seconds and calendar fields against java.time across
 * many instants. It also checks a count taken from a base year other than 1970.
 */
package com.RenveNia;

import static org.junit.Assert.*;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import org.junit.Test;

public class WmDatetimeTest {
	@Test public void secondsToFieldsAndBack() {
		DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
		// about 500 instants from 1970 to 2103, past the leap days of 2000 and the skipped one of 2100
		for (long s = 0; s < 4200000000L; s += 86399L * 97 + 3601) {
			// The step of 86399 * 97 + 3601 = 8384304 seconds moves the time of day each time, so
			// hours, minutes and seconds all vary.
			WmDatetime d = new WmDatetime(s);
			assertEquals(LocalDateTime.ofEpochSecond(s, 0, ZoneOffset.UTC).format(f), d.toString());
			assertEquals(s, d.getSeconds());
		}
		// Counted from the start of 2000: 31 + 28 days lands on the leap day.
		WmDatetime y2k = new WmDatetime(86400L * 59, 2000);
		assertEquals("2000-02-29 00:00:00", y2k.toString());
		assertEquals(86400L * 59, y2k.getSeconds(2000));
	}
}
