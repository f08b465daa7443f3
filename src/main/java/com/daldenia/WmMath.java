/*
 * Static helpers for byte packing, checksums, hex text, angle conversion and geographic distance;
 * WmEncrypter uses the hex output. Multi-byte values are read and written big-endian, with the
 * most significant byte first. Degree coordinates convert to and from int with a scale of 100000,
 * and the int distance overload applies that conversion before using the haversine formula. Most
 * overloads fill in a start index of 0, the full array length or a zero seed and then delegate to
 * the fullest overload, which alone holds the loop. There is no shared state, so calls need no
 * particular order.
 */
package com.daldenia;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 单位换算工具
 */
public class WmMath {
	
	// 计算一段弧度对应的地表的距离
	public final static double EARTH_RADIUS = 6378137; // m

	// 经纬度double转int32使用的系数
	public static final int DOUBLE_AND_INT32_OFFSET = 100000;

	/**
	 * Masking with 0xff stops sign extension, so 0x12, 0x34 gives 0x1234.
	 */
	public static short makeShort(byte buffer0, byte buffer1) {
		return (short)((buffer0 & 0xff) << 8 | (buffer1 & 0xff) << 0);
	}

	/**
	 * The short result is sign-extended when widened to int, so bytes 0xFF, 0xFE give -2.
	 */
	public static int makeShort(byte[] buffer, int offset) {
		return makeShort(buffer[offset++], buffer[offset++]);
	}

	public static int makeShort(byte[] buffer) {
		return makeShort(buffer, 0);
	}

	/**
	 * For example, 0x12 0x34 0x56 0x78 gives 0x12345678, and a first byte of 0x80 or more gives a
	 * negative int.
	 */
	public static int makeInt(byte buffer0, byte buffer1, byte buffer2, byte buffer3) {
		return (buffer0 & 0xff) << 24 | (buffer1 & 0xff) << 16 |
				(buffer2 & 0xff) << 8 | (buffer3 & 0xff) << 0;
	}

	public static int makeInt(byte[] buffer, int offset) {
		return makeInt(buffer[offset++], buffer[offset++], buffer[offset++], buffer[offset++]);
	}

	public static int makeInt(byte[] buffer) {
		return makeInt(buffer, 0);
	}

	public static double translateAngle2Arc(double angle) {
		return angle * Math.PI / 180.0;
	}

	// 角度转换成弧度
	public static double Ang2Arc(double ang) {
		return ang * 0.017453292519943295;
	}

	// 角度转换成弧度
	public static double RAD(double arc) {
		return Math.PI * arc / 180.0;
	}

	// 弧度转换成角度
	public static double REL_RAD(double rad) {
		return 180.0 * rad / Math.PI;
	}

	public static int absNumber(int a, int b) {
		return (a > b) ? a - b : b - a;
	}

	public static int min(int a, int b) {
		return (a < b) ? a : b;
	}

	public static int min3(int a, int b, int c) {
		return min(a, min(b, c));
	}

	public static int max(int a, int b) {
		return (a > b) ? a : b;
	}

	public static int max3(int a, int b, int c) {
		return max(a, max(b, c));
	}

	/**
	 * Shifts by whole turns into [0, 360), e.g. -30 becomes 330 and 725 becomes 5; the number of
	 * loop passes grows with the angle's size.
	 */
	public static double standardAngle(double angle) {
		while (angle < 0) {
			angle +=360;
		}

		while (angle >= 360) {
			angle -=360;
		}

		return angle;
	}

	// 计算偏航角度（绝对值）
	public static int absCourse(int currCourse, int lastCourse) {
		// Also tries both differences shifted by 360 so the shorter way across north wins, e.g.
		// 350 and 10 give min(340, 700, 20) = 20, for courses within 0 to 359.
		return min3(absNumber(currCourse, lastCourse),
				absNumber(currCourse + 360, lastCourse),
				absNumber(currCourse, lastCourse + 360));
	}

	public static int translateDouble2Int(double num) {
		// The cast truncates toward zero, so digits past the fifth decimal are dropped, e.g.
		// 116.123456 gives 11612345.
		return (int)(num * DOUBLE_AND_INT32_OFFSET);
	}

	public static double translateInt2Double(int num) {
		return num / (double)DOUBLE_AND_INT32_OFFSET;
	}

