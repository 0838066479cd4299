package com.telralix.nexus.db.migrator.utils;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Where the H2 database file nexus.mv.db lives: the migration_folder when one is given, else the
 * current directory.
 */
public class MigrationFilesPathQualifier {

  public static final String H2_DATABASE_NAME = "nexus";

  public static final String H2_DATABASE_FILE = H2_DATABASE_NAME + ".mv.db";

  private final Path folder;

  public MigrationFilesPathQualifier(final String folder) {
    this.folder = Paths.get(folder == null ? "" : folder).toAbsolutePath().normalize();
  }

  public Path getH2DatabaseFile() {
    return folder.resolve(H2_DATABASE_FILE);
  }

  /**
   * JDBC URL of the H2 database; with ifExists a missing file is an error instead of a new, empty
   * database.
   */
  public String getH2Url(final boolean ifExists) {
    return "jdbc:h2:file:" + folder.resolve(H2_DATABASE_NAME) + (ifExists ? ";IFEXISTS=TRUE" : "");
  }
}
