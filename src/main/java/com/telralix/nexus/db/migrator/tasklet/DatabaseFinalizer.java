/*
 * Picks one closing statement from migration_type and shutdown_compact and runs it once on the
 * qualified target data source. A PostgreSQL-to-H2 run gets SHUTDOWN or SHUTDOWN COMPACT; every
 * other value, including an empty one, gets ANALYZE.
 */
package com.telralix.nexus.db.migrator.tasklet;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;

import static com.telralix.nexus.db.migrator.config.Constants.POSTGRES_TO_H2_MIGRATION;

/**
 * Closes the migration on the target: an H2 target is shut down, and compacted as well with
 * shutdown_compact=true; a PostgreSQL target is analyzed so its planner statistics match the new
 * rows.
 */
@Slf4j
public class DatabaseFinalizer implements Tasklet {

  private DataSource targetDataSource;

  /**
   * Empty when unset, so any run not marked POSTGRES_TO_H2_MIGRATION is treated as a PostgreSQL
   * target.
   */
  @Value("${migration_type:}")
  private String migrationType;

  /**
   * Kept as a string and read with Boolean.parseBoolean, so only "true", in any case, asks for
   * compaction; "yes" or "1" give plain SHUTDOWN.
   */
  @Value("${shutdown_compact:false}")
  private String shutdownCompact;

  @Override
  public RepeatStatus execute(final StepContribution contribution, final ChunkContext chunkContext) {
    String sql;
    if (POSTGRES_TO_H2_MIGRATION.equals(migrationType)) {
      sql = Boolean.parseBoolean(shutdownCompact) ? "SHUTDOWN COMPACT" : "SHUTDOWN";
    } else {
      sql = "ANALYZE";
    }
    log.info("Finalizing the target database: {}", sql);
    // After SHUTDOWN the H2 database is closed, so this step has to come after every write to the
    // target.
    new JdbcTemplate(targetDataSource).execute(sql);
    return RepeatStatus.FINISHED;
  }

  @Autowired
  public void setTargetDataSource(@Qualifier("targetDataSource") final DataSource targetDataSource) {
    this.targetDataSource = targetDataSource;
  }
}
