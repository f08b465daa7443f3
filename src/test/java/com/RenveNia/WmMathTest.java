/*
 * Checks the WmMath helpers: byte order, hex, BCD, checksums, the distance and bearing functions,
 * and the integer tangent.
 */
package com.RenveNia;

import static org.junit.Assert.*;

import org.junit.Test;

public class WmMathTest {
	@Test public void bytesHexBcdChecksumsDistanceBearing() {
		int v = 0x12345678;
		// getIntByte0 is the most significant byte, as the hex string 12345678 shows, and
		// makeShort reads the first two bytes in the same order, giving 0x1234.
		byte[] b = { WmMath.getIntByte0(v), WmMath.getIntByte1(v), WmMath.getIntByte2(v), WmMath.getIntByte3(v) };
		assertEquals("12345678", WmMath.translateHex(b));
		assertEquals(v, WmMath.makeInt(b));
		assertEquals(0x1234, WmMath.makeShort(b));
		assertEquals("AB", WmMath.hexToString("4142".getBytes()));
		// Five digits packed into three BCD bytes get a leading zero nibble, giving 012345.
		byte[] bcd = WmMath.stringToBcd(3, "12345");
		assertEquals("012345", WmMath.translateHex(bcd));
		assertEquals("012345", WmMath.bcdToString(bcd, 0, 3));
		assertEquals(0x12 + 0x34 + 0x56 + 0x78, WmMath.getChecksumByAdd(b));
		// The byte sum 0x114 keeps only its low byte, 0x14.
		assertEquals((byte) 0x14, WmMath.getByteChecksumByAdd(b));
		assertEquals((byte) (0x12 ^ 0x34 ^ 0x56 ^ 0x78), WmMath.getChecksumByOr(b));
		// one degree of latitude
		assertEquals(111319.49, WmMath.calculateDistance(116.0, 39.0, 116.0, 40.0), 0.01);
		assertEquals(0, WmMath.getOrientationOP(0, 0, 0, 1000));
		assertEquals(45, WmMath.getOrientationOP(0.0, 0.0, 0.01, 0.01));
		assertEquals(90, WmMath.getOrientationOP(0, 0, 1000, 0));
		assertEquals(180, WmMath.getOrientationOP(0, 0, 0, -1000));
		assertEquals(225, WmMath.getOrientationOP(0, 0, -1000, -1000));
		assertEquals(270, WmMath.getOrientationOP(0, 0, -1000, 0));
	}

	@Test public void tanPastNinetyDegrees() {
		// tan returns the tangent times 10000, truncated: tan 100 is about -5.67128, giving
		// -56712, and rounding error pulls tan 45 down to 9999.
		assertEquals(9999, WmMath.tan(45));
		assertEquals(-56712, WmMath.tan(100));
		assertEquals(-9999, WmMath.tan(135));
		assertEquals(0, WmMath.tan(180));
		assertEquals(9999, WmMath.tan(225));
		assertEquals(-17320, WmMath.tan(300));
	}

	@Test public void bearingTooSteepToComputeIsError() {
		// An offset of 1 east and 2 north is about 26.6 degrees and rounds to 27, while an offset
		// of 1 east and 3 north is expected to give -1.
		assertEquals(27, WmMath.getOrientationOP(0.0, 0.0, 1.0, 2.0));
		assertEquals(-1, WmMath.getOrientationOP(0.0, 0.0, 1.0, 3.0));
	}
}
