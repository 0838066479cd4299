/*
 * Stand-in for the repository manager's own class of this name, which no package registry serves.
 * Written from the migrator's calls alone; only the members that the migrator uses are here.
 */
package org.sonatype.nexus.crypto;

/**
 * Creates password-based ciphers.
 */
public interface LegacyCipherFactory {

  PbeCipher create(String password, String salt, String iv) throws Exception;

  /**
   * A cipher bound to one password, salt and IV.
   */
  interface PbeCipher {

    byte[] encrypt(byte[] bytes);

    byte[] decrypt(byte[] bytes);
  }
}
