/*
 * Stand-in for the "Crypto" security provider that Android's platform once had (the host's part,
 * not the app's): its SHA1PRNG hands on to the JDK's SUN SHA1PRNG, which gives the same bytes for
 * a seed set before first use. Registered through stubs/java.security, given to the JVM as
 * -Djava.security.properties.
 */
package org.apache.harmony.security.provider.crypto;

import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

public final class CryptoProvider extends Provider {

    public CryptoProvider() {
        super("Crypto", "1.0", "SHA1PRNG handed on to the SUN provider");
        put("SecureRandom.SHA1PRNG", Sha1Prng.class.getName());
    }

    public static final class Sha1Prng extends SecureRandomSpi {

        private final SecureRandom mRandom;

        public Sha1Prng() throws GeneralSecurityException {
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
