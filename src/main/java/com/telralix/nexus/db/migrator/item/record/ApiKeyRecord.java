/*
 * Exported API key record read by Jackson; snake_case keys map through JsonProperty, principals
 * stay bytes, and equality also compares the inherited rid.
 */
package com.telralix.nexus.db.migrator.item.record;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class ApiKeyRecord extends RecordItem {

  private String domain;

  @JsonProperty("primary_principal")
  private String primaryPrincipal;

  private byte[] principals;

  @JsonProperty("api_key")
  private String apiKey;

  private Long created;
}
