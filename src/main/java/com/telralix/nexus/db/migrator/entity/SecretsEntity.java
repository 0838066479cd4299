/*
 * Holds one stored secret as a Lombok bean with a builder and both constructors; both timestamps
 * are OffsetDateTime values, so they keep their offset.
 */
package com.telralix.nexus.db.migrator.entity;

import java.time.OffsetDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Row of SECRETS.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SecretsEntity implements Entity {
  private Integer id;
  private String purpose;
  private String keyId;
  private String secret;
  private String userId;
  private OffsetDateTime created;
  private OffsetDateTime lastUpdated;
}
