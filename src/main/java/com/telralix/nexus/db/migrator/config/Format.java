/*
 * Lists the repository formats the migrator knows and derives, once at class initialization, the
 * sorted names treated as supported; isNotSupportedFormat checks a name against that list.
 */
package com.telralix.nexus.db.migrator.config;

import com.telralix.nexus.db.migrator.MigratorApplication;

import java.util.EnumSet;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum Format {
  RAW(true),
  MAVEN2(true),
  NUGET(true),
  HELM(true),
  DOCKER(true),
  PYPI(true),
  YUM(true),
  NPM(true),
  APT(true),
  CONDA(true),
  CONAN(true),
  R(true),
  GITLFS(true),
  COCOAPODS(true),
  RUBYGEMS(true),
  GO(true),
  P2(true),
  CARGO(true),
  COMPOSER(true),
  HUGGINGFACE(true);

  /**
   * Evaluated when the enum is first loaded, so isDevMigration must already hold its final value
   * by then; every constant is built with true, so the filter keeps all of them, and the names
   * sort alphabetically, e.g. APT before CARGO.
   */
  public static final List<String> SUPPORTED_FORMAT_NAMES = EnumSet.allOf(Format.class).stream()
      .filter(e -> MigratorApplication.isDevMigration() || e.isEarlyAccessFormat())
      .map(Enum::name)
      .sorted()
      .collect(Collectors.toList());

  /**
   * Null counts as unsupported; otherwise matching ignores case, so "docker" matches DOCKER and
   * the method returns false.
   */
  public static boolean isNotSupportedFormat(String format) {
    return format == null ||
        SUPPORTED_FORMAT_NAMES.stream().noneMatch(format::equalsIgnoreCase);
  }

  private final boolean isEarlyAccessFormat;
}
