/*
 * Holds one AZURE_DELETED_BLOBS row. componentWriter inserts it through one fixed script, binding
 * blobstore and blobId by name.
 */
package com.telralix.nexus.db.migrator.entity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Row of AZURE_DELETED_BLOBS.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AzureDeletedBlobEntity implements Entity {
  private String blobstore;
  private String blobId;
}
