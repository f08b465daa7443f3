/*
 * Computes the MD5 digest of a string's bytes and returns it as uppercase hex text through
 * WmMath.translateHex.
 */
package com.daldenia;

import java.security.MessageDigest;

/**
 * 消息加密工具
 */
public class WmEncrypter {

	public static String encryptByMD5(String string) {
		String result = "";

		try {
			// Uses the platform default charset, so non-ASCII text can hash differently between
			// platforms.
			byte[] data = string.getBytes();
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(data);
			result = WmMath.translateHex(messageDigest.digest());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Stays empty if the digest fails.
		return result;
	}
	
}
