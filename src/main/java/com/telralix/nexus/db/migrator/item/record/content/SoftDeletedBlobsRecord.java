/*
 * Describes a soft-deleted blob: its id, source store, deletion time and date path reference,
 * bound from snake_case JSON keys, with RecordItem state included in equality.
 */
package com.telralix.nexus.db.migrator.item.record.content;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.telralix.nexus.db.migrator.item.record.RecordItem;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class SoftDeletedBlobsRecord extends RecordItem {
  @JsonProperty("record_id")
  private int recordId;

  @JsonProperty("blob_id")
  private String blobId;

  @JsonProperty("source_blob_store_name")
  private String sourceBlobStoreName;

  /**
   * Primitive fields default to 0 when their key is absent.
   */
  @JsonProperty("deleted_date")
  private long deletedDate;

  @JsonProperty("date_path_ref")
  private long datePathRef;
}
