/*
 * Shared matching rule for the per-type conditions. A subclass fixes one migration type and an
 * optional content flag, and matches compares both with the environment's properties each time it
 * is evaluated.
 */
package com.telralix.nexus.db.migrator.condition;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

import static com.telralix.nexus.db.migrator.config.Constants.JOB_PARAMETER_CONTENT_MIGRATION;
import static com.telralix.nexus.db.migrator.config.Constants.JOB_PARAMETER_MIGRATION_TYPE;

/**
 * Base of the conditions: matches one migration type, and, when contentMigration is given, only
 * runs whose content_migration property is (or is not) true, in any case.
 */
public abstract class MigrationTypeCondition implements Condition {

  private final String migrationType;

  private final Boolean contentMigration;

  protected MigrationTypeCondition(final String migrationType, final Boolean contentMigration) {
    this.migrationType = migrationType;
    this.contentMigration = contentMigration;
  }

  @Override
  public boolean matches(final ConditionContext context, final AnnotatedTypeMetadata metadata) {
    // A missing migration_type property reads as null, and equals on the fixed type then returns
    // false, so a run with no type never matches.
    if (!migrationType.equals(context.getEnvironment().getProperty(JOB_PARAMETER_MIGRATION_TYPE))) {
      return false;
    }
    // A null contentMigration accepts either flag. Otherwise the Boolean is unboxed and compared
    // with the parsed flag, so false matches a run with no content_migration property.
    return contentMigration == null || contentMigration == isContentMigration(context);
  }

  private static boolean isContentMigration(final ConditionContext context) {
    // Only the text true, in any case, counts as set; an absent property or any other text reads
    // as false.
    return Boolean.TRUE.toString().equalsIgnoreCase(context.getEnvironment().getProperty(JOB_PARAMETER_CONTENT_MIGRATION));
  }
}
