/*
 * Spring Batch calls validate before the job runs. It reads the job parameters into a map and
 * branches on migration_type. For a PostgreSQL-to-H2 migration it looks for the H2 file the path
 * qualifier points at; for any other type it counts the tables in the target data source's current
 * schema. Both setters must have been injected first, since each branch uses one of the fields.
 */
package com.telralix.nexus.db.migrator.validator;

import com.telralix.nexus.db.migrator.exception.MigratorJobParametersInvalidException;
import com.telralix.nexus.db.migrator.utils.ConvertUtils;
import com.telralix.nexus.db.migrator.utils.MigrationFilesPathQualifier;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

import org.springframework.batch.core.JobParameter;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.JobParametersInvalidException;
import org.springframework.batch.core.JobParametersValidator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;

import static com.telralix.nexus.db.migrator.config.Constants.JOB_PARAMETER_FORCE;
import static com.telralix.nexus.db.migrator.config.Constants.JOB_PARAMETER_MIGRATION_TYPE;
import static com.telralix.nexus.db.migrator.config.Constants.POSTGRES_TO_H2_MIGRATION;

/**
 * Refuses a target that already holds data: an existing H2 database file unless force=true, and a
 * PostgreSQL target whose current schema already holds tables.
 */
@Slf4j
public class TargetDatabaseValidator implements JobParametersValidator {

  public static final String H2_FILE_EXISTS = "The H2 database %s already exists. "
      + "Please remove it, choose another migration_folder, or set force=true to replace it";

  public static final String POSTGRES_SCHEMA_NOT_EMPTY = "The target PostgreSQL schema '%s' already holds %d tables. "
      + "Please migrate into an empty schema";

  private static final String COUNT_TABLES_SQL =
      "SELECT current_schema() AS schema_name, count(*) AS table_count FROM information_schema.tables WHERE table_schema = current_schema()";

  private DataSource targetDataSource;

  private MigrationFilesPathQualifier migrationFilesPathQualifier;

  @Override
  public void validate(final JobParameters parameters) throws JobParametersInvalidException {
    Map<String, JobParameter> jobParameters = ConvertUtils.convertJobParametersToMap(parameters);
    if (POSTGRES_TO_H2_MIGRATION.equals(String.valueOf(jobParameters.get(JOB_PARAMETER_MIGRATION_TYPE)))) {
      Path h2File = migrationFilesPathQualifier.getH2DatabaseFile();
      // Force counts only when the parameter is present and its text parses as true, in any case;
      // 'yes' or '1' leave it off.
      boolean force = jobParameters.containsKey(JOB_PARAMETER_FORCE)
          && Boolean.parseBoolean(jobParameters.get(JOB_PARAMETER_FORCE).toString());
      if (Files.exists(h2File) && !force) {
        throw new MigratorJobParametersInvalidException(String.format(H2_FILE_EXISTS, h2File));
      }
      // An H2 target is a new file, so the PostgreSQL schema check below does not apply.
      return;
    }
    // The query always returns one row, because count(*) without GROUP BY yields 0 for an empty
    // schema. information_schema.tables also lists views, so a view alone also refuses the target.
    Map<String, Object> tables = new JdbcTemplate(targetDataSource).queryForMap(COUNT_TABLES_SQL);
    // Cast to Number because the driver's type for count(*) is not fixed here. A schema with one
    // table gives 1 and the message 'already holds 1 tables'.
    long count = ((Number) tables.get("table_count")).longValue();
    if (count > 0) {
      throw new MigratorJobParametersInvalidException(
          String.format(POSTGRES_SCHEMA_NOT_EMPTY, tables.get("schema_name"), count));
    }
  }

  @Autowired
  public void setTargetDataSource(@Qualifier("targetDataSource") final DataSource targetDataSource) {
    this.targetDataSource = targetDataSource;
  }

  @Autowired
  public void setMigrationFilesPathQualifier(final MigrationFilesPathQualifier migrationFilesPathQualifier) {
    this.migrationFilesPathQualifier = migrationFilesPathQualifier;
  }
}
