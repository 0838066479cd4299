/*
 * Holds one replication connection as read from JSON. Each field is bound to a snake_case key by
 * @JsonProperty, Lombok generates the accessors, and equals and hashCode also include superclass
 * state because callSuper is true.
 */
package com.telralix.nexus.db.migrator.item.record;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class ReplicationConnectionRecord extends RecordItem {

  @JsonProperty("id")
  private String id;

  @JsonProperty("name")
  private String name;

  @JsonProperty("destination_repository_name")
  private String destinationRepositoryName;

  @JsonProperty("destination_instance_password")
  private String destinationInstancePassword;

  @JsonProperty("destination_instance_url")
  private String destinationInstanceUrl;

  @JsonProperty("destination_instance_username")
  private String destinationInstanceUsername;

  @JsonProperty("source_repository_name")
  private String sourceRepositoryName;

  @JsonProperty("content_regexes")
  private List<String> contentRegexes;

  /**
   * A missing key leaves this false, the default for a primitive boolean.
   */
  @JsonProperty("include_existing_content")
  private boolean includeExistingContent;
}
