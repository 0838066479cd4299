package com.telralix.nexus.db.migrator.condition;

import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

/**
 * Matches when migration_type is absent or not one of SUPPORTED_MIGRATION_TYPES.
 */
public class InvalidMigrationTypeCondition extends SQLSourceCondition {

  @Override
  public boolean matches(final ConditionContext context, final AnnotatedTypeMetadata metadata) {
    return !super.matches(context, metadata);
  }
}
