/*
 * Holds one role row as a Lombok bean with a builder and both constructors; privileges and roles
 * are each kept as one text value.
 */
package com.telralix.nexus.db.migrator.entity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Row of ROLE.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RoleEntity implements Entity {
  private String id;
  private String name;
  private String description;
  private String privileges;
  private String roles;
  private Boolean readOnly;
}
