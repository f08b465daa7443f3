/*
 * Frames and unframes a binary message protocol. Each message is two '$' bytes, a four-byte total
 * length, a 16-byte IMEI, a one-byte command, the command's content and a four-byte checksum. An
 * instance is a streaming receiver: parse accepts bytes in any chunking, keeps head, content and
 * checksum state between calls, and hands itself to a Callback when content is ready. The typed
 * getters then decode fields from the content buffer for the current command, returning zero,
 * false or "" when the command or content length does not match. The static pack methods build
 * outgoing frames: each sizes a buffer, writes the head with packHead, fills fixed offsets and
 * closes with setTail.
 */
package com.RenveNia;

import java.util.Arrays;
import java.util.List;

public class WmProtol {
	/**
	 * Command codes sit at head byte 22; being bytes, codes from 0x80 up are negative in Java, and
	 * getCommand's sign-extended result matches them.
	 */
	public static final byte COMMAND_RADAR_FREQ = (byte) 0xB1; //雷达频点设置
	public static final byte COMMAND_AD = (byte) 0xBC; //AD电压查询
	public static final byte COMMAND_TPMS = (byte) 0xBD; //胎压发送
	public static final byte COMMAND_SIM_SETTING = (byte) 0xBE;
	public static final byte COMMAND_SIM_SETTING_EX = (byte) 0xC0;
	public static final byte COMMAND_AGPS = (byte) 0xB2; //AGPS
	public static final byte COMMAND_PHOTO = (byte) 0xB3;
	public static final byte COMMAND_NAVI = (byte) 0xB9;
	public static final byte COMMAND_TRACK_EX2 = (byte) 0xC9;
	public static final byte COMMAND_ANSWER = (byte) 0XFF;
	public static final byte COMMAND_REGISTER = (byte) 0xA1;
	public static final byte COMMAND_COMPLAIN = (byte) 0xA4;
	public static final byte COMMAND_COMPLAIN_EX = (byte) 0xAB;
	public static final byte COMMAND_AMBITUS_POINT = (byte) 0xA2;
	public static final byte COMMAND_AMBITUS_STATUS = (byte) 0xA3;
	public static final byte COMMAND_SHAKING = (byte) 0xBA;
	public static final byte COMMAND_POWER_STATUS = (byte) 0xAD;
	public static final byte COMMAND_FLOW = (byte) 0xAC;
	public static final byte COMMAND_TPMS_EX = (byte) 0xBF;
	public static final byte COMMAND_QR_CODE_PART = (byte) 0xBB;
	public static final byte COMMAND_OUT_RECORD_RESULT = (byte) 0xC6;
	public static final byte COMMAND_RECORD = (byte) 0xB4;
	public static final byte COMMAND_TOTAL_PHOTO = (byte) 0xB6;
	public static final byte COMMAND_TOTAL_RECORD = (byte) 0xB7;
	public static final byte COMMAND_TOTAL_POINT = (byte) 0xB5;
	public static final byte COMMAND_TEXT = (byte) 0xA8;
	public static final byte COMMAND_TRAFFIC = (byte) 0xA7;
	public static final byte COMMAND_VERSION = (byte) 0xA6;
	public static final byte COMMDNA_NET_CONTROL = (byte) 0xCA;
	public static final byte COMMAND_LIVE_CONTROL = (byte) 0xCB;
	public static final byte COMMAND_TRACK_EX = (byte) 0xAA;
	public static final byte COMMAND_QR_CODE = (byte) 0xB8;
	public static final byte COMMAND_PARAM = (byte) 0XA0;
	public static final byte COMMAND_PROGRAM = (byte) 0XA9;
	public static final byte COMMAND_OUT_RECORD_PROCESS = (byte) 0xC8;
	public static final byte COMMAND_OUT_PHOTO_RESULT = (byte) 0xC5;
	public static final byte COMMAND_OUT_PHOTO_PROCESS = (byte) 0xC7;
	/**
	 * Size of the receive buffer; content longer than this reaches the callback in several parts.
	 */
	public static final int LEN_BUFFER = 1024;
	public static final int LEN_URL = 50;
	public static final int LEN_CAR_NUMBER = 20;
	public static final int LEN_QR_CODE = 128;
	public static final int LEN_PART_CONTENT = 1020;
	/**
	 * Four checksum bytes close every frame; the length in the head counts head, content and these
	 * four bytes.
	 */
	public static final int LEN_TAIL = 4;
	/**
	 * Head layout as parse and packHead use it: '$' '$' at 0-1, total frame length at 2-5, IMEI at
	 * 6-21, command at 22, giving 23 bytes.
	 */
	public static final int LEN_HEAD = 23;
	public static final int LEN_PARAM = 128;
	public static final int LEN_ANSWER = 8;
	public static final int LEN_AMBITUS_STATUS = 8;
	public static final int LEN_APGS = 16;
	/**
	 * Navi content is 16 bytes of fixed fields followed by 768 address bytes, matching
	 * getNaviAddress reading from offset 16.
	 */
	public static final int LEN_NAVI = 768 + 16;
	public static final int LEN_PHONE = 16;
	public static final int LEN_IMSI = 16;
	public static final int LEN_IMEI = 16;
	public static final int LEN_COMPLAIN_EX = 16;
	public static final int LEN_POWER_STATUS = 32;
	public static final int LEN_FLOW = 32;
	public static final int LEN_TPMS_VALUES = 20;
	public static final int LEN_TPMS = 512;
	public static final int LEN_TRAFFIC = 18;
	public static final int LEN_SHAKING_EX = 512;
	public static final int LEN_SHAKING = 32;
	public static final int LEN_CENTER_POINT = 8;
	public static final int LEN_SECTOR_POINT = 16;
	public static final int LEN_REGISTER = 48;
	public static final int LEN_OUT_RECORD_RESULT = 512;
	public static final int LEN_OUT_RECORD_PROCESS = 10;
	public static final int LEN_PHOTO = 264;
	public static final int LEN_RECORD = 264;
	public static final int LEN_LIVE_CONTROL = 128;
	public static final int LEN_OUT_PHOTO_RESULT = 512;
	public static final int LEN_OUT_PHOTO_PROCESS = 10;
	public static final int LEN_PHOTO_EX = 512;
	public static final int LEN_TPMS_VALUES_EX = 100;
	public static final int LEN_OLD_VERSION = 8;
	/**
	 * One item in packTerminalTrackEx2: time 4, lat 4, lon 4, speed 1, height 2, angle 2,
	 * totalling 17 bytes.
	 */
	public static final int LEN_TRACK_ITEM = 17;
	/**
	 * Content of packTerminalTrackEx: one flag byte followed by one 17-byte track item, 18 bytes.
	 */
	public static final int LEN_TRACK_EX = 22 - 4;
	public static final int LEN_CLOSE_NET = 128;
	/**
	 * 172 = 16 phone bytes + four ints + 34 four-byte province values + 4 padding bytes, as
	 * packTerminalSectorVersion writes them; the receiving getters read their flag byte at 156.
	 */
	public static final int LEN_SECTOR_VERSION = 172;
	/**
	 * Phone, major and minor fields written by packTerminalTwoVersion.
	 */
	public static final int LEN_TWO_VERSION = 16 + 4 + 4;
	public static final int LEN_SIM_SETTING_EX = 512; 
	public static final int LEN_COMPLAIN = 28;
	public static final int LEN_PHOTO_RECORD_HEAD = 100;
	public static final int LEN_PHOTO_RECORD_HEAD_HEAD = 10;
	public static final int LEN_PHOTO_PATH = 200;
	
	/**
	 * Index of the next head byte to fill. 0 means searching for the first '$'; LEN_HEAD means the
	 * head is complete and bytes go to content or tail.
	 */
	private int mHeadPos = 0;
	private byte[] mHead = new byte[LEN_HEAD];
	/**
	 * Content bytes already handed out in earlier parts of the current frame; added to mContentPos
	 * to tell how much of mContentTotalSize has arrived.
	 */
	private int mContentTotalPos = 0;
	/**
	 * Announced content size: the head's length field minus head and tail, so a 155-byte frame
	 * gives 128.
	 */
	private int mContentTotalSize = 0;
	private int mContentPos = 0;
	/**
	 * Holds the current content or current part. It is reused for every frame, so getters and
	 * callers must read it before the next parse call overwrites it.
	 */
	private byte[] mContentBuffer = new byte[LEN_BUFFER];
	private int mTailPos = 0;
	private byte[] mTail = new byte[LEN_TAIL];
	/**
	 * Running checksum: the head's sum, then each content part added as it is flushed, finally
	 * compared with the tail.
	 */
	private int mChecksum = 0;
	/**
	 * True from head completion until the first part is flushed, so a callback seeing false knows
	 * it is receiving a later or final part of split content.
	 */
	private boolean mHasHead = false;
	private boolean mHasTail = false;
	/**
	 * Copied from head bytes 6 to 21 when a head completes; it keeps the last head's value until
	 * another head completes.
	 */
	private byte[] mImei = new byte[LEN_IMEI];
	
	/**
	 * Decodes all 16 bytes with the platform charset; padding zeros stay in the string, unlike the
	 * getters that strip "\0".
	 */
	public String getImei() {
		return new String(mImei);
	}
	
	/**
	 * Returns the internal array itself, so caller changes alter what later getters see, and the
	 * next completed head overwrites it.
	 */
	public byte[] getImeiEx() {
		return mImei;
	}
	/**
	 * Returns the sign-extended command byte, so 0xA0 comes back as -96; compare it with the byte
	 * constants, not with int literals such as 0xA0.
	 */
	public int getCommand() {
		return mHead[22];
	}
	
	public boolean hasHead() {
		return mHasHead;
	}
	
	public boolean hasTail() {
		return mHasTail;
	}
	
	/**
	 * Live internal buffer; only the first getContextLen() bytes belong to the current content or
	 * part.
	 */
	public byte[] getContentBuffer() {
		return mContentBuffer;
	}
	
	/**
	 * Positions at or beyond the filled length give 0 instead of stale bytes from an earlier
	 * frame.
	 */
	public byte getContent(int idx) {
		if (idx < mContentPos) {
			return mContentBuffer[idx];
		}
		return 0;
	}
	
	/**
	 * Size of the whole announced content; it exceeds getContextLen() when content is split into
	 * parts.
	 */
	public int getContextTotalSize() {
		return mContentTotalSize;
	}
	
	public int getContextLen() {
		return mContentPos;
	}
	
