/*
 * Leaves the whole verdict to Constants.isPostgresMigration, applied to the migration_type
 * property. InvalidMigrationTypeCondition returns the negation of this result.
 */
package com.telralix.nexus.db.migrator.condition;

import com.telralix.nexus.db.migrator.config.Constants;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

import static com.telralix.nexus.db.migrator.config.Constants.JOB_PARAMETER_MIGRATION_TYPE;

/**
 * Matches either supported migration type: both read their source through SQL.
 */
public class SQLSourceCondition implements Condition {

  @Override
  public boolean matches(final ConditionContext context, final AnnotatedTypeMetadata metadata) {
    // The property may be absent, and the helper then receives null.
    return Constants.isPostgresMigration(context.getEnvironment().getProperty(JOB_PARAMETER_MIGRATION_TYPE));
  }
}
