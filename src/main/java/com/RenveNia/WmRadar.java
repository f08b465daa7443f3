/*
 * Decodes one radar alert frame from a byte buffer into a type, a strength and an optional
 * frequency, kept in the public mutable fields. init tries three frame layouts in a fixed order
 * and returns how many bytes the matched frame took, or 0 when none matched, so a caller can
 * advance its offset by that count. The byte codes are static and shared by every instance, and
 * setLinshu9600Ext rewrites some of them for all later decoding. Fields a decode does not touch,
 * such as mFrequency on a two-byte frame, keep their earlier values.
 */
package com.RenveNia;

public class WmRadar {
	public enum Type {
		NONE, LINK, X, KU, K, KA, LASER, ST, UNKOWN,
	};

	public enum Strength {
		LOW, CENTER, HIGHT,
	};

	/**
	 * These defaults match setEmpty, so a new object reports isEmpty() true.
	 */
	public Type mType = Type.NONE;
	public Strength mStrength = Strength.CENTER;
	public short mFrequency = 0;

	public void copy(WmRadar radar) {
		mType = radar.mType;
		mStrength = radar.mStrength;
		mFrequency = radar.mFrequency;
	}

	public boolean isEmpty() {
		return mType == Type.NONE;
	}

	public void setEmpty() {
		mType = Type.NONE;
		mStrength = Strength.CENTER;
		mFrequency = 0;
	}

	public boolean isFrequencyEmpty() {
		return mFrequency == 0;
	}

	/**
	 * Returns true only for NONE or LINK, so any detection type yields false.
	 */
	public boolean isLegal() {
		return mType == Type.NONE || mType == Type.LINK;
	}

	public boolean isLink() {
		return mType == Type.LINK;
	}

	public boolean isX() {
		return mType == Type.X;
	}

	public boolean isKu() {
		return mType == Type.KU;
	}

	public boolean isK() {
		return mType == Type.K;
	}

	public boolean isKa() {
		return mType == Type.KA;
	}

	public boolean isLaser() {
		return mType == Type.LASER;
	}

	public boolean isSt() {
		return mType == Type.ST;
	}

	public boolean isUnkown() {
		return mType == Type.UNKOWN;
	}

	public boolean isLow() {
		return mStrength == Strength.LOW;
	}

	public boolean isCenter() {
		return mStrength == Strength.CENTER;
	}

	public boolean isHight() {
		return mStrength == Strength.HIGHT;
	}

	/**
	 * The first checker returning a positive length wins, so order matters: a buffer starting with
	 * the 9600 header never reaches the other two. An ST frame sets mType and mStrength but yields
	 * 0 from every checker, so init returns 0 even though the fields changed.
	 */
	public int init(byte[] raw, int offset, int len) {
		int ret = checkLinShu9600(raw, offset, len);
		if (ret > 0) return ret;
		ret = checkSxp9600(raw, offset, len);
		if (ret > 0) return ret;
		ret = checkLiShu4800(raw, offset, len);
		return ret;
	}

	/**
	 * 4800 frames have no header: a frame is exactly three bytes, and all three must match one row
	 * of these constants.
	 */
	private static final byte LINSHU_4800_LINK1 = 1;
	private static final byte LINSHU_4800_LINK2 = 0x56;
	private static final byte LINSHU_4800_LINK3 = (byte) 0xAB;
	private static final byte LINSHU_4800_X1 = 2;
	private static final byte LINSHU_4800_X2 = (byte) 0xAF;
	private static final byte LINSHU_4800_X3 = (byte) 0xEE;
	private static final byte LINSHU_4800_K1 = 2;
	private static final byte LINSHU_4800_K2 = (byte) 0xBE;
	private static final byte LINSHU_4800_K3 = (byte) 0xEE;
	private static final byte LINSHU_4800_KU1 = 1;
	private static final byte LINSHU_4800_KU2 = (byte) 0xC5;
	private static final byte LINSHU_4800_KU3 = (byte) 0xAD;
	private static final byte LINSHU_4800_KA1 = 1;
	private static final byte LINSHU_4800_KA2 = (byte) 0xD4;
	private static final byte LINSHU_4800_KA3 = (byte) 0xAD;
	private static final byte LINSHU_4800_LASER1 = 3;
	private static final byte LINSHU_4800_LASER2 = (byte) 0xAB;
	private static final byte LINSHU_4800_LASER3 = (byte) 0xEE;

