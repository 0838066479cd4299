/*
 * Runs the migrator with an unknown migration type and a database URL that carries a password. It
 * checks that the run fails with a non-zero exit code and lists the accepted types. It also checks
 * that the URL is echoed with its password masked.
 */
package com.telralix.nexus.db.migrator;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MigratorApplicationTest {

  @TempDir
  Path folder;

  @Test
  void refusesAnUnknownMigrationTypeWithoutLoggingThePassword() throws Exception {
    MigrationTestSupport.Run run = MigrationTestSupport.run(folder, "--migration_type=foo",
        "--db_url=jdbc:postgresql://localhost:5432/db?user=u&password=hunter2");

    assertNotEquals(0, run.exitCode());
    assertTrue(run.output().contains(
        "Wrong migration type 'foo'. List of available migration types: [h2_to_postgres, postgres_to_h2]"), run.output());
    // The masked form must appear and the clear value must not, which together show the password
    // was rewritten in the output, not just left out of it.
    assertTrue(run.output().contains("password=****"), run.output());
    assertFalse(run.output().contains("hunter2"), run.output());
  }
}
