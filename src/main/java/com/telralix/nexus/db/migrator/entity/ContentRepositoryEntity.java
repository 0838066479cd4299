/*
 * One per-format content repository row. componentWriter groups items by format before insertion,
 * and configRepositoryId binds as a UUID parameter.
 */
package com.telralix.nexus.db.migrator.entity;

import java.time.OffsetDateTime;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Row of {format}_content_repository.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ContentRepositoryEntity implements Entity {
  private String format;
  private Integer repositoryId;
  private UUID configRepositoryId;
  private String attributes;
  private OffsetDateTime created;
  private OffsetDateTime lastUpdated;
}
