/*
 * One CAPABILITY_STORAGE_ITEM row, written by configWriter. Its string id and its version,
 * enabled, notes and properties fields bind by getter name.
 */
package com.telralix.nexus.db.migrator.entity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Row of CAPABILITY_STORAGE_ITEM.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CapabilityEntity implements Entity {
  private String id;
  private Integer version;
  private String type;
  private Boolean enabled;
  private String notes;
  private String properties;
}
