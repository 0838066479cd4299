package com.telralix.nexus.db.migrator;

import java.util.regex.Pattern;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Starts the migrator. The one job the conditions leave in the context runs at start-up, and the
 * process exits with the code that job's outcome gives.
 */
@SpringBootApplication
public class MigratorApplication {

  /**
   * System property that also lets formats that are not early-access formats through.
   */
  public static final String DEV_MIGRATION_PROPERTY = "dev_migration";

  /**
   * A password value: what follows "password=" up to the next separator of a URL or argument.
   */
  private static final Pattern PASSWORD_VALUE = Pattern.compile("(?i)(password=)[^&;\\s]*");

  public static void main(final String[] args) {
    System.exit(SpringApplication.exit(SpringApplication.run(MigratorApplication.class, args)));
  }

  public static boolean isDevMigration() {
    return Boolean.getBoolean(DEV_MIGRATION_PROPERTY);
  }

  /**
   * Masks every password value in the argument, for example inside a db_url. Other arguments are
   * returned unchanged.
   */
  public static String anonymizeArgument(final String argument) {
    return argument == null ? null : PASSWORD_VALUE.matcher(argument).replaceAll("$1****");
  }
}
