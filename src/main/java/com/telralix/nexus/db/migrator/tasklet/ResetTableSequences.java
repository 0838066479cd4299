/*
 * Reads every identity column of the target's current schema from INFORMATION_SCHEMA, then for
 * each one asks its table for the highest value and restarts the column one past it. The target
 * data source must be injected through the setter before execute runs.
 */
package com.telralix.nexus.db.migrator.tasklet;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * On an H2 target, restarts each identity column past the highest value the migration wrote, so
 * rows added later get the next free id.
 */
@Slf4j
public class ResetTableSequences implements Tasklet {

  private static final String IDENTITY_COLUMNS_SQL = "SELECT TABLE_NAME, COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS "
      + "WHERE TABLE_SCHEMA = SCHEMA() AND IS_IDENTITY = 'YES'";

  private DataSource targetDataSource;

  @Override
  public RepeatStatus execute(final StepContribution contribution, final ChunkContext chunkContext) {
    JdbcTemplate jdbcTemplate = new JdbcTemplate(targetDataSource);
    List<Map<String, Object>> identityColumns = jdbcTemplate.queryForList(IDENTITY_COLUMNS_SQL);
    for (Map<String, Object> identityColumn : identityColumns) {
      // Double quotes keep the stored case of names such as mixed-case table names, which H2 would
      // fold to upper case if they were unquoted.
      String table = '"' + identityColumn.get("TABLE_NAME").toString() + '"';
      String column = '"' + identityColumn.get("COLUMN_NAME").toString() + '"';
      // An empty table gives COALESCE(NULL, 0) + 1 = 1; a table whose highest id is 201 restarts
      // at 202.
      Long next = jdbcTemplate.queryForObject(
          String.format("SELECT COALESCE(MAX(%s), 0) + 1 FROM %s", column, table), Long.class);
      jdbcTemplate.update(String.format("ALTER TABLE %s ALTER COLUMN %s RESTART WITH ?", table, column), next);
    }
    log.info("Reset {} identity columns", identityColumns.size());
    return RepeatStatus.FINISHED;
  }

  @Autowired
  public void setTargetDataSource(@Qualifier("targetDataSource") final DataSource targetDataSource) {
    this.targetDataSource = targetDataSource;
  }
}