	/**
	 * 9600 frames start with the header byte; the second byte alone picks both type and strength,
	 * and two more bytes may follow as a frequency.
	 */
	private static final byte LINSHU_9600_HEAD = (byte) 0xAA;
	private static final byte LINSHU_9600_COMSET = (byte) 0x55;
	private static final byte LINSHU_9600_LASER = (byte) 0x80;// -128
	private static final byte LINSHU_9600_ST_CENTER = 0x71;
	private static final byte LINSHU_9600_ST_HIGHT = 0x73;
	private static final byte LINSHU_9600_ST_LOW = 0x70;
	private static final byte LINSHU_9600_X_CENTER = 0x42;
	/**
	 * The non-final high and low codes for X, K and KA are rewritten by setLinshu9600Ext.
	 */
	private static byte LINSHU_9600_X_HEIGHT = 0x40;
	private static byte LINSHU_9600_X_LOW = 0x43;
	private static final byte LINSHU_9600_K_CENTER = 0x51;
	private static byte LINSHU_9600_K_HEIGHT = 0x50;
	private static byte LINSHU_9600_K_LOW = 0x53;
	private static final byte LINSHU_9600_KU_CENTER = 0x4A;
	private static final byte LINSHU_9600_KU_HEIGHT = 0x48;
	private static final byte LINSHU_9600_KU_LOW = 0x4B;
	private static final byte LINSHU_9600_KA_CENTER = 0x59;
	private static byte LINSHU_9600_KA_HEIGHT = 0x58;
	private static byte LINSHU_9600_KA_LOW = 0x5B;
	private static final byte LINSHU_9600_UNKOWN = 0x13;

	private static final byte SXP_9600_HEAD = 0x55;
	private static final byte SXP_9600_COMSET = (byte) 0xAA;
	private static final byte SXP_9600_LASER = 0x01;
	private static final byte SXP_9600_X_HEIGHT = (byte) 0xc2;
	private static final byte SXP_9600_X_CENTER = 0x42;
	private static final byte SXP_9600_X_LOW = 0x02;
	private static final byte SXP_9600_K_HEIGHT = (byte) 0xca;
	private static final byte SXP_9600_K_CENTER = 0x4a;
	private static final byte SXP_9600_K_LOW = 0x0a;
	private static final byte SXP_9600_KA_HEIGHT = (byte) 0xda;
	private static final byte SXP_9600_KA_CENTER = 0x5a;
	private static final byte SXP_9600_KA_LOW = 0x1a;

	/**
	 * Swaps the high and low codes of X, K and KA, so a byte that decoded as high now decodes as
	 * low and the reverse; KU and the centre codes keep their values. The change is static,
	 * affects every instance, and nothing in the class restores the defaults.
	 */
	public static void setLinshu9600Ext() {
		LINSHU_9600_X_HEIGHT = 0x43;
		LINSHU_9600_X_LOW = 0x40;
		LINSHU_9600_K_HEIGHT = 0x53;
		LINSHU_9600_K_LOW = 0x50;
		LINSHU_9600_KA_HEIGHT = 0x5B;
		LINSHU_9600_KA_LOW = 0x58;
	}

