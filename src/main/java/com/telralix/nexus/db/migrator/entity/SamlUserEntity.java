/*
 * Holds one SAML user as a Lombok bean with a builder and both constructors; unlike UserEntity it
 * has no password field.
 */
package com.telralix.nexus.db.migrator.entity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Row of SAML_USER.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SamlUserEntity implements Entity {
  private String id;
  private String firstName;
  private String lastName;
  private String email;
  private String status;
}
