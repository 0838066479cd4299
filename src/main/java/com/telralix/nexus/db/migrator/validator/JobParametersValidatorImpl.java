/*
 * Checks the Spring Batch job parameters before the migration job runs and rejects a bad value by
 * throwing an exception that carries one of the messages defined here. Keys are first normalized
 * through ConvertUtils, which drops the first hyphen, so a parameter is found whether or not it
 * was passed with one. A health-check parameter skips every other check. Otherwise the migration
 * type is checked first, then the three boolean flags, then the Postgres URL rule, and the first
 * failing check ends validation.
 */
package com.telralix.nexus.db.migrator.validator;

import com.telralix.nexus.db.migrator.config.Constants;
import com.telralix.nexus.db.migrator.exception.MigratorJobParametersInvalidException;
import com.telralix.nexus.db.migrator.utils.ConvertUtils;

import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.batch.core.JobParameter;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.JobParametersInvalidException;
import org.springframework.batch.core.JobParametersValidator;

@Slf4j
public class JobParametersValidatorImpl implements JobParametersValidator {

  public static final String MIGRATION_TYPE_REQUIRED = "Migration type required migration_type";
  /**
   * String.format fills this with the rejected type and the string form of the supported types
   * collection.
   */
  public static final String WRONG_MIGRATION_TYPE = "Wrong migration type '%s'. List of available migration types: %s";
  public static final String URL_FOR_H2_WILL_BE_IGNORED = "The data source URL will be ignored for the embedded H2 database. "
      + "The database files will be created in the same folder where the migrator jar was placed.";
  public static final String DB_URL_IS_REQUIRED_FOR_POSTGRE_SQL = "DB URL is required for PostgreSQL";
  public static final String INVALID_CONTENT_MIGRATION_PARAM = "The content_migration"
      + " parameter is invalid! Please set content_migration=true to migrate components or "
      + "content_migration=false to skip components migration";

  public static final String INVALID_FORCE_PARAM = "The force"
      + " parameter is invalid! Please set force=true to replace existed h2 database";

  public static final String INVALID_SHUTDOWN_COMPACT_PARAM = "The shutdown_compact"
      + " parameter is invalid! Please set shutdown_compact=true to compact H2 Content database " +
      "or shutdown_compact=false to skip H2 Content database compression";

  @Override
  public void validate(JobParameters parametersToValidate) throws JobParametersInvalidException {
    Map<String, JobParameter> jobParameters = ConvertUtils.convertJobParametersToMap(parametersToValidate);
    // Only the presence of the key matters here; its value is never read.
    if (jobParameters.containsKey(Constants.JOB_PARAMETER_HEALTH_CHECK)) {
      log.info("Migrator started in health-check mode. Skip other parameters validation");
      return;
    }
    JobParameter migrationTypeParameter = jobParameters.get(Constants.JOB_PARAMETER_MIGRATION_TYPE);
    JobParameter dataSourceURL = jobParameters.get(Constants.JOB_PARAM_POSTGRES_URL);
    JobParameter componentMigration = jobParameters.get(Constants.JOB_PARAMETER_CONTENT_MIGRATION);
    JobParameter shutdownCompact = jobParameters.get(Constants.JOB_PARAMETER_SHUTDOWN_COMPACT);
    JobParameter force = jobParameters.get(Constants.JOB_PARAMETER_FORCE);

    // This must run first because it throws when the migration type is missing, which keeps the
    // toString call in the URL check below from meeting a null.
    checkIfMigrationTypeIsValid(migrationTypeParameter);
    checkIfComponentMigrationIsValid(componentMigration);
    checkIfForceIsValid(force);
    checkIfShutdownCompactIsValid(shutdownCompact);
    checkIfOutputUrlSetCorrectly(migrationTypeParameter.toString(), dataSourceURL);
  }

  private void checkIfMigrationTypeIsValid(JobParameter migrationTypeParameter)
      throws JobParametersInvalidException {
    if (migrationTypeParameter == null) {
      throw new MigratorJobParametersInvalidException(MIGRATION_TYPE_REQUIRED);
    }
    String migrationType = migrationTypeParameter.toString();
    // The parameter's string form must match an entry exactly, so a difference in case or spacing
    // is rejected.
    if (!Constants.SUPPORTED_MIGRATION_TYPES.contains(migrationType)) {
      throw new MigratorJobParametersInvalidException(
          String.format(WRONG_MIGRATION_TYPE, migrationType, Constants.SUPPORTED_MIGRATION_TYPES.toString())
      );
    }
  }

  private void checkIfOutputUrlSetCorrectly(String migrationType, JobParameter dataSourceURL)
      throws JobParametersInvalidException {
    // For any migration type that isPostgresMigration does not accept, the URL is not checked at
    // all, whether present or absent.
    if (Constants.isPostgresMigration(migrationType)) {
      if (dataSourceURL == null) {
        throw new MigratorJobParametersInvalidException(DB_URL_IS_REQUIRED_FOR_POSTGRE_SQL);
      }
    }
  }

  private void checkIfComponentMigrationIsValid(JobParameter componentMigration)
      throws JobParametersInvalidException {
    if (isNotBoolean(componentMigration)) {
      throw new MigratorJobParametersInvalidException(INVALID_CONTENT_MIGRATION_PARAM);
    }
  }

  private void checkIfForceIsValid(JobParameter force)
      throws JobParametersInvalidException {
    if (isNotBoolean(force)) {
      throw new MigratorJobParametersInvalidException(INVALID_FORCE_PARAM);
    }
  }

  private void checkIfShutdownCompactIsValid(JobParameter shutdownCompact)
      throws JobParametersInvalidException {
    if (isNotBoolean(shutdownCompact)) {
      throw new MigratorJobParametersInvalidException(INVALID_SHUTDOWN_COMPACT_PARAM);
    }
  }

  private boolean isNotBoolean(JobParameter jobParameter) {
    // An absent parameter counts as valid, so each flag is optional. A present one passes only if
    // its string form equals true or false ignoring case, so TRUE and False pass while yes or 1
    // fail.
    return jobParameter != null
        && !jobParameter.toString().equalsIgnoreCase(Boolean.TRUE.toString())
        && !jobParameter.toString().equalsIgnoreCase(Boolean.FALSE.toString());
  }
}
