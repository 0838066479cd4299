package com.telralix.nexus.db.migrator;

import java.nio.file.Files;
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
import static com.telralix.nexus.db.migrator.MigrationTestSupport.quartzDescriptions;
import static com.telralix.nexus.db.migrator.MigrationTestSupport.rows;
import static com.telralix.nexus.db.migrator.MigrationTestSupport.run;
import static com.telralix.nexus.db.migrator.MigrationTestSupport.seed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class H2ToPostgresMigrationTest {

  @TempDir
  Path folder;

  private DataSource source() throws Exception {
    DataSource source = dataSource("jdbc:h2:file:" + folder.resolve("nexus"));
    createSourceSchema(source, "h2");
    seed(source);
    return source;
  }

  @Test
  void contentMigrationCopiesEveryRowAndReplacesTheRebuildTasks() throws Exception {
    DataSource source = source();
    // H2 keeps a NUL character in text; PostgreSQL refuses it, so the migration removes it
    new JdbcTemplate(source).update("UPDATE SCRIPT SET content = ?", "println\u0000 'hello'");
    String url = createPostgresSchema();

    MigrationTestSupport.Run run =
        run(folder, "--migration_type=h2_to_postgres", "--db_url=" + url, "--content_migration=true");

    assertEquals(0, run.exitCode(), run.output());
    DataSource target = dataSource(url);
    for (String table : configTables()) {
      assertEquals(rows(source, table).toString().replace("\u0000", ""), rows(target, table).toString(), table);
    }
    for (String table : contentTables()) {
      assertEquals(rows(source, table), rows(target, table), table);
    }
    // the backup task and the old rebuild task are dropped with their triggers, and so is a completed trigger
    assertEquals(List.of("Rebuild repository browse", "Rebuild repository search", "completed-job", "kept-job", "no-data-job"),
        quartzDescriptions(target, "QRTZ_JOB_DETAILS"));
    assertEquals(List.of("Rebuild repository browse", "Rebuild repository search", "kept-job", "no-data-job"),
        quartzDescriptions(target, "QRTZ_TRIGGERS"));
    assertTrue(run.output().contains("5 records were filtered"), run.output());
    assertTrue(run.output().contains("Created 'Rebuild repository browse' and 'Rebuild repository search' tasks"));
  }

  @Test
  void configMigrationLeavesContentBehindAndPassesOverAMissingTable() throws Exception {
    DataSource source = source();
    new JdbcTemplate(source).execute("DROP TABLE CLEANUP_POLICY");
    String url = createPostgresSchema();

    MigrationTestSupport.Run run = run(folder, "--migration_type=h2_to_postgres", "--db_url=" + url);

    assertEquals(0, run.exitCode(), run.output());
    assertTrue(run.output().contains("List of missing config tables:[CLEANUP_POLICY]"), run.output());
    DataSource target = dataSource(url);
    assertEquals(rows(source, "SECURITY_USER"), rows(target, "SECURITY_USER"));
    assertEquals(List.of(), rows(target, "CLEANUP_POLICY"));
    assertEquals(List.of(), rows(target, "RAW_asset"));
    assertEquals(List.of(), rows(target, "TAG"));
    // without content the old rebuild task stays and no new one is written
    assertEquals(List.of("completed-job", "kept-job", "no-data-job", "rebuild-job"), quartzDescriptions(target, "QRTZ_JOB_DETAILS"));
  }

  @Test
  void refusesATargetThatHoldsTablesAndASourceFileThatIsMissing() throws Exception {
    String url = createPostgresSchema();
    new JdbcTemplate(dataSource(url)).execute("CREATE TABLE existing (id INTEGER)");
    source();

    MigrationTestSupport.Run refused = run(folder, "--migration_type=h2_to_postgres", "--db_url=" + url);

    assertNotEquals(0, refused.exitCode());
    assertTrue(refused.output().contains("already holds 1 tables"), refused.output());
    assertEquals(List.of(), rows(dataSource(url), "existing"));

    Path empty = Files.createDirectory(folder.resolve("empty"));
    MigrationTestSupport.Run missing =
        run(empty, "--migration_type=h2_to_postgres", "--db_url=" + createPostgresSchema());

    assertNotEquals(0, missing.exitCode(), missing.output());
    assertFalse(Files.exists(empty.resolve("nexus.mv.db")));
  }
}
