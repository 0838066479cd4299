/*
 * One CHANGE_BLOBSTORE row for configWriter. started binds as an offset timestamp, and every field
 * binds by its property name.
 */
package com.telralix.nexus.db.migrator.entity;

import java.time.OffsetDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Row of CHANGE_BLOBSTORE.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ChangeBlobstoreEntity implements Entity {
  private Integer id;
  private String repositoryName;
  private String sourceBlobStoreName;
  private String targetBlobStoreName;
  private OffsetDateTime started;
}
