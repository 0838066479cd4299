/*
 * Holds one routing rule as a Lombok bean with a builder and both constructors; its id is a UUID,
 * while mode and matchers stay text.
 */
package com.telralix.nexus.db.migrator.entity;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Row of REPOSITORY_ROUTING_RULE.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RoutingRuleEntity implements Entity {
  private UUID id;
  private String name;
  private String description;
  private String mode;
  private String matchers;
}
