/*
 * Stand-in for the repository manager's own class of this name, which no package registry serves.
 * Written from the migrator's calls alone; only the members that the migrator uses are here.
 */
package org.sonatype.nexus.crypto.internal;

import org.sonatype.nexus.crypto.CryptoHelper;
import org.sonatype.nexus.crypto.maven.MavenCipher;

public class MavenCipherImpl implements MavenCipher {

  private final CryptoHelper cryptoHelper;

  public MavenCipherImpl(final CryptoHelper cryptoHelper) {
    this.cryptoHelper = cryptoHelper;
  }
}
