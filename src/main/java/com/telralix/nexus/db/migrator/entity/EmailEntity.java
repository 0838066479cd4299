/*
 * One EMAIL_CONFIGURATION row for configWriter. Every field, password included, binds by getter
 * name into the insert script.
 */
package com.telralix.nexus.db.migrator.entity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Row of EMAIL_CONFIGURATION.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EmailEntity implements Entity {
  private Integer id;
  private Boolean enabled;
  private String host;
  private Integer port;
  private String username;
  private String password;
  private String fromAddress;
  private String subjectPrefix;
}
