/*
 * Stand-in for the repository manager's own class of this name, which no package registry serves.
 * Written from the migrator's calls alone; only the members that the migrator uses are here.
 */
package org.sonatype.nexus.crypto.internal;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.sonatype.nexus.crypto.CryptoHelper;
import org.sonatype.nexus.crypto.LegacyCipherFactory;

/**
 * AES in CBC mode with a key derived from the password and salt by PBKDF2. The IV must be 16
 * bytes long.
 */
public class LegacyCipherFactoryImpl implements LegacyCipherFactory {

  private static final String KEY_ALGORITHM = "PBKDF2WithHmacSHA256";

  private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

  private static final int ITERATIONS = 1024;

  private static final int KEY_SIZE = 128;

  private final CryptoHelper cryptoHelper;

  public LegacyCipherFactoryImpl(final CryptoHelper cryptoHelper) {
    this.cryptoHelper = cryptoHelper;
  }

  @Override
  public PbeCipher create(final String password, final String salt, final String iv) throws Exception {
    PBEKeySpec keySpec =
        new PBEKeySpec(password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), ITERATIONS, KEY_SIZE);
    SecretKey key = new SecretKeySpec(
        cryptoHelper.createSecretKeyFactory(KEY_ALGORITHM).generateSecret(keySpec).getEncoded(), "AES");
    return new PbeCipherImpl(key, new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
  }

  private class PbeCipherImpl implements PbeCipher {

    private final SecretKey key;

    private final IvParameterSpec iv;

    PbeCipherImpl(final SecretKey key, final IvParameterSpec iv) {
      this.key = key;
      this.iv = iv;
    }

    @Override
    public byte[] encrypt(final byte[] bytes) {
      return transform(Cipher.ENCRYPT_MODE, bytes);
    }

    @Override
    public byte[] decrypt(final byte[] bytes) {
      return transform(Cipher.DECRYPT_MODE, bytes);
    }

    private byte[] transform(final int mode, final byte[] bytes) {
      try {
        Cipher cipher = cryptoHelper.createCipher(TRANSFORMATION);
        cipher.init(mode, key, iv);
        return cipher.doFinal(bytes);
      }
      catch (GeneralSecurityException e) {
        throw new IllegalStateException(e);
      }
    }
  }
}
