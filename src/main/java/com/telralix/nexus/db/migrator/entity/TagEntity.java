/*
 * Holds one tag as a Lombok bean with a builder and both constructors; its numeric id is tagId,
 * and both timestamps carry offsets.
 */
package com.telralix.nexus.db.migrator.entity;

import java.time.OffsetDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Row of TAG.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class TagEntity implements Entity {
  private Integer tagId;
  private String name;
  private String attributes;
  private OffsetDateTime firstCreated;
  private OffsetDateTime lastUpdated;
}
