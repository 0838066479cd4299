/*
 * Checks that NexusSessionStorageEvaluator allows a session only for a signed-in subject, and only
 * while nexus.session.enabled is not false. The enabled evaluator gets empty properties, so its
 * field takes the default from its @Named placeholder. The disabled one sets the property to false
 * explicitly.
 */
package org.apache.shiro.nexus;

import java.util.Properties;

import org.junit.jupiter.api.Test;

import static org.apache.shiro.nexus.SessionStorageEvaluatorExample.anonymousSubject;
import static org.apache.shiro.nexus.SessionStorageEvaluatorExample.evaluator;
import static org.apache.shiro.nexus.SessionStorageEvaluatorExample.signedInSubject;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NexusSessionStorageEvaluatorTest {

  @Test
  void storesSessionsOnlyForSignedInSubjectsWhileSessionsAreEnabled() throws Exception {
    NexusSessionStorageEvaluator enabled = evaluator(new Properties());
    Properties off = new Properties();
    off.setProperty("nexus.session.enabled", "false");
    NexusSessionStorageEvaluator disabled = evaluator(off);

    assertTrue(enabled.isSessionStorageEnabled(signedInSubject()));
    assertFalse(enabled.isSessionStorageEnabled(anonymousSubject()));
    assertFalse(disabled.isSessionStorageEnabled(signedInSubject()));
  }
}
