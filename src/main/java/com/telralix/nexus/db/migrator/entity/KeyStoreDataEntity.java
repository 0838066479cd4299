/*
 * One KEY_STORE_DATA row for configWriter. bytes is bound as a byte array, and nothing here parses
 * it.
 */
package com.telralix.nexus.db.migrator.entity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Row of KEY_STORE_DATA.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class KeyStoreDataEntity implements Entity {
  private String name;
  private byte[] bytes;
}
