/*
 * Exported ApiKeyV2 record read by Jackson; access_key maps to accessKey, created stays a Long,
 * and equality also compares the inherited rid.
 */
package com.telralix.nexus.db.migrator.item.record;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class ApiKeyV2Record extends RecordItem {

  private String username;

  private byte[] principals;

  private String domain;

  @JsonProperty("access_key")
  private String accessKey;

  private String secret;

  private Long created;
}
