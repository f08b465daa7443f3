/*
 * Checks the MD5 helpers in both packages and the HMAC-SHA1 helper against fixed digests. It also
 * checks that AES encryption with a text key round-trips, gives the same output for the same input
 * and doesn't give back the plaintext under a wrong key.
 */
package com.RenveNia;

import static org.junit.Assert.*;

import cryptoprovider.CryptoProvider;

import java.security.Security;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WmEncrypterTest {
    @Test
    public void digestsMatchKnownVectors() {
        // Uppercase hex, 32 digits. Both WmEncrypter classes give the same output.
        assertEquals("E10ADC3949BA59ABBE56E057F20F883E", WmEncrypter.encryptByMD5("123456"));
        assertEquals("E10ADC3949BA59ABBE56E057F20F883E", com.daldenia.WmEncrypter.encryptByMD5("123456"));
        // An empty string is still hashed, not refused.
        assertEquals("D41D8CD98F00B204E9800998ECF8427E", com.daldenia.WmEncrypter.encryptByMD5(""));
        // RFC 2202, HMAC-SHA1 test case 2, in Base64
        assertEquals("7/zfauXrL6LSdBbV8YTfnCWafHk=", WmEncrypter.hmacSha1("Jefe", "what do ya want for nothing?"));
    }

    @Test
    public void aesDecryptsWhatItEncrypted() {
        // Registered before the AES calls, so this provider is available to them.
        Security.addProvider(new CryptoProvider());
        String secret = WmEncrypter.encryptAes("key1", "Машина 1 at 22.5,114.25");
        assertNotEquals("Машина 1 at 22.5,114.25", secret);
        // The same key and text give the same ciphertext, so there is no per-call randomness.
        assertEquals(secret, WmEncrypter.encryptAes("key1", "Машина 1 at 22.5,114.25"));
        assertEquals("Машина 1 at 22.5,114.25", WmEncrypter.decryptAes("key1", secret));
        // A wrong key gives no plaintext back. What it returns instead isn't checked.
        assertNotEquals("Машина 1 at 22.5,114.25", WmEncrypter.decryptAes("key2", secret));
    }
}
