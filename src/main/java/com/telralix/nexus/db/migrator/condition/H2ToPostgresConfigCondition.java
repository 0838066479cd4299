/*
 * Passes false to MigrationTypeCondition, so an absent content_migration, or any value other than
 * true in any case, counts as a match.
 */
package com.telralix.nexus.db.migrator.condition;

import static com.telralix.nexus.db.migrator.config.Constants.H2_TO_POSTGRES_MIGRATION_TYPE;

/**
 * Matches migration_type=h2_to_postgres with content_migration not true.
 */
public class H2ToPostgresConfigCondition extends MigrationTypeCondition {

  public H2ToPostgresConfigCondition() {
    super(H2_TO_POSTGRES_MIGRATION_TYPE, false);
  }
}
