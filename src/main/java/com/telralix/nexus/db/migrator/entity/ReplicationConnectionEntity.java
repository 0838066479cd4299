package com.telralix.nexus.db.migrator.entity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Row of a replication connection; contentRegexes holds the regexes as a JSON list.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ReplicationConnectionEntity implements Entity {
  private String id;
  private String name;
  private String destinationRepositoryName;
  private String destinationInstancePassword;
  private String destinationInstanceUrl;
  private String destinationInstanceUsername;
  private String sourceRepositoryName;
  private String contentRegexes;
  private Boolean includeExistingContent;
}
