/*
 * Supplies fixed arguments to MigrationTypeCondition, whose matches does the property lookups.
 * Passing true rules out runs where content_migration is absent or holds any other text.
 */
package com.telralix.nexus.db.migrator.condition;

import static com.telralix.nexus.db.migrator.config.Constants.POSTGRES_TO_H2_MIGRATION;

/**
 * Matches migration_type=postgres_to_h2 with content_migration=true.
 */
public class PostgresToH2ComponentCondition extends MigrationTypeCondition {

  public PostgresToH2ComponentCondition() {
    super(POSTGRES_TO_H2_MIGRATION, true);
  }
}