	/**
	 * Restarts framing at the search for '$'. Tail and part counters need no clearing, because
	 * they are reinitialised whenever a head completes.
	 */
	public void reset() {
		mHeadPos = 0;
		mHasHead = false;
		mContentPos = 0;
		mContentTotalSize = 0;
	}
	
	/**
	 * Feeds buffer[start..end) into the frame state machine, calls callback zero or more times,
	 * and always returns 0. State carries across calls, so a frame may arrive byte by byte.
	 * Example: 2500 content bytes produce a callback at 1024 bytes with hasHead() true and one at
	 * 2048 with hasHead() false. After a matching tail comes a final callback holding the last 452
	 * bytes with hasTail() true. The end <= 0 test returns before any byte is read.
	 */
	public int parse(byte[] buffer, int start, int end, Callback callback) {
		if (end <= 0) return 0;
		for (int pos = start; pos < end; ++pos) {
			if (mHeadPos == 0) {
				// Only a '$' can start a frame; other bytes between frames are dropped. The
				// checksum restarts with each new start.
				if (buffer[pos] == '$') {
					mHead[mHeadPos++] = buffer[pos];	
					mChecksum = 0;
				}
			} else if (mHeadPos == 1) {
				// A non-'$' second byte drops back to searching; that byte cannot start a frame
				// itself, since it is not '$'.
				if (buffer[pos] == '$') {
					mHead[mHeadPos++] = buffer[pos];
				} else {
					mHeadPos = 0;
				}
			} else if (mHeadPos < LEN_HEAD) {
				mHead[mHeadPos++] = buffer[pos];
				if (mHeadPos >= LEN_HEAD) {
					mTailPos = 0;
					mContentPos = 0;
					mContentTotalPos = 0;
					// Length field minus 27. A length below 27 makes this negative, so no content
					// byte is taken and the next four bytes are read as the tail.
					mContentTotalSize = WmMath.makeInt(mHead, 2) - LEN_HEAD - LEN_TAIL;	
					System.arraycopy(mHead, 6, mImei, 0, LEN_IMEI);
					// The sum of the 23 head bytes starts the running checksum that content parts
					// extend.
					mChecksum = WmMath.getChecksumByAdd(mHead);
					mHasHead = true;
				}
			} else {
				// Stays in content while fewer than the announced bytes have arrived, counting
				// bytes delivered in earlier parts too.
				if ((mContentTotalPos + mContentPos) < mContentTotalSize) {
					// With exactly 1024 content bytes the buffer fills but nothing remains, so no
					// part is flushed; all 1024 bytes come with the final callback.
					mContentBuffer[mContentPos++] = buffer[pos];
					// content larger than the buffer is delivered in parts
					if (mContentPos >= mContentBuffer.length && (mContentTotalPos + mContentPos) < mContentTotalSize) {
						// The part's bytes join the checksum before the buffer is reused, because
						// only the buffer's current bytes are added when the tail arrives.
						mChecksum = WmMath.getChecksumByAdd(mChecksum, mContentBuffer, 0, mContentPos);
						if (callback != null) callback.callback(this);
						mContentTotalPos += mContentPos;
						mContentPos = 0;
						// Clearing mHasHead after the first flush marks later callbacks as
						// continuation parts. mHeadPos stays at LEN_HEAD, so the next bytes still
						// count as content.
						mHasHead = false;
					}
				} else if (mTailPos < LEN_TAIL) {
					mTail[mTailPos++] = buffer[pos];
					if (mTailPos >= LEN_TAIL) {
						mHasTail = true;
						// The last part, or the whole content when it was never split, joins the
						// sum before the comparison with the tail's int.
						mChecksum = WmMath.getChecksumByAdd(mChecksum, mContentBuffer, 0, mContentPos);
						// On mismatch the frame is dropped silently, with no callback. Parts of a
						// split frame were already delivered before this check.
						if (WmMath.makeInt(mTail) == mChecksum) {
							if (callback != null) callback.callback(this);
						}
						// Resets framing for the next '$'. Because mContentPos becomes 0 here, the
						// length-checking getters match only while inside the callback.
						mHeadPos = 0;
						mContentPos = 0;
						mHasHead = false;
						mHasTail = false;
					}
				}
			}
		}
		return 0;
	}
	
	/**
	 * Valid only for a 128-byte param frame; the URL is content bytes 0 to 49 with every NUL
	 * removed, not just trailing ones.
	 */
	public String getParamUrl() {
		if (getCommand() == COMMAND_PARAM && mContentPos == LEN_PARAM) {
			byte[] url = Arrays.copyOfRange(mContentBuffer, 0, LEN_URL);
			return new String(url).replaceAll("\0", "");
		}
		return "";
	}
	
	/**
	 * Four-byte value at content offset 50; outside a matching param frame it answers 60 rather
	 * than 0.
	 */
	public int getParamTrackTime() {
		if (getCommand() == COMMAND_PARAM && mContentPos == LEN_PARAM) {
			return WmMath.makeInt(mContentBuffer, LEN_URL);
		}
		return 60;
	}
	
	/**
	 * Four-byte value at content offset 54, right after the track time.
	 */
	public int getParamRadius() {
		if (getCommand() == COMMAND_PARAM && mContentPos == LEN_PARAM) {
			return WmMath.makeInt(mContentBuffer, LEN_URL + 4);
		}
		return 0;
	}
	
	/**
	 * Car number is content bytes 58 to 77, with NULs removed.
	 */
	public String getParamCarNumber() {
		if (getCommand() == COMMAND_PARAM && mContentPos == LEN_PARAM) {
			byte[] carNumber = Arrays.copyOfRange(mContentBuffer, LEN_URL + 8, LEN_URL + 8 + LEN_CAR_NUMBER);
			return new String(carNumber).replaceAll("\0", "");
		}
		return "";
	}
	
