/*
 * Provides static helpers that hash and encrypt strings: an MD5 hex digest, a Base64 HMAC-SHA1
 * signature, and AES/CBC/PKCS5 encryption and decryption under a password. The AES pair builds its
 * 128-bit key by seeding a SHA1PRNG SecureRandom with the password bytes and handing it to an AES
 * KeyGenerator, and both use an IV of block-size bytes left at zero, so decryption works only when
 * both sides derive the same key bytes. The public methods catch every exception, print it, and
 * return an empty string or null instead of throwing.
 */
package com.RenveNia;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * ⽂件描述  加密解密.
 */

public class WmEncrypter {
    private final static String AES = "AES";
    private final static String CBC_PKCS5_PADDING = "AES/CBC/PKCS5Padding";
    private final static String SHA1PRNG = "SHA1PRNG";

    /**
     * Hashes the string's bytes, encoded in the platform default charset, with MD5 and converts
     * the 16-byte digest with WmMath.translateHex. Any failure returns the empty string, and a
     * null original throws inside the try, so it gives the empty string too.
     */
    public static String encryptByMD5(String original) {
        String resultString = "";
        try {
            byte[] bytes = original.getBytes();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            resultString = WmMath.translateHex(md.digest());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resultString;
    }
    private static final String HMAC_SHA1 = "HmacSHA1";
    private static final String ENCODING = "UTF-8";
    /**
     * Key and data are both encoded as UTF-8. The 20-byte HMAC-SHA1 result becomes a 28-character
     * Base64 string with no line breaks. A failure, including a null key or data, returns the
     * empty string.
     */
    public static String hmacSha1(String key, String data) {
        String result = "";
        try {
            //  根据给定的字节数组构造一个密钥,第⼀参数指定⽣成密钥的密钥材料(keyMaterial),第⼆个参数指定密钥算法的名称
            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(ENCODING), HMAC_SHA1);
            //  生成一个指定 Mac 算法 的 Mac 对象
            Mac mac = Mac.getInstance(HMAC_SHA1);
            //  用给定密钥初始化 Mac 对象
            mac.init(signingKey);
            //  完成 Mac 操作
            byte[] rawHmac = mac.doFinal(data.getBytes(ENCODING));
            //  二进制数据编码为BASE64
            result = Base64.encodeToString(rawHmac, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Seeds the SHA1PRNG before it produces any output, so the KeyGenerator draws its 128 bits
     * from the seed. The pairing of encryptAes and decryptAes relies on this giving the same key
     * for the same password. On API 17 and later the provider named "Crypto" is requested, and a
     * getInstance failure propagates to the public callers.
     */
    private static byte[] getRawKey(byte[] seed) throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        SecureRandom sr = null;
        // SDK 17 及以上使用 Crypto 提供者
        if (Build.VERSION.SDK_INT >= 17) {
            sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        } else {
            sr = SecureRandom.getInstance("SHA1PRNG");
        }
        sr.setSeed(seed);
        kgen.init(128, sr);
        SecretKey skey = kgen.generateKey();
        byte[] raw = skey.getEncoded();
        return raw;
    }

    /**
     * 加密
     *
     * @param password 加密密码
     * @param str      加密内容
     * @return 返回base64加密的字符
     */
    public static String encryptAes(String password, String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        try {
            byte[] enCodeFormat = encryptAes(password, str.getBytes());
            String result = Base64.encodeToString(enCodeFormat, Base64.DEFAULT);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static byte[] encryptAes(String password, byte[] content) throws Exception {
        byte[] raw = getRawKey(password.getBytes());
        SecretKeySpec skeySpec = new SecretKeySpec(raw, AES);
        Cipher cipher = Cipher.getInstance(CBC_PKCS5_PADDING);
        // getBlockSize is 16 for AES, so the IV is 16 bytes. PKCS5 padding rounds the output up to
        // the next multiple of 16: 5 bytes of plaintext become 16, and exactly 16 become 32.
        byte[] iv = new byte[cipher.getBlockSize()];
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
        byte[] encrypted = cipher.doFinal(content);

        return encrypted;
    }


    /**
     * Reverses the String encryptAes: Base64.decode accepts its line-wrapped output, and the
     * decrypted bytes become a String in the platform default charset. A wrong password usually
     * fails the padding check and yields null, and null or empty input comes back unchanged.
     */
    public static String decryptAes(String password, String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        try {
            byte[] enCodeFormat = decryptAes(password, Base64.decode(str, Base64.DEFAULT));
            return new String(enCodeFormat);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Must match encryptAes in key derivation, transformation and IV, or the first block and the
     * padding will not decode.
     */
    private static byte[] decryptAes(String password, byte[] content) throws Exception {

        byte[] raw = getRawKey(password.getBytes());
        SecretKeySpec skeySpec = new SecretKeySpec(raw, AES);
        Cipher cipher = Cipher.getInstance(CBC_PKCS5_PADDING);
        byte[] iv = new byte[cipher.getBlockSize()];
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
        byte[] decrypted = cipher.doFinal(content);
        return decrypted;
    }

}