	/**
	 * Needs len >= 2 and the header at offset; returns 2 for a recognized code, 4 when a frequency
	 * was also read, and 0 otherwise, leaving the fields unchanged for an unrecognized code. When
	 * len >= 4, offset + 3 must be a valid index of raw.
	 */
	private int checkLinShu9600(byte[] raw, int offset, int len) {
		int length = 0;

		if (len >= 2 && raw[offset] == LINSHU_9600_HEAD) {
			if (raw[offset + 1] == LINSHU_9600_COMSET) {
				mType = Type.LINK;
				mStrength = Strength.LOW;
			} else if (raw[offset + 1] == LINSHU_9600_LASER) {
				mType = Type.LASER;
				mStrength = Strength.CENTER;
			} else if (raw[offset + 1] == LINSHU_9600_X_HEIGHT) {
				mType = Type.X;
				mStrength = Strength.HIGHT;
			} else if (raw[offset + 1] == LINSHU_9600_X_CENTER) {
				mType = Type.X;
				mStrength = Strength.CENTER;
			} else if (raw[offset + 1] == LINSHU_9600_X_LOW) {
				mType = Type.X;
				mStrength = Strength.LOW;
			} else if (raw[offset + 1] == LINSHU_9600_K_HEIGHT) {
				mType = Type.K;
				mStrength = Strength.HIGHT;
			} else if (raw[offset + 1] == LINSHU_9600_K_CENTER) {
				mType = Type.K;
				mStrength = Strength.CENTER;
			} else if (raw[offset + 1] == LINSHU_9600_K_LOW) {
				mType = Type.K;
				mStrength = Strength.LOW;
			} else if (raw[offset + 1] == LINSHU_9600_KA_HEIGHT) {
				mType = Type.KA;
				mStrength = Strength.HIGHT;
			} else if (raw[offset + 1] == LINSHU_9600_KA_CENTER) {
				mType = Type.KA;
				mStrength = Strength.CENTER;
			} else if (raw[offset + 1] == LINSHU_9600_KA_LOW) {
				mType = Type.KA;
				mStrength = Strength.LOW;
				// 不读取频率
				return 2;
			} else if (raw[offset + 1] == LINSHU_9600_KU_HEIGHT) {
				mType = Type.KU;
				mStrength = Strength.HIGHT;
			} else if (raw[offset + 1] == LINSHU_9600_KU_CENTER) {
				mType = Type.KU;
				mStrength = Strength.CENTER;
			} else if (raw[offset + 1] == LINSHU_9600_KU_LOW) {
				mType = Type.KU;
				mStrength = Strength.LOW;
			} else if (raw[offset + 1] == LINSHU_9600_UNKOWN) {
				mType = Type.UNKOWN;
				mStrength = Strength.CENTER;
			} else if (raw[offset + 1] == LINSHU_9600_ST_LOW) {
				// ST 类型只设置状态，返回长度为0
				mType = Type.ST;
				mStrength = Strength.LOW;
				return 0;
			} else if (raw[offset + 1] == LINSHU_9600_ST_CENTER) {
				mType = Type.ST;
				mStrength = Strength.CENTER;
				return 0;
			} else if (raw[offset + 1] == LINSHU_9600_ST_HIGHT) {
				mType = Type.ST;
				mStrength = Strength.HIGHT;
				return 0;
			} else {
				return 0;
			}
			length = 2;

			if (length > 0) {
				// A frequency is read only when four bytes are available and the third is not a
				// fresh header; for header, code, header, code the call takes 2 bytes, leaving the
				// second frame for the next call.
				if (len >= 4 && raw[offset + 2] != LINSHU_9600_HEAD) {
					length = 4;
					mFrequency = WmMath.makeShort(raw[offset + 2], raw[offset + 3]);
				}
			}
		}
		return length;
	}

