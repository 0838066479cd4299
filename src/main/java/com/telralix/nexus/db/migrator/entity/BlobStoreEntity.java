/*
 * One BLOB_STORE_CONFIGURATION row for configWriter. Renaming a field also renames the named
 * parameter its insert script must use.
 */
package com.telralix.nexus.db.migrator.entity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Row of BLOB_STORE_CONFIGURATION.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class BlobStoreEntity implements Entity {
  private Integer id;
  private String name;
  private String type;
  private String attributes;
}
