/*
 * One PRIVILEGE row for configWriter. readOnly and the text fields bind through the bean-mapped
 * insert as parameters of the same name.
 */
package com.telralix.nexus.db.migrator.entity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Row of PRIVILEGE.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class PrivilegeEntity implements Entity {
  private String id;
  private String name;
  private String description;
  private String type;
  private String properties;
  private Boolean readOnly;
}
