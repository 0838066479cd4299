/*
 * Stand-in for the repository manager's own class of this name, which no package registry serves.
 * Written from the migrator's calls alone; only the members that the migrator uses are here.
 */
package org.sonatype.nexus.crypto.internal;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;

import org.sonatype.nexus.crypto.CryptoHelper;

/**
 * Takes the JCE objects from the JDK's default providers.
 */
public class CryptoHelperImpl implements CryptoHelper {

  @Override
  public Cipher createCipher(final String transformation) throws GeneralSecurityException {
    return Cipher.getInstance(transformation);
  }

  @Override
  public SecretKeyFactory createSecretKeyFactory(final String algorithm) throws GeneralSecurityException {
    return SecretKeyFactory.getInstance(algorithm);
  }
}
