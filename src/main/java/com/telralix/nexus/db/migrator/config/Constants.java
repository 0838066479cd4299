package com.telralix.nexus.db.migrator.config;

import com.google.common.collect.ImmutableSet;
import com.telralix.nexus.db.migrator.item.record.UpgradeModelVersionsRecord;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Names shared across the migrator: job parameters, execution-context keys, and step and job
 * names. Holds no state; the private constructor blocks instances.
 */
public final class Constants {

  /**
   * Path separator character.
   */
  public static final char SLASH = '/';

  public static final String INFO_DELIMITER = "------------------------------------------------------------";

  /** Job parameter indicates a health check. */
  public static final String JOB_PARAMETER_HEALTH_CHECK = "healthcheck";

  /** Job parameter indicates a migration type. */
  public static final String JOB_PARAMETER_MIGRATION_TYPE = "migration_type";

  /** Job parameter indicates the url of the Postgres db */
  public static final String JOB_PARAM_POSTGRES_URL = "db_url";

  /** Parameter to indicate whether to export files generated during migration. */
  public static final String SAVE_MIGRATION_FILES = "save_migration_files";

  /**Job parameter indicates where you want to write the migration files to. */
  public static final String MIGRATION_FILES_FOLDER = "migration_folder";

  /** Parameter to indicate whether the content is also migrated. */
  public static final String JOB_PARAMETER_CONTENT_MIGRATION = "content_migration";

  /** Parameter to indicate output files should be in json format */
  public static final String JOB_PARAMETER_EXPORT_JSON = "export_json";

  /** Parameter to indicate Nexus repository database shutdown and compact */
  public static final String JOB_PARAMETER_SHUTDOWN_COMPACT = "shutdown_compact";

  /** Parameter to indicate whether or not migration should be forced even if the internal validation fails */
  public static final String JOB_PARAMETER_FORCE = "force";

  /** Context parameter to store the temp folder path */
  public static final String CONTEXT_PARAMETER_TEMP_FOLDER_PATH_PROPERTY_NAME = "temp_folder_path";

  /** READ: The name of the file we will use to export the config objects */
  public static final String CONTEXT_PARAMETER_CONFIG_FILE_PROPERTY_NAME = "file_export_config";

  /** READ: The name of the file we will use to export the security objects */
  public static final String CONTEXT_PARAMETER_SECURITY_FILE_PROPERTY_NAME = "file_export_security";

  /** READ: The name of the file we will use to export the component objects */
  public static final String CONTEXT_PARAMETER_COMPONENT_FILE_PROPERTY_NAME = "file_export_component";

  /**
   * Exact strings compared against migration_type. The first is also the value BatchConfig's
   * ConditionalOnProperty requires for the H2-to-Postgres config step.
   */
  public static final String H2_TO_POSTGRES_MIGRATION_TYPE = "h2_to_postgres";
  public static final String POSTGRES_TO_H2_MIGRATION = "postgres_to_h2";

  /**
   * True for either supported type. It is false for null or any other string, including a
   * different letter case, since equals compares exactly.
   */
  public static boolean isPostgresMigration(final String migrationType) {
    return H2_TO_POSTGRES_MIGRATION_TYPE.equals(migrationType) || POSTGRES_TO_H2_MIGRATION.equals(migrationType);
  }

  /**
   * Fixed-size list: set and get work, while add or remove throws UnsupportedOperationException.
   */
  public static final List<String> SUPPORTED_MIGRATION_TYPES = Arrays.asList(H2_TO_POSTGRES_MIGRATION_TYPE, POSTGRES_TO_H2_MIGRATION);

  // Propagated job parameters

  public static final String PROPAGATED_RECORDS_PROPERTY_NAME = "records";
  public static final String NUMBER_OF_RECORDS_TO_PROCESS = "records_number_to_process";
  public static final String NUMBER_OF_SKIPPED_RECORDS = "records_number_skipped";
  public static final String NUMBER_OF_MIGRATED_RECORDS = "records_number_migrated";
  public static final String NUMBER_OF_FILTERED_RECORDS = "records_number_filtered";
  public static final String DB_INTEGRITY_IS_HEALTH = "db_integrity_health";

