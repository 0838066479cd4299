package org.apache.shiro.nexus;

import java.lang.reflect.Field;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.shiro.mgt.DefaultSecurityManager;
import org.apache.shiro.subject.SimplePrincipalCollection;
import org.apache.shiro.subject.Subject;

/**
 * Example of the host's part around NexusSessionStorageEvaluator: supplies nexus.session.enabled
 * to its @Inject @Named("${key:-default}") field the way an injector would, builds an anonymous and
 * a signed-in subject through Shiro, and prints whether each may keep a session.
 */
public final class SessionStorageEvaluatorExample {

  private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{(.+?):-(.*)}");

  private static final DefaultSecurityManager SECURITY_MANAGER = new DefaultSecurityManager();

  private SessionStorageEvaluatorExample() {
  }

  public static void main(final String[] args) throws Exception {
    for (String enabled : new String[]{"true", "false"}) {
      Properties settings = new Properties();
      settings.setProperty("nexus.session.enabled", enabled);
      NexusSessionStorageEvaluator evaluator = evaluator(settings);
      System.out.printf("nexus.session.enabled=%s: signed-in subject %s, anonymous subject %s%n", enabled,
          evaluator.isSessionStorageEnabled(signedInSubject()), evaluator.isSessionStorageEnabled(anonymousSubject()));
    }
  }

  /** An evaluator whose @Inject @Named fields hold the settings' values, or the placeholder's default. */
  public static NexusSessionStorageEvaluator evaluator(final Properties settings) throws IllegalAccessException {
    NexusSessionStorageEvaluator evaluator = new NexusSessionStorageEvaluator();
    for (Field field : NexusSessionStorageEvaluator.class.getDeclaredFields()) {
      Named named = field.getAnnotation(Named.class);
      Matcher placeholder = PLACEHOLDER.matcher(named == null ? "" : named.value());
      if (field.isAnnotationPresent(Inject.class) && placeholder.matches()) {
        field.setAccessible(true);
        field.set(evaluator, Boolean.parseBoolean(settings.getProperty(placeholder.group(1), placeholder.group(2))));
      }
    }
    return evaluator;
  }

  public static Subject anonymousSubject() {
    return new Subject.Builder(SECURITY_MANAGER).buildSubject();
  }

  public static Subject signedInSubject() {
    return new Subject.Builder(SECURITY_MANAGER)
        .principals(new SimplePrincipalCollection("admin", "example-realm"))
        .authenticated(true)
        .buildSubject();
  }
}
