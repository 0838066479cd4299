/*
 * Holds one repository row as a Lombok bean with a builder and both constructors; the id and
 * routing rule reference are UUIDs, attributes stays text.
 */
package com.telralix.nexus.db.migrator.entity;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Row of REPOSITORY.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RepositoryEntity implements Entity {
  private UUID id;
  private String name;
  private String recipeName;
  private Boolean online;
  private UUID routingRuleId;
  private String attributes;
}
