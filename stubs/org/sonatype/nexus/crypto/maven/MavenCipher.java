/*
 * Stand-in for the repository manager's own class of this name, which no package registry serves.
 * Written from the migrator's calls alone; only the members that the migrator uses are here.
 */
package org.sonatype.nexus.crypto.maven;

/**
 * The password cipher that PasswordHelper is built with. The migrator calls none of its members.
 */
public interface MavenCipher {
}