  public static final String EXPORT_JSON_FILES_STEP_NAME = "exportFilesStep";
  public static final String PROCESS_CONFIG_STEP_NAME = "processConfigStep";
  public static final String INIT_DATABASE_STEP_NAME = "initDatabaseStep";
  public static final String FINAL_DATABASE_STEP_NAME = "finalDatabaseStep";
  public static final String CHECK_USER_DIRECTORY_STEP_NAME = "checkUserDirectoryStep";
  public static final String RESET_TABLE_SEQUENCES_STEP_NAME = "resetTableSequencesStep";
  public static final String PROCESS_TAG_STEP_NAME = "processTagStep";
  public static final String PROCESS_COMPONENT_STEP_NAME = "processComponentStep";
  public static final String PROCESS_REPOSITORY_STEP_NAME = "processRepositoryStep";
  public static final String MIGRATE_CONFIG_FROM_H2_TO_POSTGRES_STEP_NAME = "migrateConfigFromH2ToPostgresStep";
  public static final String MIGRATE_TAG_FROM_H2_TO_POSTGRES_STEP_NAME = "migrateTagFromH2ToPostgresStep";
  public static final String MIGRATE_COMPONENT_FROM_H2_TO_POSTGRES_STEP_NAME =
      "migrateComponentFromH2ToPostgresStep";
  public static final String  MIGRATE_CONFIG_FROM_POSTGRES_TO_H2_STEP_NAME = "migrateConfigFromPostgresToH2Step";
  public static final String  MIGRATE_TAG_FROM_POSTGRES_TO_H2_STEP_NAME = "migrateTagFromPostgresToH2Step";
  public static final String  MIGRATE_COMPONENT_FROM_POSTGRES_TO_H2_STEP_NAME = "migrateComponentFromPostgresToH2Step";
  public static final String CREATE_REBUILD_REPOSITORY_TASKS_STEP_NAME = "createRebuildRepositoryTasksStep";
  public static final String NO_OP_STEP_NAME = "noOpStep";

  /**
   * Each of these names is used by two job beans in BatchConfig, one with component steps and one
   * without.
   */
  public static final String MIGRATION_FROM_H2_TO_POSTGRES_JOB_NAME = "migrationFromH2ToPostgresJob";
  public static final String MIGRATION_FROM_POSTGRES_TO_H2_JOB_NAME = "migrationFromPostgresToH2Job";
  public static final String INVALID_PARAMETERS_JOB = "invalidParametersJob";

  /**
   * Compared with step exit codes in the flow transitions. They match Spring Batch's ExitStatus
   * codes, so the exact spelling must be kept.
   */
  public static final String JOB_STATUS_COMPLETED = "COMPLETED";
  public static final String JOB_STATUS_FAILED = "FAILED";

  /**
   * Built once at class load and shared by all users of this class. The versions are held as
   * strings.
   */
  public static final UpgradeModelVersionsRecord SUPPORTED_MODEL_VERSIONS = UpgradeModelVersionsRecord.builder()
      .configVersion("1.10")
      .securityVersion("1.4")
      .componentVersion("1.16")
      .healthCheckVersion("1.1")
      .userTokenVersion("1.5")
      .tagsVersion("1.1")
      .build();

  /**
   * Read once at class load, so a later change to line.separator is not seen. By default it is
   * "\r\n" on Windows and "\n" elsewhere.
   */
  public static final String NEW_LINE = System.getProperty("line.separator");

  public static final String MISSING_TABLES = "missingTables";

  /**
   * Empty and immutable: no realm is skipped, and add throws UnsupportedOperationException.
   */
  public static final Set<String> REALMS_TO_SKIP = ImmutableSet.of();

  private Constants() {
  }
}
