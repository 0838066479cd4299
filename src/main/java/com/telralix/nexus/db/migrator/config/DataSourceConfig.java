package com.telralix.nexus.db.migrator.config;

import com.telralix.nexus.db.migrator.utils.MigrationFilesPathQualifier;
import com.zaxxer.hikari.HikariDataSource;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

import static com.telralix.nexus.db.migrator.config.Constants.POSTGRES_TO_H2_MIGRATION;

/**
 * The three data sources of a run: Spring Batch's own tables in memory, and the source and target
 * databases, which are the H2 file and db_url in the order the migration type gives. Pools connect
 * only when first used, so a run whose parameters are refused opens no database.
 */
@Configuration
public class DataSourceConfig {

  @Value("${migration_type:#{null}}")
  private String migrationType;

  @Value("${db_url:#{null}}")
  private String dbUrl;

  @Value("${migration_folder:#{null}}")
  private String migrationFolderPath;

  @Bean
  @Primary
  public DataSource batchDataSource() {
    return pooledDataSource("jdbc:h2:mem:batch;DB_CLOSE_DELAY=-1");
  }

  /**
   * The H2 file is opened only if it exists: reading a missing file is an error.
   */
  @Bean
  public DataSource sourceDataSource() {
    return pooledDataSource(isH2Target() ? dbUrl : h2Url(true));
  }

  @Bean
  public DataSource targetDataSource() {
    return pooledDataSource(isH2Target() ? h2Url(false) : dbUrl);
  }

  private String h2Url(final boolean ifExists) {
    return new MigrationFilesPathQualifier(migrationFolderPath).getH2Url(ifExists);
  }

  private boolean isH2Target() {
    return POSTGRES_TO_H2_MIGRATION.equals(migrationType);
  }

  private static DataSource pooledDataSource(final String url) {
    HikariDataSource dataSource = new HikariDataSource();
    dataSource.setJdbcUrl(url);
    return dataSource;
  }
}
