package com.telralix.nexus.db.migrator.utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Repository facts gathered while repositories are processed, kept for the whole JVM.
 */
public class RepositoryUtils {

  private static final Set<String> filteredRepositoryNames = new HashSet<>();

  private static final Map<String, String> formatByRepositoryName = new HashMap<>();

  private RepositoryUtils() {
  }

  /**
   * The format is the recipe name up to its last '-': "maven2-hosted" gives "maven2". A recipe
   * without '-' is returned as it is.
   */
  public static String getFormatFromRecipe(final String recipeName) {
    if (recipeName == null) {
      return null;
    }
    int typeIndex = recipeName.lastIndexOf('-');
    return typeIndex < 0 ? recipeName : recipeName.substring(0, typeIndex);
  }

  public static void addFilteredRepositoryName(final String repositoryName) {
    filteredRepositoryNames.add(repositoryName);
  }

  public static boolean isFilteredRepository(final String repositoryName) {
    return filteredRepositoryNames.contains(repositoryName);
  }

  public static void addFormatByRepositoryName(final String repositoryName, final String format) {
    formatByRepositoryName.put(repositoryName, format);
  }
}
