/*
 * Holds one asset row as a Jackson-mapped data object. The @JsonProperty annotations bind
 * snake_case JSON keys to camelCase fields, while unannotated fields use their own names. Lombok
 * generates accessors, and equality includes RecordItem state.
 */
package com.telralix.nexus.db.migrator.item.record.content;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.telralix.nexus.db.migrator.item.record.RecordItem;

import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class AssetRecord extends RecordItem {
  private String bucket;
  private String format;
  private Map<String, Object> attributes;
  private String component;
  private String name;
  private long size;

  @JsonProperty("content_type")
  private String contentType;

  @JsonProperty("created_by")
  private String createdBy;

  @JsonProperty("created_by_ip")
  private String createdByIp;

  @JsonProperty("blob_ref")
  private String blobRef;

  /**
   * These primitive long fields stay 0 when the JSON omits the key, so a missing value reads as
   * zero.
   */
  @JsonProperty("last_updated")
  private long lastUpdated;

  @JsonProperty("last_downloaded")
  private long lastDownloaded;

  @JsonProperty("blob_created")
  private long blobCreated;

  @JsonProperty("blob_updated")
  private long blobUpdated;

  @JsonProperty("added_to_repository")
  private long addedToRepository;
}
