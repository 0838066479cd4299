/*
 * @SuperBuilder without an all-args constructor lets MavenComponentEntity's builder set these
 * fields too. componentWriter groups items by format and puts the group's format into the script's
 * table name.
 */
package com.telralix.nexus.db.migrator.entity;

import java.time.OffsetDateTime;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

/**
 * Row of {format}_component.
 */
@Data
@SuperBuilder
@NoArgsConstructor
public class ComponentEntity implements Entity {
  private String format;
  private Integer componentId;
  private Integer repositoryId;
  private String namespace;
  private String name;
  private String version;
  private String kind;
  private String attributes;
  private OffsetDateTime created;
  private OffsetDateTime lastUpdated;
}
