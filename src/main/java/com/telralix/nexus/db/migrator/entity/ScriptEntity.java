/*
 * Holds one script as a Lombok bean with a builder and both constructors; it has no id field.
 */
package com.telralix.nexus.db.migrator.entity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Row of SCRIPT.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ScriptEntity implements Entity {
  private String name;
  private String type;
  private String content;
}
