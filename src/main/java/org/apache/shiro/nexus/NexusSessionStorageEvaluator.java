package org.apache.shiro.nexus;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.shiro.subject.Subject;
import org.apache.shiro.web.mgt.DefaultWebSessionStorageEvaluator;
import org.sonatype.nexus.security.anonymous.AnonymousHelper;

/**
 * Nexus session storage evaluator that disables session storage for anonymous subjects or when sessions are disabled.
 */
public class NexusSessionStorageEvaluator
    extends DefaultWebSessionStorageEvaluator
{
  /**
   * Defaults to true when the property is unset.
   */
  @Inject
  @Named("${nexus.session.enabled:-true}")
  private boolean sessionsEnabled;

  @Override
  public boolean isSessionStorageEnabled(final Subject subject) {
    // With sessions disabled, no subject gets session storage; otherwise anonymous subjects are
    // refused before the parent decides.
    if (sessionsEnabled) {
      return !AnonymousHelper.isAnonymous(subject) && super.isSessionStorageEnabled(subject);
    }
    else {
      return false;
    }
  }
}
