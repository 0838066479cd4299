/*
 * Holds one API_KEY_V2 row for configWriter. Binding is by property name, so renaming a field also
 * renames the parameter its insert script must use.
 */
package com.telralix.nexus.db.migrator.entity;

import java.time.OffsetDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Row of API_KEY_V2.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ApiKeyV2Entity implements Entity {
  private String username;
  private byte[] principals;
  private String domain;
  private String accessKey;
  private String secret;
  private OffsetDateTime created;
}
