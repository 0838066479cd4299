/*
 * Lombok-generated accessors, builder and constructors for one ANONYMOUS_CONFIGURATION row.
 * configWriter's bean-mapped insert reads each field as the parameter of the same name.
 */
package com.telralix.nexus.db.migrator.entity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Row of ANONYMOUS_CONFIGURATION.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AnonymousConfigurationEntity implements Entity {
  private Integer id;
  private Boolean enabled;
  private String userId;
  private String realmName;
}