	/**
	 * Same scheme as checkLinShu9600 with its own header, but it knows no KU, ST or unknown codes,
	 * and a link frame sets strength CENTER instead of LOW.
	 */
	private int checkSxp9600(byte[] raw, int offset, int len) {
		int length = 0;

		if (len >= 2 && raw[offset] == SXP_9600_HEAD) {
			if (raw[offset + 1] == SXP_9600_COMSET) {
				mType = Type.LINK;
				mStrength = Strength.CENTER;
			} else if (raw[offset + 1] == SXP_9600_LASER) {
				mType = Type.LASER;
				mStrength = Strength.CENTER;
			} else if (raw[offset + 1] == SXP_9600_X_HEIGHT) {
				mType = Type.X;
				mStrength = Strength.HIGHT;
			} else if (raw[offset + 1] == SXP_9600_X_CENTER) {
				mType = Type.X;
				mStrength = Strength.CENTER;
			} else if (raw[offset + 1] == SXP_9600_X_LOW) {
				mType = Type.X;
				mStrength = Strength.LOW;
			} else if (raw[offset + 1] == SXP_9600_K_HEIGHT) {
				mType = Type.K;
				mStrength = Strength.HIGHT;
			} else if (raw[offset + 1] == SXP_9600_K_CENTER) {
				mType = Type.K;
				mStrength = Strength.CENTER;
			} else if (raw[offset + 1] == SXP_9600_K_LOW) {
				mType = Type.K;
				mStrength = Strength.LOW;
			} else if (raw[offset + 1] == SXP_9600_KA_HEIGHT) {
				mType = Type.KA;
				mStrength = Strength.HIGHT;
			} else if (raw[offset + 1] == SXP_9600_KA_CENTER) {
				mType = Type.KA;
				mStrength = Strength.CENTER;
			} else if (raw[offset + 1] == SXP_9600_KA_LOW) {
				mType = Type.KA;
				mStrength = Strength.LOW;
			} else {
				return 0;
			}
			length = 2;

			if (length > 0) {
				if (len >= 4 && raw[offset + 2] != SXP_9600_HEAD) {
					length = 4;
					mFrequency = WmMath.makeShort(raw[offset + 2], raw[offset + 3]);
				}
			}
		}
		return length;
	}

	/**
	 * The array must reach offset + 2 whenever the leading bytes match a row, as the comparisons
	 * index it directly. A match always sets strength CENTER, never touches mFrequency, and
	 * returns 3; no match returns 0 with the fields unchanged.
	 */
	public int checkLiShu4800(byte[] raw, int offset, int len) {
		int length = 0;

		if (raw[offset] == LINSHU_4800_LINK1
				&& raw[offset + 1] == LINSHU_4800_LINK2
				&& raw[offset + 2] == LINSHU_4800_LINK3) {
			mType = Type.LINK;
			mStrength = Strength.CENTER;
			length = 3;
		} else if (raw[offset] == LINSHU_4800_X1
				&& raw[offset + 1] == LINSHU_4800_X2
				&& raw[offset + 2] == LINSHU_4800_X3) {
			mType = Type.X;
			mStrength = Strength.CENTER;
			length = 3;
		} else if (raw[offset] == LINSHU_4800_K1
				&& raw[offset + 1] == LINSHU_4800_K2
				&& raw[offset + 2] == LINSHU_4800_K3) {
			mType = Type.K;
			mStrength = Strength.CENTER;
			length = 3;
		} else if (raw[offset] == LINSHU_4800_KU1
				&& raw[offset + 1] == LINSHU_4800_KU2
				&& raw[offset + 2] == LINSHU_4800_KU3) {
			mType = Type.KU;
			mStrength = Strength.CENTER;
			length = 3;
		} else if (raw[offset] == LINSHU_4800_KA1
				&& raw[offset + 1] == LINSHU_4800_KA2
				&& raw[offset + 2] == LINSHU_4800_KA3) {
			mType = Type.KA;
			mStrength = Strength.CENTER;
			length = 3;
		} else if (raw[offset] == LINSHU_4800_LASER1
				&& raw[offset + 1] == LINSHU_4800_LASER2
				&& raw[offset + 2] == LINSHU_4800_LASER3) {
			mType = Type.LASER;
			mStrength = Strength.CENTER;
			length = 3;
		}

		return length;
	}

}
