/*
 * Holds one selector as a Lombok bean with a builder and both constructors; it has no id field,
 * only its name.
 */
package com.telralix.nexus.db.migrator.entity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Row of SELECTOR_CONFIGURATION.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SelectorEntity implements Entity {
  private String name;
  private String type;
  private String description;
  private String attributes;
}
