/*
 * Holds one API_KEY row for configWriter. Each field binds by name; principals is bound as raw
 * bytes and created as an offset timestamp.
 */
package com.telralix.nexus.db.migrator.entity;

import java.time.OffsetDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Row of API_KEY.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ApiKeyEntity implements Entity {
  private String domain;
  private String primaryPrincipal;
  private byte[] principals;
  private String token;
  private OffsetDateTime created;
}
