/*
 * One CLEANUP_POLICY row. Here format is an ordinary column: configWriter uses a plain JDBC
 * writer, with no ${format} replacement.
 */
package com.telralix.nexus.db.migrator.entity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Row of CLEANUP_POLICY.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CleanupPolicyEntity implements Entity {
  private String name;
  private String notes;
  private String format;
  private String mode;
  private String criteria;
}
