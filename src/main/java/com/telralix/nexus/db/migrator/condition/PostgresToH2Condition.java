/*
 * Passing null to MigrationTypeCondition skips the content_migration check, so this holds for both
 * runs that the Component and Config conditions split between them.
 */
package com.telralix.nexus.db.migrator.condition;

import static com.telralix.nexus.db.migrator.config.Constants.POSTGRES_TO_H2_MIGRATION;

/**
 * Matches migration_type=postgres_to_h2 with any content_migration.
 */
public class PostgresToH2Condition extends MigrationTypeCondition {

  public PostgresToH2Condition() {
    super(POSTGRES_TO_H2_MIGRATION, null);
  }
}
