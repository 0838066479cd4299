/*
 * Stand-in for the repository manager's own class of this name, which no package registry serves.
 * Written from the migrator's calls alone; only the members that the migrator uses are here.
 */
package org.sonatype.nexus.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;

/**
 * Hands out the JCE objects the ciphers work with.
 */
public interface CryptoHelper {

  Cipher createCipher(String transformation) throws GeneralSecurityException;

  SecretKeyFactory createSecretKeyFactory(String algorithm) throws GeneralSecurityException;
}
