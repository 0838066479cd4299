/*
 * Carries an asset and its blob row in one object. componentWriter hands it to
 * AssetAndAssetBlobWriter with both insert scripts, and format picks the per-format tables. The
 * fields after attributes, from assetBlobId to addedToRepository, describe the blob row.
 */
package com.telralix.nexus.db.migrator.entity;

import java.time.OffsetDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Row of {format}_asset joined with its {format}_asset_blob row.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AssetEntity implements Entity {
  private String format;
  private Integer assetId;
  private Integer repositoryId;
  private String path;
  private String kind;
  private Integer componentId;
  private OffsetDateTime created;
  private OffsetDateTime lastUpdated;
  private OffsetDateTime lastDownloaded;
  private String attributes;
  private Integer assetBlobId;
  private String blobRef;
  private Long blobSize;
  private String contentType;
  private String checksums;
  private OffsetDateTime blobCreated;
  private String createdBy;
  private String createdByIp;
  private OffsetDateTime addedToRepository;
}
