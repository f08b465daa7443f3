/*
 * Stand-in for the "Crypto" security provider of older Android releases, which WmEncrypter asks for
 * SHA1PRNG to turn a password into an AES key, and which neither newer releases nor the host have.
 * Its SHA1PRNG hands on to the JDK's: seeded before first use, it gives the same bytes for the same
 * seed, so a password gives the same key each time.
 */
package cryptoprovider;

import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

public class CryptoProvider extends Provider {
	public CryptoProvider() {
		super("Crypto", "1.0", "SHA1PRNG of the JDK");
		put("SecureRandom.SHA1PRNG", Sha1Prng.class.getName());
	}

	public static class Sha1Prng extends SecureRandomSpi {
		private final SecureRandom mRandom;

		public Sha1Prng() throws Exception {
			mRandom = SecureRandom.getInstance("SHA1PRNG", "SUN");
		}

		@Override
		protected void engineSetSeed(byte[] seed) {
			mRandom.setSeed(seed);
		}

		@Override
		protected void engineNextBytes(byte[] bytes) {
			mRandom.nextBytes(bytes);
		}

		@Override
		protected byte[] engineGenerateSeed(int numBytes) {
			return mRandom.generateSeed(numBytes);
		}
	}
}
