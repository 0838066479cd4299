/*
 * Holds one soft-deleted blob as a Lombok bean with a builder and both constructors; the deletion
 * date and the date path reference are both OffsetDateTime values.
 */
package com.telralix.nexus.db.migrator.entity;

import java.time.OffsetDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Row of SOFT_DELETED_BLOBS.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SoftDeletedBlobsEntity implements Entity {
  private Integer recordId;
  private String blobId;
  private String sourceBlobStoreName;
  private OffsetDateTime deletedDate;
  private OffsetDateTime datePathRef;
}