	// 计算两个经纬度的地图距离，单位为米
	public static double calculateDistance(double lng0, double lat0, double lng1, double lat1) {
		// 半正矢公式计算大圆距离
		double radLat0 = translateAngle2Arc(lat0);
		double radLat1 = translateAngle2Arc(lat1);
		double radLatDiff = radLat0 - radLat1;
		double radLngDiff = translateAngle2Arc(lng0) - translateAngle2Arc(lng1);
		// Haversine: a = sin²(dLat/2) + cos(lat0)·cos(lat1)·sin²(dLng/2), and the central angle is
		// 2·asin(√a), which is then scaled by EARTH_RADIUS into metres.
		double distance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(radLatDiff / 2), 2)
				+ Math.cos(radLat0) * Math.cos(radLat1)
				* Math.pow(Math.sin(radLngDiff / 2), 2)));
		return distance * EARTH_RADIUS;
	}

	public static double calculateDistance(int lng0, int lat0, int lng1, int lat1) {
		// Scaled ints go back to degrees first, e.g. 11632000 becomes 116.32.
		return calculateDistance(translateInt2Double(lng0), translateInt2Double(lat0),
				translateInt2Double(lng1), translateInt2Double(lat1));
	}

	/**
	 * Adds length bytes from startIndex, taken unsigned, onto prevByteChecksum modulo 256. A length
	 * of 0 returns prevByteChecksum.
	 */
	public static byte getByteChecksumByAdd(
			byte prevByteChecksum,
			byte[] buffer,
			int startIndex,
			int length
	) {
		for (int i = 0; i < length; ++i) {
			// The compound add narrows back to byte on each step, so 0xF0 plus 0x20 ends at 0x10.
			prevByteChecksum += buffer[startIndex + i] & 0xff;
		}

		return prevByteChecksum;
	}

	public static byte getByteChecksumByAdd(
			byte prevByteChecksum,
			byte[] buffer,
			int length
	) {
		return getByteChecksumByAdd(prevByteChecksum, buffer, 0, length);
	}

	public static byte getByteChecksumByAdd(
			byte prevByteChecksum,
			byte[] buffer
	) {
		return getByteChecksumByAdd(prevByteChecksum, buffer, 0, buffer.length);
	}

	public static byte getByteChecksumByAdd(
			byte[] buffer,
			int startIndex,
			int length
	) {
		// Starts from a zero seed; the seeded overloads let one sum continue across several
		// buffers.
		return getByteChecksumByAdd((byte)0, buffer, startIndex, length);
	}

	public static byte getByteChecksumByAdd(
			byte[] buffer,
			int length
	) {
		return getByteChecksumByAdd(buffer, 0, length);
	}

	public static byte getByteChecksumByAdd(byte[] buffer) {
		return getByteChecksumByAdd(buffer, 0, buffer.length);
	}

	public static int getChecksumByAdd(int prevChecksum, byte[] buffer, int startIndex, int length) {
		// Unlike the byte variant, the total keeps full int width, so 0xF0 plus 0x20 gives 0x110,
		// and only int overflow wraps it.
		for (int i = 0; i < length; ++i) {
			prevChecksum += buffer[startIndex + i] & 0xff;
		}

		return prevChecksum;
	}

	public static int getChecksumByAdd(int prevChecksum, byte[] buffer, int length) {
		return getChecksumByAdd(prevChecksum, buffer, 0, length);
	}

	public static int getChecksumByAdd(int prevChecksum, byte[] buffer) {
		return getChecksumByAdd(prevChecksum, buffer, 0, buffer.length);
	}

	public static int getChecksumByAdd(byte[] buffer, int startIndex, int length) {
		return getChecksumByAdd(0, buffer, startIndex, length);
	}

	public static int getChecksumByAdd(byte[] buffer, int length) {
		return getChecksumByAdd(buffer, 0, length);
	}

	public static int getChecksumByAdd(byte[] buffer) {
		return getChecksumByAdd(buffer, 0, buffer.length);
	}

	public static byte getChecksumByOr(
			byte prevByteChecksum,
			byte[] buffer,
			int startIndex,
			int length
	) {
		for (int i = 0; i < length; ++i) {
			// Combines bytes by bitwise XOR, so a pair of equal bytes cancels, e.g. 0x5A then 0x5A
			// leaves the seed unchanged; a zero length returns the seed.
			prevByteChecksum ^= buffer[i + startIndex];
		}

		return prevByteChecksum;
	}

	public static byte getChecksumByOr(
			byte prevByteChecksum,
			byte[] buffer,
			int length
	) {
		return getChecksumByOr(prevByteChecksum, buffer, 0, length);
	}

	public static byte getChecksumByOr(
			byte prevByteChecksum,
			byte[] buffer
	) {
		return getChecksumByOr(prevByteChecksum, buffer, 0, buffer.length);
	}

	public static byte getChecksumByOr(byte[] buffer, int startIndex, int length) {
		return getChecksumByOr((byte) 0, buffer, startIndex, length);
	}

	public static byte getChecksumByOr(byte[] buffer, int length) {
		return getChecksumByOr(buffer, 0, length);
	}

	public static byte getChecksumByOr(byte[] buffer) {
		return getChecksumByOr(buffer, 0, buffer.length);
	}

	// 获得第0个字节（最高位）
	public static byte getIntByte0(int num) {
		// Position 0 is bits 24 to 31, so 0x12345678 gives 0x12.
		return (byte)(num >>> 24 & 0xff);
	}

	public static byte getIntByte0(long num) {
		// Only bits 24 to 31 of the long are taken and higher bits are ignored, so the four
		// getIntByte methods cover only the low 32 bits.
		return (byte)(num >>> 24 & 0xff);
	}

	// 获得第1个字节
	public static byte getIntByte1(int num) {
		return (byte)(num >>> 16 & 0xff);
	}

	public static byte getIntByte1(long num) {
		return (byte)(num >>> 16 & 0xff);
	}

	// 获得第2个字节
	public static byte getIntByte2(int num) {
		return (byte)(num >>> 8 & 0xff);
	}

	public static byte getIntByte2(long num) {
		return (byte)(num >>> 8 & 0xff);
	}

	// 获得第3个字节（最低位）
	public static byte getIntByte3(int num) {
		return (byte)(num >>> 0 & 0xff);
	}

	// 获得第3个字节（最低位）
	public static byte getIntByte3(long num) {
		return (byte)(num >>> 0 & 0xff);
	}

	public static byte getShortByte0(short num) {
		// The short is sign-extended before the shift and the mask keeps only its high byte, so
		// 0x8001 gives 0x80.
		return (byte)(num >>> 8 & 0xff);
	}

	public static byte getShortByte1(short num) {
		return (byte)(num >>> 0 & 0xff);
	}

	public static char translateHexEx(int num) {
		
		if (num < 0xa) {
			// Values 0 to 9 map to the characters '0' to '9'.
			return (char)('0' + num);
		}
		
		if (num >= 0xa && num <= 0x10) {
			return (char)('A' + num - 10);
		}
		
		return '0';
	}
	
	public static String translateHex(int num) {
		String str = "";

		// Meant for 0 to 255, with the high nibble first, so 0x3F gives "3F".
		str += translateHexEx(num >>> 4);
		str += translateHexEx(num & 0xF);

		return str;
	}

	public static String translateHex(byte[] buffer, int startIndex, int length) {
		String str = "";

		for (int i = 0; i < length; ++i) {
			// Masking puts each byte in 0 to 255, so each byte yields exactly two characters, and
			// a 16-byte MD5 digest yields 32.
			str += translateHex(buffer[startIndex + i] & 0xff);
		}
		
		return str;
	}


	public static String translateHex(byte[] buffer, int length) {
		return translateHex(buffer, 0, length);
	}

	public static String translateHex(byte[] buffer) {
		return translateHex(buffer, 0, buffer.length);
	}

	public static int translateHexToInt(int data) {

		// Either letter case is accepted, and any other character yields 0 instead of an error.
		if (data >= 'A' && data <= 'F') {
			return 10 + data - 'A';
		}

		if (data >= 'a' && data <= 'f') {
			return 10 + data - 'a';
		}

		if (data >= '0' && data <= '9') {
			return data - '0';
		}

		return 0;
	}

	public static int translateHexToInt(byte[] data, int offset) {
		// Reads two ASCII hex characters, high nibble first, so '3', 'F' gives 0x3F = 63.
		int left = translateHexToInt(data[offset++] & 0xff);
		int right = translateHexToInt(data[offset++] & 0xff);

		return (left << 4) | right;
	}

	// 不支持负数
	public static boolean isDigit(int data) {
		return (data >= '0') && (data <= '9');
	}

	public static boolean isSpace(int ch) {
        return (ch == ' ') || (ch == '\t') || (ch == '\r') || (ch == '\n');
	}

	/**
	 * Parses an optionally signed decimal after leading whitespace and scales it by fixed10,
	 * truncating fraction digits; the fraction step relies on fixed10 being a power of ten, and
	 * any text after the number is ignored.
	 */
	public static int translateStringToInt(String data, int fixed10) {
		if (data == null || data.isEmpty()) {
			return 0;
		}

		int index = 0;

		while (isSpace(data.charAt(index))) {
			++index;
		}

		int sign = (data.charAt(index) == '-') ? -1 : 1;

		if (data.charAt(index) == '-' || data.charAt(index) == '+') {
			++index;
		}

		int numberValue = 0;

		while (index < data.length() && isDigit(data.charAt(index))) {
			numberValue = numberValue * 10 + data.charAt(index++) - '0';
		}

		numberValue *= fixed10;

		// c is the weight of the next fraction digit, and with fixed10 = 1 it is 0, so any
		// fraction is skipped.
		int c = fixed10 / 10;

		if (index < data.length() && data.charAt(index) == '.' && c != 0) {
			++index;

			// Stops when the weights run out, so "12.345" with fixed10 = 100 gives 1200 + 30 + 4 =
			// 1234, dropping the 5.
			while (index < data.length() && isDigit(data.charAt(index)) && c > 0) {
				numberValue += (data.charAt(index++) - '0') * c;
				c /= 10;
			}
		}

		// The sign is applied last, so "-1.5" with fixed10 = 10 gives -15.
		numberValue *= sign;

		return numberValue;
	}

	public static int translateStringToInt(String str) {
		// Plain integer parse, so "42.9" gives 42.
		return translateStringToInt(str, 1);
	}

	// 4字节对齐
	public static int ByteBufferReadAlign(ByteBuffer buffer) {
		int offset = buffer.position();
		// Adding 3 and clearing the low two bits rounds up to a multiple of 4, e.g. position 5
		// becomes 8 and 8 stays 8.
		int aligned = (offset + 3) & ~3;

		if (aligned != offset) {
			((Buffer) buffer).position(aligned);
		}
		
		// Always returns 0; the only effect is the position change on the caller's buffer.
		return 0;
	}
	
}