	/**
	 * Reads byte 78. The answer is false only for a matching param frame whose byte is 0, so any
	 * other command or length yields true.
	 */
	public boolean getParamUpdateTotal() {
		if (getCommand() == COMMAND_PARAM && mContentPos == LEN_PARAM && mContentBuffer[78] == 0) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Byte 79 as a signed byte, so stored values above 127 come back negative.
	 */
	public int getParamTrackTotalCount() {
		if (getCommand() == COMMAND_PARAM && mContentPos == LEN_PARAM) {
			return mContentBuffer[79];
		}
		return 0;
	}
	
	/**
	 * Answer content is 8 bytes: the answered command at 0, single-byte fields at 1 to 4, result
	 * at 7. packTerminalAnswer writes the command and result at the same positions.
	 */
	public byte getAnswerRetCommand() {
		if (getCommand() == COMMAND_ANSWER && mContentPos == LEN_ANSWER) {
			return mContentBuffer[0];
		}
		return 0;
	}

	public byte getAnswerImeiLimit() {
		if (getCommand() == COMMAND_ANSWER && mContentPos == LEN_ANSWER) {
			return mContentBuffer[1];
		}
		return 0;
	}

	public boolean getAnswerHasText() {
		if (getCommand() == COMMAND_ANSWER && mContentPos == LEN_ANSWER 
				&& mContentBuffer[2] != 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean getAnswerHasPhoto() {
		if (getCommand() == COMMAND_ANSWER && mContentPos == LEN_ANSWER 
				&& mContentBuffer[3] != 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean getAnswerChangedCity() {
		if (getCommand() == COMMAND_ANSWER && mContentPos == LEN_ANSWER 
				&& mContentBuffer[4] != 0) {
			return true;
		} else {
			return false;
		}
	}

	public byte getAnswerResult() {
		if (getCommand() == COMMAND_ANSWER && mContentPos == LEN_ANSWER) {
			return mContentBuffer[7];
		}
		return 0;
	}

	/**
	 * The status getters check only the command, not the content length, and read signed bytes at
	 * fixed positions; temperatures therefore range from -128 to 127.
	 */
	public int getStatusMaxTemperature() {
		if (getCommand() != COMMAND_AMBITUS_STATUS) return 0;
		return mContentBuffer[2];
	}
	
	public int getStatusMinTemperature() {
		if (getCommand() != COMMAND_AMBITUS_STATUS) return 0;
		return mContentBuffer[3];
	}
	
	public int getStatusCurTemperature() {
		if (getCommand() != COMMAND_AMBITUS_STATUS) return 0;
		return mContentBuffer[7];
	}
	
	public int getStatusImeiLimit() {
		if (getCommand() != COMMAND_AMBITUS_STATUS) return 0;
		return mContentBuffer[4];
	}
	
	public int getStatusTraffic() {
		if (getCommand() != COMMAND_AMBITUS_STATUS) return 0;
		return mContentBuffer[5];
	}
	
	public int getStatusWeather() {
		if (getCommand() != COMMAND_AMBITUS_STATUS) return 0;
		return mContentBuffer[6];
	}
	
	/**
	 * Needs more than 8 content bytes; the name runs from byte 8 to the content end and is cut at
	 * the first NUL, but a NUL at byte 8 itself causes no cut.
	 */
	public String getStatusCityName() {
		if (getCommand() != COMMAND_AMBITUS_STATUS || mContentPos <= 8) return "";
		String cityName = new String(mContentBuffer, 8, mContentPos - 8);
		int pos = cityName.indexOf('\0');
		if (pos > 0) {
			cityName = cityName.substring(0, pos);
		}
		return cityName;
	}
	
	
	/**
	 * Keeps only the bytes WmMath.isDigit accepts from the first 16 and packs them together, so
	 * bytes "1-2 3" give "123".
	 */
	public String getVersionPhone() {
		if (getCommand() != COMMAND_VERSION || mContentPos != LEN_SECTOR_VERSION) return "";
		byte[] phone = new byte[LEN_PHONE];
		int it = 0;
		for (int pos = 0; pos < LEN_PHONE; ++pos) {
			if (WmMath.isDigit((char) mContentBuffer[pos])) {
				phone[it++] = mContentBuffer[pos];
			}
		}
		return new String(phone).replaceAll("\0", "");
	}
	
	/**
	 * Flag byte 156 carries three bits read by three getters: 0x01 here, 0x02 for download, 0x04
	 * for track.
	 */
	public boolean getSectorVersionCanComplain() {
		if (getCommand() == COMMAND_VERSION && mContentPos == LEN_SECTOR_VERSION 
				&& (mContentBuffer[156] & 0x01) != 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean getSectorVersionCanDownload() {
		if (getCommand() == COMMAND_VERSION && mContentPos == LEN_SECTOR_VERSION 
				&& (mContentBuffer[156] & 0x02) != 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean getSectorVersionCanTrack() {
		if (getCommand() == COMMAND_VERSION && mContentPos == LEN_SECTOR_VERSION 
				&& (mContentBuffer[156] & 0x04) != 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Byte 157 offset by 2000; the byte is signed, so stored values above 127 give results below
	 * 2000.
	 */
	public int getSectorVersionDueYear() {
		if (getCommand() == COMMAND_VERSION && mContentPos == LEN_SECTOR_VERSION) { 
			return mContentBuffer[156 + 1] + 2000;
		} else {
			return 0;
		}
	}
	
	public int getSectorVersionDueMonth() {
		if (getCommand() == COMMAND_VERSION && mContentPos == LEN_SECTOR_VERSION) { 
			return mContentBuffer[156 + 2];
		} else {
			return 0;
		}
	}
	
	/**
	 * Int at offset 160; byte 159 is not read by any getter.
	 */
	public int getSectorVersionUpdatesize() {
		if (getCommand() == COMMAND_VERSION && mContentPos == LEN_SECTOR_VERSION) {
			return  WmMath.makeInt(mContentBuffer, 160);
		} else {
			return 0;
		}
	}
	
	/**
	 * Fills the caller's array from content offset 20, four bytes per entry, as many entries as
	 * the array holds. Entry 34 would start at 156, the flag byte. The array is left untouched
	 * when the frame does not match.
	 */
	public void getSectorVersionPrivinceVersion(int[] privinceVersion) {
		if (getCommand() == COMMAND_VERSION && mContentPos == LEN_SECTOR_VERSION) {
			for (int i = 0; i < privinceVersion.length; ++i) {
				privinceVersion[i] = WmMath.makeInt(mContentBuffer, 16 + 4 + i * 4);
			}
		}
	}

	/**
	 * Photo content may be 264 or 512 bytes; byte 0 selects the kind, with 1, 2 and 3 answered by
	 * this getter and the two that follow.
	 */
	public boolean isPhotoGetCurrnet() {
		if ((getCommand() == COMMAND_PHOTO || getCommand() == COMMAND_TOTAL_PHOTO) 
				&& (mContentPos == LEN_PHOTO || mContentPos == LEN_PHOTO_EX) && mContentBuffer[0] == 1) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isPhotoGetShaking() {
		if ((getCommand() == COMMAND_PHOTO || getCommand() == COMMAND_TOTAL_PHOTO) 
				&& (mContentPos == LEN_PHOTO || mContentPos == LEN_PHOTO_EX) && mContentBuffer[0] == 2) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isPhotoGetBack() {
		if ((getCommand() == COMMAND_PHOTO || getCommand() == COMMAND_TOTAL_PHOTO) 
				&& (mContentPos == LEN_PHOTO || mContentPos == LEN_PHOTO_EX) && mContentBuffer[0] == 3) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Byte 1 as a signed byte, for either photo content length.
	 */
	public int getPhotoTypeEx() {
		if ((getCommand() == COMMAND_PHOTO || getCommand() == COMMAND_TOTAL_PHOTO) 
				&& (mContentPos == LEN_PHOTO || mContentPos == LEN_PHOTO_EX)) {
			return mContentBuffer[1];
		} else {
			return 0;
		}
	}
	
	/**
	 * Path exists only in 512-byte content: bytes 264 to 463 with NULs removed.
	 */
	public String getPhotoPath() {
		if ((getCommand() != COMMAND_PHOTO && getCommand() != COMMAND_TOTAL_PHOTO) 
				|| mContentPos != LEN_PHOTO_EX) {
			return "";
		}
		byte[] path = Arrays.copyOfRange(mContentBuffer, LEN_PHOTO, LEN_PHOTO + LEN_PHOTO_PATH);
		return new String(path).replaceAll("\0", "");
	}
	
	/**
	 * Record content is exactly 264 bytes. Byte 0 values 2 and 3 map to isRecordGetBack and
	 * isRecordGetShaking, the reverse of the photo getters' order.
	 */
	public boolean isRecordGet() {
		if ((getCommand() == COMMAND_RECORD || getCommand() == COMMAND_TOTAL_RECORD) 
				&& mContentPos == LEN_RECORD && mContentBuffer[0] == 1) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isRecordGetBack() {
		if ((getCommand() == COMMAND_RECORD || getCommand() == COMMAND_TOTAL_RECORD) 
				&& mContentPos == LEN_RECORD && mContentBuffer[0] == 2) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isRecordGetShaking() {
		if ((getCommand() == COMMAND_RECORD || getCommand() == COMMAND_TOTAL_RECORD) 
				&& mContentPos == LEN_RECORD && mContentBuffer[0] == 3) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Int at offset 1, right after the kind byte.
	 */
	public int getRecordTime() {
		if ((getCommand() == COMMAND_RECORD || getCommand() == COMMAND_TOTAL_RECORD) 
				&& mContentPos == LEN_RECORD) {
			return WmMath.makeInt(mContentBuffer, 1);
		} else {
			return 0;
		}
	}
	
	/**
	 * Text spans the filled content and is cut at the first NUL after index 0. For content split
	 * into parts, this sees only the part currently in the buffer.
	 */
	public String getTextValue() {
		if (getCommand() != COMMAND_TEXT || mContentPos == 0) return "";
		String text = new String(mContentBuffer, 0, mContentPos);
		int pos = text.indexOf('\0');
		if (pos > 0) {
			text =  text.substring(0, pos);
		}
		return text;
	}
	
	/**
	 * Navi fields require the full 784-byte content: lon at 0, lat at 4, time at 8, type byte at
	 * 12.
	 */
	public int getNaviLon() {
		if (getCommand() != COMMAND_NAVI || mContentPos != LEN_NAVI) return 0;
		return WmMath.makeInt(mContentBuffer, 0);
	}
	
	public int getNaviLat() {
		if (getCommand() != COMMAND_NAVI || mContentPos != LEN_NAVI) return 0;
		return WmMath.makeInt(mContentBuffer, 4);
	}
	
	public int getNaviTime() {
		if (getCommand() != COMMAND_NAVI || mContentPos != LEN_NAVI) return 0;
		return WmMath.makeInt(mContentBuffer, 8);
	}
	
	public int getNaviType() {
		if (getCommand() != COMMAND_NAVI || mContentPos != LEN_NAVI) return 0;
		return mContentBuffer[12];
	}
	
	/**
	 * Address runs from offset 16 to the content end, cut at the first NUL after its first
	 * character.
	 */
	public String getNaviAddress() {
		if (getCommand() != COMMAND_NAVI || mContentPos != LEN_NAVI) return "";
		String address = new String(mContentBuffer, 16, mContentPos - 16);
		int pos = address.indexOf('\0');
		if (pos > 0) {
			address = address.substring(0, pos);
		}
		return address;
	}

	/**
	 * Has no command check, so it decodes whatever content is current.
	 */
	public String getTrafficContent() {
		String content = new String(mContentBuffer, 0, mContentPos);
		int pos = content.indexOf('\0');
		if (pos > 0) {
			content = content.substring(0, pos);
		}
		return content;
	}
	
	/**
	 * Used amount is read at offset 0 by the one-argument makeInt, and the maximum at offset 4;
	 * neither checks the content length.
	 */
	public int getFlowUsed() {
		if (getCommand() != COMMAND_FLOW) return 0;
		return WmMath.makeInt(mContentBuffer);
	}
	
	public int getFlowMax() {
		if (getCommand() != COMMAND_FLOW) return 0;
		return WmMath.makeInt(mContentBuffer, 4);
	}

	/**
	 * The TPMS getters check neither command nor length. The IMSI is the first 16 bytes decoded
	 * as-is, padding zeros included.
	 */
	public String getTpmsImsi() {
		return new String(mContentBuffer, 0, LEN_IMSI);
	}
	
	/**
	 * Value i is read at 16 + 4i, so index 3 reads offset 28; index is not checked against the 20
	 * slots.
	 */
	public int getTpmsTpmsValue(int index) {
		return WmMath.makeInt(mContentBuffer, LEN_IMSI + (index * 4));
	}
	
	/**
	 * Thresholds follow the 20 value slots: 16 + 80 = 96 here, then 100 and 104 for the next two
	 * getters.
	 */
	public int getTpmsLowPressure() {
		return WmMath.makeInt(mContentBuffer, LEN_IMSI + LEN_TPMS_VALUES * 4);
	}
	
	public int getTpmsHighPressure() {
		return WmMath.makeInt(mContentBuffer, LEN_IMSI + LEN_TPMS_VALUES * 4 + 4);
	}
	
	public int getTpmsHighTemperature() {
		return WmMath.makeInt(mContentBuffer, LEN_IMSI + LEN_TPMS_VALUES * 4 + 8);
	}
	
	/**
	 * Ex layout: four 100-byte items from offset 16, with fields at 0, 4, 8, 12, 16 and 20 inside
	 * each item; getTpmsPressureEx(2) reads 16 + 200 + 8 = 224.
	 */
	public int getTpmsIdEx(int index) {
		return WmMath.makeInt(mContentBuffer, LEN_IMSI + index * LEN_TPMS_VALUES_EX + 0);
	}
	
	public int getTpmsVoltageEx(int index) {
		return WmMath.makeInt(mContentBuffer, LEN_IMSI + index * LEN_TPMS_VALUES_EX + 4);
	}
	
	public int getTpmsPressureEx(int index) {
		return WmMath.makeInt(mContentBuffer, LEN_IMSI + index * LEN_TPMS_VALUES_EX + 8);
	}

	public int getTpmsTemperatureEx(int index) {
		return WmMath.makeInt(mContentBuffer, LEN_IMSI + index * LEN_TPMS_VALUES_EX + 12);
	}
	
	public int getTpmsStatusEx(int index) {
		return WmMath.makeInt(mContentBuffer, LEN_IMSI + index * LEN_TPMS_VALUES_EX + 16);
	}

	public int getTpmsRcvTimeEx(int index) {
		return WmMath.makeInt(mContentBuffer, LEN_IMSI + index * LEN_TPMS_VALUES_EX + 20);
	}

	/**
	 * Thresholds sit after the four items: 16 + 400 = 416, then 420 and 424.
	 */
	public int getTpmsLowPressureEx() {
		return WmMath.makeInt(mContentBuffer, LEN_IMSI + 4 * LEN_TPMS_VALUES_EX + 0);
	}
	
	public int getTpmsHighPressureEx() {
		return WmMath.makeInt(mContentBuffer, LEN_IMSI + 4 * LEN_TPMS_VALUES_EX + 4);
	}
	
	public int getTpmsHighTemperatureEx() {
		return WmMath.makeInt(mContentBuffer, LEN_IMSI + 4 * LEN_TPMS_VALUES_EX + 8);
	}
	
	/**
	 * Masked with 0xFF so the result is 0 to 255 rather than negative.
	 */
	public int getSimSettingExType() {
		if (getCommand() != COMMAND_SIM_SETTING_EX) return 0;
		return mContentBuffer[0] &0xFF;
	}
	
	public int getSimSettingExPhotoRecordUploadType() {
		if (getCommand() != COMMAND_SIM_SETTING_EX) return 0;
		return mContentBuffer[1] &0xFF;
	}
	
	/**
	 * True for a nonzero byte 2; no length check applies.
	 */
	public boolean getSimSettingExManual() {
		if (getCommand() == COMMAND_SIM_SETTING_EX && mContentBuffer[2] != 0) {
			return true;
		}
		return false;
	}

	/**
	 * True when content byte 0 is nonzero for this command.
	 */
	public boolean getNetControl() {
		if (getCommand() == COMMDNA_NET_CONTROL
				&& mContentBuffer[0] != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Live control: type is byte 0 unsigned, then ints at 1, 5, 9 and 13 for width, height, bit
	 * rate and frame.
	 */
	public int getLiveControlType() {
		if (getCommand() != COMMAND_LIVE_CONTROL) return 0;
		return mContentBuffer[0] &0xFF;
	}
	
	public int getLiveControlWidth() {
		if (getCommand() != COMMAND_LIVE_CONTROL) return 0;
		return WmMath.makeInt(mContentBuffer, 1);
	}
	
	public int getLiveControlHeight() {
		if (getCommand() != COMMAND_LIVE_CONTROL) return 0;
		return WmMath.makeInt(mContentBuffer, 5);
	}
	
	public int getLiveControlBitRate() {
		if (getCommand() != COMMAND_LIVE_CONTROL) return 0;
		return WmMath.makeInt(mContentBuffer, 9);
	}
	
	public int getLiveControlFrame() {
		if (getCommand() != COMMAND_LIVE_CONTROL) return 0;
		return WmMath.makeInt(mContentBuffer, 13);
	}
	
	/**
	 * The URL is bytes 50 to 99. It is returned only when a NUL follows at least one character
	 * within those 50 bytes; otherwise the result is "".
	 */
	public String getLiveControlUrl() {
		if (getCommand() != COMMAND_LIVE_CONTROL) return "";
		String url = new String(mContentBuffer, 50,  50);
		int pos = url.indexOf('\0');
		if (pos > 0) {
			return url.substring(0, pos);
		}
		return "";
	}
	
	/**
	 * Value holder for one track point; packTerminalTrackEx2 encodes a list of these into 17-byte
	 * items.
	 */
	public static class Track {
		public WmDatetime mDatetime;
		public int mLon;
		public int mLat;
		public int mSpeed;
		public int mAngle;
		public int mSeaHeight;
		
		public Track(WmDatetime datetime, int lon, int lat, int speed, int angle, int seaHeight) {
			mDatetime = datetime.copy();
			mLon = lon;
			mLat = lat;
			mSpeed = speed;
			mAngle = angle;
			mSeaHeight = seaHeight;
		}
	}

	/**
	 * Writes the 23-byte head at the buffer start and returns 23, where content begins. len is the
	 * content length, and the field stores len + 27, so 128 becomes 155. IMEI bytes beyond 16 are
	 * cut and shorter ones padded with zeros.
	 */
	static public int packHead(byte[] buffer, String imei, byte byCommand, int len) {
		byte[] bytes = imei.getBytes();
		len += LEN_HEAD + LEN_TAIL;
		int pos = 0;
		buffer[pos++] = '$';
		buffer[pos++] = '$';
		buffer[pos++] = WmMath.getIntByte0(len);
		buffer[pos++] = WmMath.getIntByte1(len);
		buffer[pos++] = WmMath.getIntByte2(len);
		buffer[pos++] = WmMath.getIntByte3(len);
		for (int i = 0; i < LEN_IMEI; ++i) {
			if (bytes != null && i < bytes.length) {
				buffer[pos++] = bytes[i];
			} else {
				buffer[pos++] = 0;
			}
		}
		buffer[pos++] = byCommand;
		return pos;
	}
	
	/**
	 * Same head as a standalone 23-byte array, for callers that send head, content and tail
	 * separately.
	 */
	static public byte[] packHead(String imei, byte byCommand, int len) {
		byte[] buffer = new byte[LEN_HEAD];
		packHead(buffer, imei, byCommand, len);
		return buffer;
	}
	
	/**
	 * Copies content at pos and appends the given checksum, returning the position after it. The
	 * checksum must match what parse computes over head and content.
	 */
	static public int packTail(byte[] buffer, int pos, byte[] content, int checksum) {
		if (content != null) {
			for (int i = 0; i < content.length; ++i) {
				buffer[pos++]= content[i];
			}
		}
		buffer[pos++] = WmMath.getIntByte0(checksum);
		buffer[pos++] = WmMath.getIntByte1(checksum);
		buffer[pos++] = WmMath.getIntByte2(checksum);
		buffer[pos++] = WmMath.getIntByte3(checksum);
		return pos;
	}
	
	/**
	 * Four-byte tail for a checksum computed elsewhere, for example after
	 * packTerminalComplainExHead and the extra bytes sent after it.
	 */
	static public byte[] packTail(int checksum) {
		byte[] buffer = new byte[LEN_TAIL];
		buffer[0] = WmMath.getIntByte0(checksum);
		buffer[1] = WmMath.getIntByte1(checksum);
		buffer[2] = WmMath.getIntByte2(checksum);
		buffer[3] = WmMath.getIntByte3(checksum);
		return buffer;
	}
	
	/**
	 * Computes the checksum with WmMath.getChecksumByAdd from the first pos bytes, head and
	 * content, and writes it at pos; four bytes must be free there. Every frame builder ends with
	 * this call, so content must be complete before it.
	 */
	static private int setTail(byte[] buffer, int pos) {
		int checksum = WmMath.getChecksumByAdd(buffer, pos);
		buffer[pos++] = WmMath.getIntByte0(checksum);
		buffer[pos++] = WmMath.getIntByte1(checksum);
		buffer[pos++] = WmMath.getIntByte2(checksum);
		buffer[pos++] = WmMath.getIntByte3(checksum);
		return pos;
	}
	
	static public byte[] packTerminalParam(String imei, int trackTime, 
			boolean updatePoint, boolean updatePhotograph, 
			boolean updateVoice, boolean updateRecord,
			boolean deleteHistory, int monitorRadius, 
			int totalGetMinute, String carNumber) {
		// 155-byte frame with content trackTime at 0-3, five flags at 4-8, radius at 9-12,
		// totalGetMinute at 13 (low byte only) and car number at 14-64. The param getters read a
		// different layout for this command.
		byte[] buffer = new byte[LEN_HEAD + LEN_PARAM + LEN_TAIL];
		int pos = packHead(buffer, imei, COMMAND_PARAM, LEN_PARAM);
		//param
		buffer[pos++] = WmMath.getIntByte0(trackTime);
		buffer[pos++] = WmMath.getIntByte1(trackTime);
		buffer[pos++] = WmMath.getIntByte2(trackTime);
		buffer[pos++] = WmMath.getIntByte3(trackTime);
		if (updatePoint) { //[4]是否补传追踪点 0为不，1为补传
			buffer[pos++] = 1;
		} else {
			buffer[pos++] = 0;
		}
		if (updatePhotograph) {	//[5]是否补传拍照数据0为不，1为补传
			buffer[pos++] = 1;
		} else {
			buffer[pos++] = 0;
		}
		if (updateVoice) { //[6]是否补传录音数据0为不，1为补传
			buffer[pos++] = 1;
		} else {
			buffer[pos++] = 0;
		}
		if (updateRecord) { //是否补传录像数据0为不，1为补传
			buffer[pos++] = 1;
		} else {
			buffer[pos++] = 0;
		}
		if (deleteHistory) { //0 为不删除,1为删除
			buffer[pos++] = 1;
		} else {
			buffer[pos++] = 0;
		}
		buffer[pos++] = WmMath.getIntByte0(monitorRadius);
		buffer[pos++] = WmMath.getIntByte1(monitorRadius);
		buffer[pos++] = WmMath.getIntByte2(monitorRadius);
		buffer[pos++] = WmMath.getIntByte3(monitorRadius);
		buffer[pos++] = (byte) totalGetMinute;
		byte[] carNumberBytes = carNumber.getBytes();
		// Writes the car number up to absolute index 88 (content 64), truncating longer numbers
		// and zero-padding shorter ones.
		for (int i = 0; pos < 88; ++pos) {
			if (i < carNumberBytes.length) {
				buffer[pos] = carNumberBytes[i];
			} else {
				buffer[pos] = 0;
			}
			++i;
		}
		// Zero-fills up to 151 so setTail writes the checksum at 151 to 154.
		for (; pos < LEN_TAIL + LEN_HEAD + LEN_PARAM - LEN_TAIL; ++pos) {
			buffer[pos] = 0;
		}
		setTail(buffer, pos);
		return buffer;
	}
	static public byte[] packTerminalAnswer(String imei, byte command, byte status) {
		// The array is sized like a param frame, 155 bytes, but the head announces 35. The 8
		// content bytes end at 31 and the tail at 35, so only the first 35 bytes form the frame
		// and the remaining 120 stay zero.
		byte[] buffer = new byte[LEN_HEAD + LEN_PARAM + LEN_TAIL];
		int pos = packHead(buffer, imei, COMMAND_ANSWER, LEN_ANSWER);
		buffer[pos++] = command;
		buffer[pos++] = 0;
		buffer[pos++] = 0;
		buffer[pos++] = 0;
		buffer[pos++] = 0;
		buffer[pos++] = 0;
		buffer[pos++] = 0;
		buffer[pos++] = status;
		setTail(buffer, pos);
		return buffer;
	}
	
	/**
	 * 8-byte content with lat before lon; same layout as packTerminalCenterPoint, under the status
	 * command.
	 */
	static public byte[] packTerminalStatus(String imei, int lon, int lat) {
		byte[] buffer = new byte[LEN_HEAD + LEN_CENTER_POINT + LEN_TAIL];
		int pos = packHead(buffer, imei, COMMAND_AMBITUS_STATUS, LEN_CENTER_POINT);
		buffer[pos++] = WmMath.getIntByte0(lat);
		buffer[pos++] = WmMath.getIntByte1(lat);
		buffer[pos++] = WmMath.getIntByte2(lat);
		buffer[pos++] = WmMath.getIntByte3(lat);
		buffer[pos++] = WmMath.getIntByte0(lon);
		buffer[pos++] = WmMath.getIntByte1(lon);
		buffer[pos++] = WmMath.getIntByte2(lon);
		buffer[pos++] = WmMath.getIntByte3(lon);
		setTail(buffer, pos);
		return buffer;
	}

	static public byte[] packTerminalCenterPoint(String imei, int lon, int lat) {
		byte[] buffer = new byte[LEN_HEAD + LEN_CENTER_POINT + LEN_TAIL];
		int pos = packHead(buffer, imei, COMMAND_AMBITUS_POINT, LEN_CENTER_POINT);
		buffer[pos++] = WmMath.getIntByte0(lat);
		buffer[pos++] = WmMath.getIntByte1(lat);
		buffer[pos++] = WmMath.getIntByte2(lat);
		buffer[pos++] = WmMath.getIntByte3(lat);
		buffer[pos++] = WmMath.getIntByte0(lon);
		buffer[pos++] = WmMath.getIntByte1(lon);
		buffer[pos++] = WmMath.getIntByte2(lon);
		buffer[pos++] = WmMath.getIntByte3(lon);
		setTail(buffer, pos);
		return buffer;
	}
	
	static public byte[] packTerminalSectorPoint(String imei, int lon, int lat, 
			int radius, boolean in, boolean out) {
		// Content: lat, lon and radius as ints, then the in and out flags and two zero bytes, 16
		// in all.
		byte[] buffer = new byte[LEN_HEAD + LEN_SECTOR_POINT + LEN_TAIL];
		int pos = packHead(buffer, imei, COMMAND_AMBITUS_POINT, LEN_SECTOR_POINT);
		buffer[pos++] = WmMath.getIntByte0(lat);
		buffer[pos++] = WmMath.getIntByte1(lat);
		buffer[pos++] = WmMath.getIntByte2(lat);
		buffer[pos++] = WmMath.getIntByte3(lat);
		buffer[pos++] = WmMath.getIntByte0(lon);
		buffer[pos++] = WmMath.getIntByte1(lon);
		buffer[pos++] = WmMath.getIntByte2(lon);
		buffer[pos++] = WmMath.getIntByte3(lon);
		buffer[pos++] = WmMath.getIntByte0(radius);
		buffer[pos++] = WmMath.getIntByte1(radius);
		buffer[pos++] = WmMath.getIntByte2(radius);
		buffer[pos++] = WmMath.getIntByte3(radius);
		if (in) {
			buffer[pos++] = 1;
		} else {
			buffer[pos++] = 0;
		}
		if (out) {
			buffer[pos++] = 1;
		} else {
			buffer[pos++] = 0;
		}
		buffer[pos++] = 0;
		buffer[pos++] = 0;
		setTail(buffer, pos);
		return buffer;
	}
	
	static public byte[] packTerminalSectorTotalPoint(String imei, int channels, int sectors) {
		byte[] buffer = new byte[LEN_HEAD + LEN_SECTOR_POINT + LEN_TAIL];
		// Writes sectors before channels, the reverse of the parameter order, then eight zero
		// bytes.
		int pos = packHead(buffer, imei, COMMAND_TOTAL_POINT, LEN_SECTOR_POINT);
		buffer[pos++] = WmMath.getIntByte0(sectors);
		buffer[pos++] = WmMath.getIntByte1(sectors);
		buffer[pos++] = WmMath.getIntByte2(sectors);
		buffer[pos++] = WmMath.getIntByte3(sectors);
		buffer[pos++] = WmMath.getIntByte0(channels);
		buffer[pos++] = WmMath.getIntByte1(channels);
		buffer[pos++] = WmMath.getIntByte2(channels);
		buffer[pos++] = WmMath.getIntByte3(channels);
		buffer[pos++] = 0;
		buffer[pos++] = 0;
		buffer[pos++] = 0;
		buffer[pos++] = 0;
		buffer[pos++] = 0;
		buffer[pos++] = 0;
		buffer[pos++] = 0;
		buffer[pos++] = 0;
		setTail(buffer, pos);
		return buffer;
	}
	
	static public byte[] packTerminalTrackEx(String imei,
			boolean updateOld, boolean updateNow,
			WmDatetime datetime, int lon, int lat, 
			int speed, int angle, int seaHeight) {
		byte[] buffer = new byte[LEN_HEAD + LEN_TRACK_EX + LEN_TAIL];
		long timeSecond = datetime.getSeconds();
		int pos = packHead(buffer, imei, COMMAND_TRACK_EX, LEN_TRACK_EX);
		// Flag bits: 0x01 for updateOld and 0x02 for updateNow, so both true gives 0x03.
		byte flags = 0;
		if (updateOld) {
			flags |= 0x01;
		} 
		if (updateNow) {
			flags |= 0x02;
		}
		buffer[pos++] = flags;
		buffer[pos++] = WmMath.getIntByte0(timeSecond);
		buffer[pos++] = WmMath.getIntByte1(timeSecond);
		buffer[pos++] = WmMath.getIntByte2(timeSecond);
		buffer[pos++] = WmMath.getIntByte3(timeSecond);
		buffer[pos++] = WmMath.getIntByte0(lat);
		buffer[pos++] = WmMath.getIntByte1(lat);
		buffer[pos++] = WmMath.getIntByte2(lat);
		buffer[pos++] = WmMath.getIntByte3(lat);
		buffer[pos++] = WmMath.getIntByte0(lon);
		buffer[pos++] = WmMath.getIntByte1(lon);
		buffer[pos++] = WmMath.getIntByte2(lon);
		buffer[pos++] = WmMath.getIntByte3(lon);
		// Speed keeps only its low 8 bits, so 300 becomes 44. Height and angle keep 16 bits, so -5
		// becomes 0xFFFB.
		buffer[pos++] = (byte) (speed & 0xFF);
		buffer[pos++] = WmMath.getShortByte0((short) (seaHeight & 0xFFFF));
		buffer[pos++] = WmMath.getShortByte1((short) (seaHeight & 0xFFFF));
		buffer[pos++] = WmMath.getShortByte0((short) (angle & 0xFFFF));
		buffer[pos++] = WmMath.getShortByte1((short) (angle & 0xFFFF));
		setTail(buffer, pos);
		return buffer;
	}
	
	static public byte[] packTerminalTrackEx2(String imei,
			boolean updateOld, boolean updateNow, List<Track> tracks) {
		// Content is flag + count + 17 bytes per track: 3 tracks give 56 content bytes and an
		// 83-byte frame, and an empty list gives 5 content bytes.
		byte[] buffer = new byte[LEN_HEAD + 1 + 4 + (tracks.size() * LEN_TRACK_ITEM) + LEN_TAIL];
		int pos = packHead(buffer, imei, COMMAND_TRACK_EX2, 1 + 4 + (tracks.size() * LEN_TRACK_ITEM));
		byte flags = 0;
		if (updateOld) {
			flags |= 0x01;
		} 
		if (updateNow) {
			flags |= 0x02;
		}
		buffer[pos++] = flags;
		int count = tracks.size();
		buffer[pos++] = WmMath.getIntByte0(count);
		buffer[pos++] = WmMath.getIntByte1(count);
		buffer[pos++] = WmMath.getIntByte2(count);
		buffer[pos++] = WmMath.getIntByte3(count);
		for (int i = 0; i < count; ++i) {
			long timeSecond = tracks.get(i).mDatetime.getSeconds();
			buffer[pos++] = WmMath.getIntByte0(timeSecond);
			buffer[pos++] = WmMath.getIntByte1(timeSecond);
			buffer[pos++] = WmMath.getIntByte2(timeSecond);
			buffer[pos++] = WmMath.getIntByte3(timeSecond);
			buffer[pos++] = WmMath.getIntByte0(tracks.get(i).mLat);
			buffer[pos++] = WmMath.getIntByte1(tracks.get(i).mLat);
			buffer[pos++] = WmMath.getIntByte2(tracks.get(i).mLat);
			buffer[pos++] = WmMath.getIntByte3(tracks.get(i).mLat);
			buffer[pos++] = WmMath.getIntByte0(tracks.get(i).mLon);
			buffer[pos++] = WmMath.getIntByte1(tracks.get(i).mLon);
			buffer[pos++] = WmMath.getIntByte2(tracks.get(i).mLon);
			buffer[pos++] = WmMath.getIntByte3(tracks.get(i).mLon);
			buffer[pos++] = (byte) (tracks.get(i).mSpeed & 0xFF);
			buffer[pos++] = WmMath.getShortByte0((short) (tracks.get(i).mSeaHeight & 0xFFFF));
			buffer[pos++] = WmMath.getShortByte1((short) (tracks.get(i).mSeaHeight & 0xFFFF));
			buffer[pos++] = WmMath.getShortByte0((short) (tracks.get(i).mAngle & 0xFFFF));
			buffer[pos++] = WmMath.getShortByte1((short) (tracks.get(i).mAngle & 0xFFFF));
		}
		setTail(buffer, pos);
		return buffer;
	}
	
	static public byte[] packTerminalTwoVersion(String imei, String phone, int major, int minor) {
		byte[] buffer = new byte[LEN_HEAD + LEN_TWO_VERSION + LEN_TAIL];
		// Content: phone padded or cut to 16 bytes, then major and minor ints, 24 in all.
		int pos = packHead(buffer, imei, COMMAND_VERSION, LEN_TWO_VERSION);
		byte[] phoneBytes = phone.getBytes();
		for (int i = 0; i < LEN_PHONE; ++i) {
			if (phoneBytes != null && i < phoneBytes.length) {
				buffer[pos++] = phoneBytes[i];
			} else {
				buffer[pos++] = 0;
			}
		}
		buffer[pos++] = WmMath.getIntByte0(major);
		buffer[pos++] = WmMath.getIntByte1(major);
		buffer[pos++] = WmMath.getIntByte2(major);
		buffer[pos++] = WmMath.getIntByte3(major);
		buffer[pos++] = WmMath.getIntByte0(minor);
		buffer[pos++] = WmMath.getIntByte1(minor);
		buffer[pos++] = WmMath.getIntByte2(minor);
		buffer[pos++] = WmMath.getIntByte3(minor);
		setTail(buffer, pos);
		return buffer;
	}
	
	static public byte[] packTerminalSectorVersion(String imei, String phone, 
			int major, int minor, int[] privinceVersion, int updateSize, int updateTime) {
		// Layout: phone 0-15, updateTime 16, updateSize 20, major 24, minor 28, provinces from 32,
		// then four zero bytes. privinceVersion must hold 34 values (32 + 136 + 4 = 172) for the
		// tail to land at 195, where the length field says the frame ends. More entries throw.
		byte[] buffer = new byte[LEN_HEAD + LEN_SECTOR_VERSION + LEN_TAIL];
		int pos = packHead(buffer, imei, COMMAND_VERSION, LEN_SECTOR_VERSION);
		byte[] phoneBytes = phone.getBytes();
		for (int i = 0; i < LEN_PHONE; ++i) {
			if (phoneBytes != null && i < phoneBytes.length) {
				buffer[pos++] = phoneBytes[i];
			} else {
				buffer[pos++] = 0;
			}
		}
		buffer[pos++] = WmMath.getIntByte0(updateTime);
		buffer[pos++] = WmMath.getIntByte1(updateTime);
		buffer[pos++] = WmMath.getIntByte2(updateTime);
		buffer[pos++] = WmMath.getIntByte3(updateTime);
		buffer[pos++] = WmMath.getIntByte0(updateSize);
		buffer[pos++] = WmMath.getIntByte1(updateSize);
		buffer[pos++] = WmMath.getIntByte2(updateSize);
		buffer[pos++] = WmMath.getIntByte3(updateSize);
		buffer[pos++] = WmMath.getIntByte0(major);
		buffer[pos++] = WmMath.getIntByte1(major);
		buffer[pos++] = WmMath.getIntByte2(major);
		buffer[pos++] = WmMath.getIntByte3(major);
		buffer[pos++] = WmMath.getIntByte0(minor);
		buffer[pos++] = WmMath.getIntByte1(minor);
		buffer[pos++] = WmMath.getIntByte2(minor);
		buffer[pos++] = WmMath.getIntByte3(minor);
		for (int i = 0; i < privinceVersion.length; ++i) {
			buffer[pos++] = WmMath.getIntByte0(privinceVersion[i]);
			buffer[pos++] = WmMath.getIntByte1(privinceVersion[i]);
			buffer[pos++] = WmMath.getIntByte2(privinceVersion[i]);
			buffer[pos++] = WmMath.getIntByte3(privinceVersion[i]);
		}
		buffer[pos++] = 0;
		buffer[pos++] = 0;
		buffer[pos++] = 0;
		buffer[pos++] = 0;
		setTail(buffer, pos);
		return buffer;
	}

	static public byte[] packTerminalText(String imei) {
		// Empty content, so the frame is 27 bytes: head plus checksum.
		byte[] buffer = new byte[LEN_HEAD + 0 + LEN_TAIL];
		int pos = packHead(buffer, imei, COMMAND_TEXT, 0);
		pos = setTail(buffer, pos);
		return buffer;
	}
	
	static public byte[] packTerminalTraffic(String imei, 
			int valueType, WmDatetime datetime, 
			int severity,
			int orientation,
			int damping,
			int visibility,
			int traffic) {
		byte[] buffer = new byte[LEN_HEAD + LEN_TRAFFIC + LEN_TAIL];
		long timeSecond = datetime.getSeconds();
		// Content order: valueType byte, time, orientation, severity (the reverse of the parameter
		// order), damping byte, then traffic and visibility as shorts, 18 in all.
		int pos = packHead(buffer, imei, COMMAND_TRAFFIC, LEN_TRAFFIC);
		buffer[pos++] = (byte) valueType;
		buffer[pos++] = WmMath.getIntByte0(timeSecond);
		buffer[pos++] = WmMath.getIntByte1(timeSecond);
		buffer[pos++] = WmMath.getIntByte2(timeSecond);
		buffer[pos++] = WmMath.getIntByte3(timeSecond);
		buffer[pos++] = WmMath.getIntByte0(orientation);
		buffer[pos++] = WmMath.getIntByte1(orientation);
		buffer[pos++] = WmMath.getIntByte2(orientation);
		buffer[pos++] = WmMath.getIntByte3(orientation);
		buffer[pos++] = WmMath.getIntByte0(severity);
		buffer[pos++] = WmMath.getIntByte1(severity);
		buffer[pos++] = WmMath.getIntByte2(severity);
		buffer[pos++] = WmMath.getIntByte3(severity);
		buffer[pos++] = (byte) damping;
		buffer[pos++] = WmMath.getShortByte0((short) traffic);
		buffer[pos++] = WmMath.getShortByte1((short) traffic);
		buffer[pos++] = WmMath.getShortByte0((short) visibility);
		buffer[pos++] = WmMath.getShortByte1((short) visibility);
		setTail(buffer, pos);
		return buffer;
	}
	static public byte[] packTerminalComplain(String imei, 
			int lon, int lat, int severity, int orientation, 
			int suggestSpeed, int damping, int visibility, int speed) {
		byte[] buffer = new byte[LEN_HEAD + LEN_COMPLAIN + LEN_TAIL];
		int pos = packHead(buffer, imei, COMMAND_COMPLAIN, LEN_COMPLAIN);
		buffer[pos++] = WmMath.getIntByte0(lat);
		buffer[pos++] = WmMath.getIntByte1(lat);
		buffer[pos++] = WmMath.getIntByte2(lat);
		buffer[pos++] = WmMath.getIntByte3(lat);
		buffer[pos++] = WmMath.getIntByte0(lon);
		buffer[pos++] = WmMath.getIntByte1(lon);
		buffer[pos++] = WmMath.getIntByte2(lon);
		buffer[pos++] = WmMath.getIntByte3(lon);
		// Severity and orientation keep only their low 8 bits.
		buffer[pos++] = (byte) severity;
		buffer[pos++] = (byte) orientation;
		buffer[pos++] = WmMath.getShortByte0((short) (suggestSpeed));
		buffer[pos++] = WmMath.getShortByte1((short) (suggestSpeed));
		// Content byte 12 is 1 exactly when severity is 127; bytes 13 to 15 stay zero before
		// damping, visibility and speed.
		if (severity == 127) {
			buffer[pos++] = 0x01;
		} else {
			buffer[pos++] = 0;
		}
		buffer[pos++] = 0;
		buffer[pos++] = 0;
		buffer[pos++] = 0;
		buffer[pos++] = WmMath.getIntByte0(damping);
		buffer[pos++] = WmMath.getIntByte1(damping);
		buffer[pos++] = WmMath.getIntByte2(damping);
		buffer[pos++] = WmMath.getIntByte3(damping);
		buffer[pos++] = WmMath.getIntByte0(visibility);
		buffer[pos++] = WmMath.getIntByte1(visibility);
		buffer[pos++] = WmMath.getIntByte2(visibility);
		buffer[pos++] = WmMath.getIntByte3(visibility);
		buffer[pos++] = WmMath.getIntByte0(speed);
		buffer[pos++] = WmMath.getIntByte1(speed);
		buffer[pos++] = WmMath.getIntByte2(speed);
		buffer[pos++] = WmMath.getIntByte3(speed);
		setTail(buffer, pos);
		return buffer;
	}
	
	static public byte[] packTerminalQRCode(String imei) {
		// 128 zero content bytes; only the command tells this request from packTerminalQRCodePart.
		byte[] buffer = new byte[LEN_HEAD
		               			+ LEN_PARAM + LEN_TAIL];
		int pos = packHead(buffer, imei, COMMAND_QR_CODE,
				LEN_PARAM);
		for (; pos < LEN_TAIL + LEN_HEAD + LEN_PARAM - LEN_TAIL; ++pos) {
			buffer[pos] = 0;
		}
		setTail(buffer, pos);
		return buffer;
	}

	static public byte[] packTerminalQRCodePart(String imei) {
		byte[] buffer = new byte[LEN_HEAD
		               			+ LEN_PARAM + LEN_TAIL];
		int pos = packHead(buffer, imei, COMMAND_QR_CODE_PART,
				LEN_PARAM);
		for (; pos < LEN_TAIL + LEN_HEAD + LEN_PARAM - LEN_TAIL; ++pos) {
			buffer[pos] = 0;
		}
		setTail(buffer, pos);
		return buffer;
	}
	
	static public byte[] packTerminalNavi(String imei, 
			int lon, int lat, int time, byte type) {
		byte[] buffer = new byte[LEN_HEAD + LEN_NAVI + LEN_TAIL];
		// Content: lon at 0, lat at 4, time at 8, a zero at 12, type at 13, zeros to 784. The
		// receiving getter getNaviType reads byte 12.
		int pos = packHead(buffer, imei, COMMAND_NAVI, LEN_NAVI);
		buffer[pos++] = WmMath.getIntByte0(lon);
		buffer[pos++] = WmMath.getIntByte1(lon);
		buffer[pos++] = WmMath.getIntByte2(lon);
		buffer[pos++] = WmMath.getIntByte3(lon);
		buffer[pos++] = WmMath.getIntByte0(lat);
		buffer[pos++] = WmMath.getIntByte1(lat);
		buffer[pos++] = WmMath.getIntByte2(lat);
		buffer[pos++] = WmMath.getIntByte3(lat);
		buffer[pos++] = WmMath.getIntByte0(time);
		buffer[pos++] = WmMath.getIntByte1(time);
		buffer[pos++] = WmMath.getIntByte2(time);
		buffer[pos++] = WmMath.getIntByte3(time);
		buffer[pos++] = 0;
		buffer[pos++] = type;
		for (; pos < LEN_TAIL + LEN_HEAD + LEN_NAVI - LEN_TAIL; ++pos) {
			buffer[pos] = 0;
		}
		setTail(buffer, pos);
		return buffer;
	}
	
	static public byte[] packTerminalPhotoRecordHead(byte[] buffer,
			boolean newOne,
			boolean audio,
			boolean video,
			int sum, String filename) {
		// Not a frame: a 100-byte block with no head or tail. A caller's buffer is reused when
		// given and must hold at least 100 bytes.
		if (buffer == null) {
			buffer = new byte[LEN_PHOTO_RECORD_HEAD
			                  ];
		}
		int pos = 0;
		// Layout: ten zero bytes, the three flags at 10-12, sum at 13-16, the first 20 filename
		// bytes at 17-36, and zeros to 100.
		for (; pos < LEN_PHOTO_RECORD_HEAD_HEAD; ++pos) {
			buffer[pos] = 0;
		}
		if (newOne) {
			buffer[pos++] = 1;
		} else {
			buffer[pos++] = 0;
		}
		if (audio) {
			buffer[pos++] = 1;
		} else {
			buffer[pos++] = 0;
		}
		if (video) {
			buffer[pos++] = 1;
		} else {
			buffer[pos++] = 0;
		}
		buffer[pos++] = WmMath.getIntByte0(sum);
		buffer[pos++] = WmMath.getIntByte1(sum);
		buffer[pos++] = WmMath.getIntByte2(sum);
		buffer[pos++] = WmMath.getIntByte3(sum);
		byte[] bytes = filename.getBytes();
		for (int i = 0; i < 20; ++i) {
			if (i < bytes.length) {
				buffer[pos++] = bytes[i];
			} else {
				buffer[pos++] = 0;
			}
		}
		for (; pos < LEN_PHOTO_RECORD_HEAD; ++pos) {
			buffer[pos] = 0;
		}
		return buffer;
	}
	
	static public byte[] packTerminalPhotoPart(String imei,
			byte[] content, int start, int len) {
		// Frames len bytes of content taken from start; len 1000 gives a 1027-byte frame. content
		// must hold start + len bytes or arraycopy throws.
		byte[] buffer = new byte[LEN_HEAD + len + LEN_TAIL];
		int pos = packHead(buffer, imei, COMMAND_PHOTO, len);
		System.arraycopy(content, start, buffer, pos, len);
		pos += len;
		pos = setTail(buffer, pos);
		return buffer;
	}
	
	static public byte[] packTerminalShaking(String imei,
			int lon, int lat, 
			String title) {
		byte[] buffer = new byte[LEN_HEAD + LEN_SHAKING_EX + LEN_TAIL];
		// Writes lon before lat, unlike the status and point frames, then the title in 200 bytes
		// at content 8-207, and zeros to 512.
		int pos = packHead(buffer, imei, COMMAND_SHAKING, LEN_SHAKING_EX);
		buffer[pos++] = WmMath.getIntByte0(lon);
		buffer[pos++] = WmMath.getIntByte1(lon);
		buffer[pos++] = WmMath.getIntByte2(lon);
		buffer[pos++] = WmMath.getIntByte3(lon);
		buffer[pos++] = WmMath.getIntByte0(lat);
		buffer[pos++] = WmMath.getIntByte1(lat);
		buffer[pos++] = WmMath.getIntByte2(lat);
		buffer[pos++] = WmMath.getIntByte3(lat);
		byte[] bytes = title.getBytes();
		for (int i = 0; i < 200; ++i) {
			if (bytes != null && i < bytes.length) {
				buffer[pos++] = bytes[i];
			} else {
				buffer[pos++] = 0;
			}
		}
		for (; pos < LEN_TAIL + LEN_HEAD + LEN_SHAKING_EX - LEN_TAIL; ++pos) {
			buffer[pos] = 0;
		}
		setTail(buffer, pos);
		return buffer;
	}
	
	// builds only head and fixed part; the announced length also counts the extra content sent after it
	static public byte[] packTerminalComplainExHead(String imei,
			int pointsLen, 
			byte kind,
			int lon, int lat,
			byte direction, short suggestSpeed,
			WmDatetime datetime) {
		int seconds = (int) datetime.getSeconds();
		// Holds the head and the 16 fixed bytes, with no tail. With pointsLen 40 the length field
		// is 83. The caller then sends the 40 bytes and a tail whose checksum covers this head,
		// the fixed part and the points, for example from packTail(int).
		byte[] buffer = new byte[LEN_HEAD + LEN_COMPLAIN_EX];
		int pos = packHead(buffer, imei, COMMAND_COMPLAIN_EX, LEN_COMPLAIN_EX + pointsLen);
		buffer[pos++] = kind;
		buffer[pos++] = WmMath.getIntByte0(lon);
		buffer[pos++] = WmMath.getIntByte1(lon);
		buffer[pos++] = WmMath.getIntByte2(lon);
		buffer[pos++] = WmMath.getIntByte3(lon);
		buffer[pos++] = WmMath.getIntByte0(lat);
		buffer[pos++] = WmMath.getIntByte1(lat);
		buffer[pos++] = WmMath.getIntByte2(lat);
		buffer[pos++] = WmMath.getIntByte3(lat);
		buffer[pos++] = direction;
		buffer[pos++] = WmMath.getShortByte0(suggestSpeed);
		buffer[pos++] = WmMath.getShortByte1(suggestSpeed);
		buffer[pos++] = WmMath.getIntByte0(seconds);
		buffer[pos++] = WmMath.getIntByte1(seconds);
		buffer[pos++] = WmMath.getIntByte2(seconds);
		buffer[pos++] = WmMath.getIntByte3(seconds);
		return buffer;
	}
	
	static public byte[] packTerminalPowerStatus(String imei, int status) {
		byte[] buffer = new byte[LEN_HEAD + LEN_POWER_STATUS + LEN_TAIL];
		// Content: the status byte followed by 31 zero bytes.
		int pos = packHead(buffer, imei, COMMAND_POWER_STATUS, LEN_POWER_STATUS);
		buffer[pos++] = (byte) status;
		for (; pos < LEN_TAIL + LEN_HEAD + LEN_POWER_STATUS - LEN_TAIL; ++pos) {
			buffer[pos] = 0;
		}
		setTail(buffer, pos);
		return buffer;
	}
	
	static public byte[] packTerminalFlow(String imei) {
		byte[] buffer = new byte[LEN_HEAD + LEN_FLOW + LEN_TAIL];
		// 32 zero content bytes; only the command carries meaning.
		int pos = packHead(buffer, imei, COMMAND_FLOW, LEN_FLOW);
		for (; pos < LEN_TAIL + LEN_HEAD + LEN_FLOW - LEN_TAIL; ++pos) {
			buffer[pos] = 0;
		}
		setTail(buffer, pos);
		return buffer;
	}
	
	static public byte[] packTerminalTpms(String imei, String imsi, int[] value, 
			int lowPressure, int highPressure, int highTemperature) {
		byte[] buffer = new byte[LEN_HEAD + LEN_TPMS + LEN_TAIL];
		// Content: IMSI in 16 bytes, then one int per value. With 20 values the thresholds land at
		// 96, where getTpmsLowPressure reads them; the rest is zero-padded to 512.
		int pos = packHead(buffer, imei, COMMAND_TPMS, LEN_TPMS);
		byte[] bIMSI = imsi.getBytes();
		for (int i = 0; i < LEN_IMSI; ++i) {
			if (bIMSI != null && i < bIMSI.length) {
				buffer[pos++] = bIMSI[i];
			} else {
				buffer[pos++] = 0;
			}
		}
		for (int i = 0; i < value.length; ++i) {
			buffer[pos++] = WmMath.getIntByte0(value[i]);
			buffer[pos++] = WmMath.getIntByte1(value[i]);
			buffer[pos++] = WmMath.getIntByte2(value[i]);
			buffer[pos++] = WmMath.getIntByte3(value[i]);
		}
		buffer[pos++] = WmMath.getIntByte0(lowPressure);
		buffer[pos++] = WmMath.getIntByte1(lowPressure);
		buffer[pos++] = WmMath.getIntByte2(lowPressure);
		buffer[pos++] = WmMath.getIntByte3(lowPressure);
		
		buffer[pos++] = WmMath.getIntByte0(highPressure);
		buffer[pos++] = WmMath.getIntByte1(highPressure);
		buffer[pos++] = WmMath.getIntByte2(highPressure);
		buffer[pos++] = WmMath.getIntByte3(highPressure);
		
		buffer[pos++] = WmMath.getIntByte0(highTemperature);
		buffer[pos++] = WmMath.getIntByte1(highTemperature);
		buffer[pos++] = WmMath.getIntByte2(highTemperature);
		buffer[pos++] = WmMath.getIntByte3(highTemperature);
		
		for (; pos < LEN_TAIL + LEN_HEAD + LEN_TPMS - LEN_TAIL; ++pos) {
			buffer[pos] = 0;
		}
		setTail(buffer, pos);
		return buffer;
	}

	static public byte[] packTerminalTpmsEx(String imei, String imsi, int[] id, int[] voltage, int[] pressure,
			int[] temperature, int[] status, int[] rcvTime, int lowPressure, int highPressure, 
			int highTemperature) {
		byte[] buffer = new byte[LEN_HEAD + LEN_TPMS + LEN_TAIL];
		// Four 100-byte items, each holding six ints followed by 76 zero bytes; every array needs
		// at least four entries. The thresholds land at 416, as the Ex getters expect.
		int pos = packHead(buffer, imei, COMMAND_TPMS_EX, LEN_TPMS);
		byte[] bIMSI = imsi.getBytes();
		for (int i = 0; i < LEN_IMSI; ++i) {
			if (bIMSI != null && i < bIMSI.length) {
				buffer[pos++] = bIMSI[i];
			} else {
				buffer[pos++] = 0;
			}
		}
		for (int i = 0; i < 4; ++i) {
			int itemStart = pos;
			buffer[pos++] = WmMath.getIntByte0(id[i]);
			buffer[pos++] = WmMath.getIntByte1(id[i]);
			buffer[pos++] = WmMath.getIntByte2(id[i]);
			buffer[pos++] = WmMath.getIntByte3(id[i]);
			buffer[pos++] = WmMath.getIntByte0(voltage[i]);
			buffer[pos++] = WmMath.getIntByte1(voltage[i]);
			buffer[pos++] = WmMath.getIntByte2(voltage[i]);
			buffer[pos++] = WmMath.getIntByte3(voltage[i]);
			buffer[pos++] = WmMath.getIntByte0(pressure[i]);
			buffer[pos++] = WmMath.getIntByte1(pressure[i]);
			buffer[pos++] = WmMath.getIntByte2(pressure[i]);
			buffer[pos++] = WmMath.getIntByte3(pressure[i]);
			buffer[pos++] = WmMath.getIntByte0(temperature[i]);
			buffer[pos++] = WmMath.getIntByte1(temperature[i]);
			buffer[pos++] = WmMath.getIntByte2(temperature[i]);
			buffer[pos++] = WmMath.getIntByte3(temperature[i]);
			buffer[pos++] = WmMath.getIntByte0(status[i]);
			buffer[pos++] = WmMath.getIntByte1(status[i]);
			buffer[pos++] = WmMath.getIntByte2(status[i]);
			buffer[pos++] = WmMath.getIntByte3(status[i]);
			buffer[pos++] = WmMath.getIntByte0(rcvTime[i]);
			buffer[pos++] = WmMath.getIntByte1(rcvTime[i]);
			buffer[pos++] = WmMath.getIntByte2(rcvTime[i]);
			buffer[pos++] = WmMath.getIntByte3(rcvTime[i]);
			// Pads the item to 100 bytes, counted from itemStart.
			for ( ; pos - itemStart < LEN_TPMS_VALUES_EX; ++pos) {
				buffer[pos] = 0;
			}
		}
		buffer[pos++] = WmMath.getIntByte0(lowPressure);
		buffer[pos++] = WmMath.getIntByte1(lowPressure);
		buffer[pos++] = WmMath.getIntByte2(lowPressure);
		buffer[pos++] = WmMath.getIntByte3(lowPressure);
		
		buffer[pos++] = WmMath.getIntByte0(highPressure);
		buffer[pos++] = WmMath.getIntByte1(highPressure);
		buffer[pos++] = WmMath.getIntByte2(highPressure);
		buffer[pos++] = WmMath.getIntByte3(highPressure);
		
		buffer[pos++] = WmMath.getIntByte0(highTemperature);
		buffer[pos++] = WmMath.getIntByte1(highTemperature);
		buffer[pos++] = WmMath.getIntByte2(highTemperature);
		buffer[pos++] = WmMath.getIntByte3(highTemperature);
		
		for (; pos < LEN_TAIL + LEN_HEAD + LEN_TPMS - LEN_TAIL; ++pos) {
			buffer[pos] = 0;
		}
		setTail(buffer, pos);
		return buffer;
	}
	
	static public byte[] packTerminalSimSettingEx(String imei, String imsi, boolean tyreSetting) {
		byte[] buffer = new byte[LEN_HEAD + LEN_SIM_SETTING_EX + LEN_TAIL];
		// Content: IMSI in 16 bytes, a constant 1 at 16, the tyre flag at 17, zeros to 512.
		int pos = packHead(buffer, imei, COMMAND_SIM_SETTING_EX, LEN_SIM_SETTING_EX);
		byte[] bIMSI = imsi.getBytes();
		for (int i = 0; i < LEN_IMSI; ++i) {
			if (bIMSI != null && i < bIMSI.length) {
				buffer[pos++] = bIMSI[i];
			} else {
				buffer[pos++] = 0;
			}
		}
		buffer[pos++] = 1; 
		if (tyreSetting) {
			buffer[pos++] = 1;
		} else {
			buffer[pos++] = 0;
		}
		for (; pos < LEN_TAIL + LEN_HEAD + LEN_SIM_SETTING_EX - LEN_TAIL; ++pos) {
			buffer[pos] = 0;
		}
		setTail(buffer, pos);
		return buffer;
	}

	static public byte[] packTerminalOutPhotoResult(String imei, int type,
			boolean photoFiled, boolean photoSuccessful, boolean audioSuccessful,
			String url) {
		byte[] buffer = new byte[LEN_HEAD + LEN_OUT_PHOTO_RESULT + LEN_TAIL];
		// Content: type byte, three flags at 1-3, zeros to absolute index 123 (content 100), then
		// the URL. A URL of up to 412 bytes fits before the tail.
		int pos = packHead(buffer, imei, COMMAND_OUT_PHOTO_RESULT, LEN_OUT_PHOTO_RESULT);
		buffer[pos++] = (byte) (type & 0xFF);
		if (photoFiled) {
			buffer[pos++] = 1;
		} else {
			buffer[pos++] = 0;
		}
		if (photoSuccessful) {
			buffer[pos++] = 1;
		} else {
			buffer[pos++] = 0;
		}
		if (audioSuccessful) {
			buffer[pos++] = 1;
		} else {
			buffer[pos++] = 0;
		}

		// 123 is the head's 23 bytes plus content offset 100.
		for (; pos < 123; ++pos) {
			buffer[pos] = 0;
		}
		byte[] bytes = url.getBytes();
		for (int i = 0; i < bytes.length; ++i) {
			buffer[pos++] = bytes[i];
		}
		for (; pos < LEN_TAIL + LEN_HEAD + LEN_OUT_PHOTO_RESULT - LEN_TAIL; ++pos) {
			buffer[pos] = 0;
		}
		setTail(buffer, pos);
		return buffer;
	}
	
	static public byte[] packTerminalOutPhotoProcess(String imei, int type) {
		byte[] buffer = new byte[LEN_HEAD + LEN_OUT_PHOTO_PROCESS + LEN_TAIL];
		// Content: type as an int, then six zero bytes, 10 in all.
		int pos = packHead(buffer, imei, COMMAND_OUT_PHOTO_PROCESS, LEN_OUT_PHOTO_PROCESS);
		buffer[pos++] = WmMath.getIntByte0(type);
		buffer[pos++] = WmMath.getIntByte1(type);
		buffer[pos++] = WmMath.getIntByte2(type);
		buffer[pos++] = WmMath.getIntByte3(type);
		for (; pos < LEN_TAIL + LEN_HEAD + LEN_OUT_PHOTO_PROCESS - LEN_TAIL; ++pos) {
			buffer[pos] = 0;
		}
		setTail(buffer, pos);
		return buffer;
	}
	
	static public byte[] packTerminalOutRecordResult(String imei,
			boolean photoFiled, boolean photoSuccessful, boolean audioFailed, boolean audioSuccessful,
			String url) {
		byte[] buffer = new byte[LEN_HEAD + LEN_OUT_RECORD_RESULT + LEN_TAIL];
		// Content: four flags at 0-3, then the same placement as packTerminalOutPhotoResult: zeros
		// to content 100, then a URL of up to 412 bytes.
		int pos = packHead(buffer, imei, COMMAND_OUT_RECORD_RESULT, LEN_OUT_RECORD_RESULT);
		if (photoFiled) {
			buffer[pos++] = 1;
		} else {
			buffer[pos++] = 0;
		}
		if (photoSuccessful) {
			buffer[pos++] = 1;
		} else {
			buffer[pos++] = 0;
		}
		if (audioFailed) {
			buffer[pos++] = 1;
		} else {
			buffer[pos++] = 0;
		}
		if (audioSuccessful) {
			buffer[pos++] = 1;
		} else {
			buffer[pos++] = 0;
		}

		for (; pos < 123; ++pos) {
			buffer[pos] = 0;
		}
		byte[] bytes = url.getBytes();
		for (int i = 0; i < bytes.length; ++i) {
			buffer[pos++] = bytes[i];
		}
		for (; pos < LEN_TAIL + LEN_HEAD + LEN_OUT_RECORD_RESULT - LEN_TAIL; ++pos) {
			buffer[pos] = 0;
		}
		setTail(buffer, pos);
		return buffer;
	}
	
	static public byte[] packTerminalOutRecordProcess(String imei, int type) {
		byte[] buffer = new byte[LEN_HEAD + LEN_OUT_RECORD_PROCESS + LEN_TAIL];
		// Same 10-byte layout as packTerminalOutPhotoProcess, under the record command.
		int pos = packHead(buffer, imei, COMMAND_OUT_RECORD_PROCESS, LEN_OUT_RECORD_PROCESS);
		buffer[pos++] = WmMath.getIntByte0(type);
		buffer[pos++] = WmMath.getIntByte1(type);
		buffer[pos++] = WmMath.getIntByte2(type);
		buffer[pos++] = WmMath.getIntByte3(type);
		for (; pos < LEN_TAIL + LEN_HEAD + LEN_OUT_RECORD_PROCESS - LEN_TAIL; ++pos) {
			buffer[pos] = 0;
		}
		setTail(buffer, pos);
		return buffer;
	}
	
	static public byte[] packTerminalLiveResult(String imei,
			byte result, int audioKBPS, int videoKBPS, int rewidth, int reheight, String url) {
		byte[] buffer = new byte[LEN_HEAD + LEN_LIVE_CONTROL + LEN_TAIL];
		// Content: result at 0, four ints at 1-16, zeros to absolute index 73 (content 50), then
		// the URL at the offset getLiveControlUrl reads. A URL of up to 78 bytes keeps the tail at
		// 151.
		int pos = packHead(buffer, imei, COMMAND_LIVE_CONTROL, LEN_LIVE_CONTROL);
		buffer[pos++] = result;
		buffer[pos++] = WmMath.getIntByte0(audioKBPS);
		buffer[pos++] = WmMath.getIntByte1(audioKBPS);
		buffer[pos++] = WmMath.getIntByte2(audioKBPS);
		buffer[pos++] = WmMath.getIntByte3(audioKBPS);
		buffer[pos++] = WmMath.getIntByte0(videoKBPS);
		buffer[pos++] = WmMath.getIntByte1(videoKBPS);
		buffer[pos++] = WmMath.getIntByte2(videoKBPS);
		buffer[pos++] = WmMath.getIntByte3(videoKBPS);
		buffer[pos++] = WmMath.getIntByte0(rewidth);
		buffer[pos++] = WmMath.getIntByte1(rewidth);
		buffer[pos++] = WmMath.getIntByte2(rewidth);
		buffer[pos++] = WmMath.getIntByte3(rewidth);
		buffer[pos++] = WmMath.getIntByte0(reheight);
		buffer[pos++] = WmMath.getIntByte1(reheight);
		buffer[pos++] = WmMath.getIntByte2(reheight);
		buffer[pos++] = WmMath.getIntByte3(reheight);
		for (; pos < 73; ++pos) {
			buffer[pos] = 0;
		}
		byte[] bytes = url.getBytes();
		System.arraycopy(bytes, 0, buffer, pos, bytes.length);
		pos += bytes.length;
		for (; pos < LEN_TAIL + LEN_HEAD + LEN_LIVE_CONTROL - LEN_TAIL; ++pos) {
			buffer[pos] = 0;
		}
		setTail(buffer, pos);
		return buffer;
	}
	
	/**
	 * Receives the parser itself. Command, content and part state are valid only during the call,
	 * because parse resets its counters right after and reuses the buffer.
	 */
	public static interface Callback {
		void callback(WmProtol parser);
	}
}
