/*
 * One LDAP_CONFIGURATION row for configWriter. rank is an Integer, and each field binds by getter
 * name.
 */
package com.telralix.nexus.db.migrator.entity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Row of LDAP_CONFIGURATION.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class LdapConfigurationEntity implements Entity {
  private String id;
  private String name;
  private Integer rank;
  private String connection;
  private String mapping;
}
