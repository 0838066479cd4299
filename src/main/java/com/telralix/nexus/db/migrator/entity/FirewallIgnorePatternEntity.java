/*
 * One FIREWALL_IGNORE_PATTERNS row for configWriter. id, name and pattern bind as same-named
 * parameters.
 */
package com.telralix.nexus.db.migrator.entity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Row of FIREWALL_IGNORE_PATTERNS.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class FirewallIgnorePatternEntity implements Entity {
  private Integer id;
  private String name;
  private String pattern;
}
