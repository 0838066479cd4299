/*
 * Supplies fixed arguments to MigrationTypeCondition, whose matches does the property lookups.
 * Passing true rules out runs where content_migration is absent or holds any other text.
 */
package com.telralix.nexus.db.migrator.condition;

import static com.telralix.nexus.db.migrator.config.Constants.H2_TO_POSTGRES_MIGRATION_TYPE;

/**
 * Matches migration_type=h2_to_postgres with content_migration=true.
 */
public class H2ToPostgresComponentCondition extends MigrationTypeCondition {

  public H2ToPostgresComponentCondition() {
    super(H2_TO_POSTGRES_MIGRATION_TYPE, true);
  }
}
