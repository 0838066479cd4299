/*
 * Loads a script bundled on the classpath as UTF-8 text. A missing or unreadable script surfaces
 * as an UncheckedIOException naming the path, so callers need no throws clause.
 */
package com.telralix.nexus.db.migrator.utils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import org.springframework.core.io.ClassPathResource;
import org.springframework.util.StreamUtils;

public class SqlUtils {

  private SqlUtils() {
  }

  /**
   * Reads a script from the classpath, for example "sql/select/tag.sql", as UTF-8 text.
   */
  public static String readSqlFromFile(final String path) {
    try {
      return StreamUtils.copyToString(new ClassPathResource(path).getInputStream(), StandardCharsets.UTF_8);
    }
    catch (IOException e) {
      throw new UncheckedIOException("Cannot read SQL script " + path, e);
    }
  }
}
