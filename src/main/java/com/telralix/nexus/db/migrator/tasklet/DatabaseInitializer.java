/*
 * Builds one ResourceDatabasePopulator from classpath scripts named by the schema properties,
 * choosing the H2 or PostgreSQL set from migration_type, and runs it against the target data
 * source. The format template is copied once per supported format with the format name
 * substituted, maven2 gets an extra script, and the quartz script comes last. Only an H2 target
 * with force=true is dropped first.
 */
package com.telralix.nexus.db.migrator.tasklet;

import com.telralix.nexus.db.migrator.config.Format;
import com.telralix.nexus.db.migrator.utils.SqlUtils;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

import static com.telralix.nexus.db.migrator.config.Constants.POSTGRES_TO_H2_MIGRATION;

/**
 * Creates the target schema in the target's dialect: the configuration and content tables, the
 * content tables of each supported format, and the quartz tables from the quartz jar's own DDL.
 * With force=true an existing H2 target is emptied first.
 */
@Slf4j
public class DatabaseInitializer implements Tasklet {

  /**
   * Each occurrence in the format template is replaced with one supported format name.
   */
  private static final String FORMAT_PLACEHOLDER = "${format}";

  private DataSource targetDataSource;

  /**
   * Empty when unset, so the PostgreSQL scripts are chosen unless the run is marked
   * POSTGRES_TO_H2_MIGRATION.
   */
  @Value("${migration_type:}")
  private String migrationType;

  /**
   * Read with Boolean.parseBoolean, so only "true", in any case, empties the target.
   */
  @Value("${force:false}")
  private String force;

  @Value("${schema.h2}")
  private String h2Schema;

  @Value("${schema.h2-format}")
  private String h2FormatSchema;

  @Value("${schema.quartz-h2}")
  private String h2QuartzSchema;

  @Value("${schema.postgres}")
  private String postgresSchema;

  @Value("${schema.postgres-format}")
  private String postgresFormatSchema;

  @Value("${schema.quartz-postgres}")
  private String postgresQuartzSchema;

  @Value("${schema.maven2}")
  private String maven2Schema;

  @Override
  public RepeatStatus execute(final StepContribution contribution, final ChunkContext chunkContext) {
    boolean h2Target = POSTGRES_TO_H2_MIGRATION.equals(migrationType);
    // force has no effect on a PostgreSQL target; nothing is dropped there.
    if (h2Target && Boolean.parseBoolean(force)) {
      log.info("Emptying the existing H2 database");
      new JdbcTemplate(targetDataSource).execute("DROP ALL OBJECTS");
    }

    // Scripts run in the order they are added: base schema, one copy of the format schema for each
    // format, the maven2 tables, then quartz.
    ResourceDatabasePopulator populator = new ResourceDatabasePopulator(
        new ClassPathResource(h2Target ? h2Schema : postgresSchema));
    // The template is read once and copied per format; two supported formats give two scripts,
    // each with its own name where ${format} stood.
    String formatSchema = SqlUtils.readSqlFromFile(h2Target ? h2FormatSchema : postgresFormatSchema);
    Format.SUPPORTED_FORMAT_NAMES.forEach(format -> populator.addScript(
        new ByteArrayResource(formatSchema.replace(FORMAT_PLACEHOLDER, format).getBytes())));
    // The maven2 tables are added only when the enum name of MAVEN2 is among the supported names.
    if (Format.SUPPORTED_FORMAT_NAMES.contains(Format.MAVEN2.name())) {
      populator.addScript(new ClassPathResource(maven2Schema));
    }
    populator.addScript(new ClassPathResource(h2Target ? h2QuartzSchema : postgresQuartzSchema));
    // Nothing reaches the database before this call, which runs every script in turn; by Spring's
    // default a failing statement stops the run with an exception.
    populator.execute(targetDataSource);

    log.info("Created the {} target schema for formats {}", h2Target ? "H2" : "PostgreSQL",
        Format.SUPPORTED_FORMAT_NAMES);
    return RepeatStatus.FINISHED;
  }

  @Autowired
  public void setTargetDataSource(@Qualifier("targetDataSource") final DataSource targetDataSource) {
    this.targetDataSource = targetDataSource;
  }
}
