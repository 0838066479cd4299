/*
 * Carries a deleted Azure blob's store name and blob id, bound to snake_case JSON keys, with
 * equality that also compares RecordItem state.
 */
package com.telralix.nexus.db.migrator.item.record.content;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.telralix.nexus.db.migrator.item.record.RecordItem;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class AzureDeletedBlobRecord extends RecordItem {
  @JsonProperty("blobstore")
  private String blobstore;

  @JsonProperty("blob_id")
  private String blobId;
}
