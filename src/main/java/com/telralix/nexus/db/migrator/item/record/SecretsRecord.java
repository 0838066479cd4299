/*
 * Holds one secret entry with its timestamps; no field carries @JsonProperty, so no key is renamed
 * here.
 */
package com.telralix.nexus.db.migrator.item.record;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class SecretsRecord extends RecordItem {

  private int id;

  private String purpose;

  private String keyId;

  private String secret;

  private String userId;

  private long created;

  private long lastUpdated;
}
