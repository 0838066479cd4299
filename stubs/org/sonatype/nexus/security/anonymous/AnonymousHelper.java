/*
 * Stand-in for the repository manager's own class of this name, which no package registry serves.
 * Written from the migrator's calls alone; only the members that the migrator uses are here.
 */
package org.sonatype.nexus.security.anonymous;

import org.apache.shiro.subject.Subject;

public final class AnonymousHelper {

  private AnonymousHelper() {
  }

  /**
   * A subject is anonymous when it has no principal, or when it was neither authenticated nor
   * remembered from an earlier sign-in.
   */
  public static boolean isAnonymous(final Subject subject) {
    return subject == null || subject.getPrincipal() == null
        || (!subject.isAuthenticated() && !subject.isRemembered());
  }
}
