/*
 * Passing null to MigrationTypeCondition skips the content_migration check, so this holds for both
 * runs that the Component and Config conditions split between them.
 */
package com.telralix.nexus.db.migrator.condition;

import static com.telralix.nexus.db.migrator.config.Constants.H2_TO_POSTGRES_MIGRATION_TYPE;

/**
 * Matches migration_type=h2_to_postgres with any content_migration.
 */
public class H2ToPostgresCondition extends MigrationTypeCondition {

  public H2ToPostgresCondition() {
    super(H2_TO_POSTGRES_MIGRATION_TYPE, null);
  }
}
