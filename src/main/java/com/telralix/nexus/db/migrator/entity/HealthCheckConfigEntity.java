/*
 * One RHC_CONFIGURATION row for configWriter. attributes is bound as text, and every field binds
 * by property name.
 */
package com.telralix.nexus.db.migrator.entity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Row of RHC_CONFIGURATION.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class HealthCheckConfigEntity implements Entity {
  private Integer id;
  private Boolean enabled;
  private String attributes;
}
