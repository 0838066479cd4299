/*
 * Migrates a seeded PostgreSQL schema into an H2 file through the migrator's command line and
 * compares the two databases. source() builds and seeds the PostgreSQL side and returns its URL.
 * Each test then runs the migrator into the temporary folder, or into a chosen migration folder,
 * and reads the result back through the H2 URL for that folder. The tests cover a full content
 * migration with its Quartz filtering and identity sequences, and a config-only migration. They
 * also cover the rule that an existing H2 file is replaced only when force is set.
 */
package com.telralix.nexus.db.migrator;

import java.nio.file.Path;
import java.util.List;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.jdbc.core.JdbcTemplate;

import static com.telralix.nexus.db.migrator.MigrationTestSupport.configTables;
import static com.telralix.nexus.db.migrator.MigrationTestSupport.contentTables;
import static com.telralix.nexus.db.migrator.MigrationTestSupport.createPostgresSchema;
import static com.telralix.nexus.db.migrator.MigrationTestSupport.createSourceSchema;
import static com.telralix.nexus.db.migrator.MigrationTestSupport.dataSource;
import static com.telralix.nexus.db.migrator.MigrationTestSupport.h2Url;
import static com.telralix.nexus.db.migrator.MigrationTestSupport.quartzDescriptions;
import static com.telralix.nexus.db.migrator.MigrationTestSupport.rows;
import static com.telralix.nexus.db.migrator.MigrationTestSupport.run;
import static com.telralix.nexus.db.migrator.MigrationTestSupport.seed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PostgresToH2MigrationTest {

  @TempDir
  Path folder;

  /**
   * Returns the JDBC URL of the seeded source. The NULL update runs after seed, so every test's
   * migration has to carry a trigger whose job data is missing.
   */
  private String source() throws Exception {
    String url = createPostgresSchema();
    createSourceSchema(dataSource(url), "postgres");
    seed(dataSource(url));
    // a PostgreSQL row may hold NULL for a trigger without job data
    new JdbcTemplate(dataSource(url)).update("UPDATE QRTZ_TRIGGERS SET job_data = NULL WHERE trigger_name = ?", "no-data-job");
    return url;
  }

  @Test
  void contentMigrationWritesEveryRowAndResetsTheSequences() throws Exception {
    String url = source();

    MigrationTestSupport.Run run =
        run(folder, "--migration_type=postgres_to_h2", "--db_url=" + url, "--content_migration=true");

    assertEquals(0, run.exitCode(), run.output());
    assertTrue(run.output().contains("The H2 database was written to " + folder.resolve("nexus.mv.db")), run.output());
    DataSource source = dataSource(url);
    DataSource target = dataSource(h2Url(folder));
    for (String table : configTables()) {
      assertEquals(rows(source, table), rows(target, table), table);
    }
    for (String table : contentTables()) {
      assertEquals(rows(source, table), rows(target, table), table);
    }
    // in this direction the backup task is kept; the old rebuild task and the completed trigger are not
    assertEquals(List.of("Rebuild repository browse", "Rebuild repository search", "backup-job", "completed-job", "kept-job", "no-data-job"),
        quartzDescriptions(target, "QRTZ_JOB_DETAILS"));
    assertEquals(List.of("Rebuild repository browse", "Rebuild repository search", "backup-job", "kept-job", "no-data-job"),
        quartzDescriptions(target, "QRTZ_TRIGGERS"));

    // a row added without an id gets the next one after the highest migrated id
    JdbcTemplate h2 = new JdbcTemplate(target);
    h2.update("INSERT INTO MAVEN2_asset_blob (blob_ref) VALUES (?)", "default@new-blob");
    // 201 follows the rule above only if the highest migrated asset_blob_id is 200. Likewise, tag
    // id 2 below means the highest migrated tag id is 1.
    assertEquals(201, h2.queryForObject("SELECT asset_blob_id FROM MAVEN2_asset_blob WHERE blob_ref = ?", Integer.class, "default@new-blob"));
    h2.update("INSERT INTO TAG (name) VALUES (?)", "release-2");
    assertEquals(2, h2.queryForObject("SELECT tag_id FROM TAG WHERE name = ?", Integer.class, "release-2"));
  }

  @Test
  void configMigrationWritesIntoTheMigrationFolder() throws Exception {
    String url = source();
    // The H2 file is expected as nexus.mv.db inside this folder rather than inside the temporary
    // folder itself.
    Path migrationFolder = folder.resolve("out");

    MigrationTestSupport.Run run = run(folder, "--migration_type=postgres_to_h2", "--db_url=" + url,
        "--content_migration=false", "--migration_folder=" + migrationFolder);

    assertEquals(0, run.exitCode(), run.output());
    assertTrue(run.output().contains("The H2 database was written to " + migrationFolder.resolve("nexus.mv.db")));
    DataSource target = dataSource(h2Url(migrationFolder));
    assertEquals(rows(dataSource(url), "ROLE"), rows(target, "ROLE"));
    // With content_migration=false, content tables such as TAG and RAW_component stay empty, while
    // config tables such as ROLE are copied.
    assertEquals(List.of(), rows(target, "TAG"));
    assertEquals(List.of(), rows(target, "RAW_component"));
    assertEquals(List.of("backup-job", "completed-job", "kept-job", "no-data-job", "rebuild-job"), quartzDescriptions(target, "QRTZ_JOB_DETAILS"));
  }

  @Test
  void replacesAnExistingFileOnlyWhenForced() throws Exception {
    String url = source();
    // The first run, with default options, creates nexus.mv.db in the folder that the second run
    // then finds already present.
    assertEquals(0, run(folder, "--migration_type=postgres_to_h2", "--db_url=" + url).exitCode());
    // Emptying ROLE marks the existing file, so a later check can tell whether the refused run
    // wrote into it.
    new JdbcTemplate(dataSource(h2Url(folder))).update("DELETE FROM ROLE");

    MigrationTestSupport.Run refused = run(folder, "--migration_type=postgres_to_h2", "--db_url=" + url);

    assertNotEquals(0, refused.exitCode());
    assertTrue(refused.output().contains("set force=true to replace it"), refused.output());
    // ROLE is still empty, which shows the refused run left the existing file as it was.
    assertEquals(List.of(), rows(dataSource(h2Url(folder)), "ROLE"));

    // force=true lets the run replace the file, and shutdown_compact=true makes the output mention
    // SHUTDOWN COMPACT.
    MigrationTestSupport.Run forced = run(folder, "--migration_type=postgres_to_h2", "--db_url=" + url,
        "--content_migration=true", "--force=true", "--shutdown_compact=true");

    assertEquals(0, forced.exitCode(), forced.output());
    assertTrue(forced.output().contains("SHUTDOWN COMPACT"), forced.output());
    // ROLE matching the source again shows the file was replaced, and the RAW_asset check shows
    // content was written as well.
    assertEquals(rows(dataSource(url), "ROLE"), rows(dataSource(h2Url(folder)), "ROLE"));
    assertEquals(rows(dataSource(url), "RAW_asset"), rows(dataSource(h2Url(folder)), "RAW_asset"));
  }
}
