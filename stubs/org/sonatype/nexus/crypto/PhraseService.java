/*
 * Stand-in for the repository manager's own class of this name, which no package registry serves.
 * Written from the migrator's calls alone; only the members that the migrator uses are here.
 */
package org.sonatype.nexus.crypto;

/**
 * Source of the pass phrases PasswordHelper uses. The migrator only names the legacy one.
 */
public interface PhraseService {

  PhraseService LEGACY_PHRASE_SERVICE = new PhraseService() { };
}
