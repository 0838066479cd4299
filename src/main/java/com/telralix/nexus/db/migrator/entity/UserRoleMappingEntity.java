/*
 * Holds one user's role mapping as a Lombok bean with a builder and both constructors; roles is
 * one text value.
 */
package com.telralix.nexus.db.migrator.entity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Row of USER_ROLE_MAPPING.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class UserRoleMappingEntity implements Entity {
  private String userId;
  private String source;
  private String roles;
}
