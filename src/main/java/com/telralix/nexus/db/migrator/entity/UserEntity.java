/*
 * Holds one local user as a Lombok bean with a builder and both constructors; unlike
 * SamlUserEntity it also carries a password and a version.
 */
package com.telralix.nexus.db.migrator.entity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Row of SECURITY_USER.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class UserEntity implements Entity {
  private String id;
  private String firstName;
  private String lastName;
  private String password;
  private String status;
  private String email;
  private Integer version;
}
