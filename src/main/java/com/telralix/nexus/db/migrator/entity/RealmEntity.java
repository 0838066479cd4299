package com.telralix.nexus.db.migrator.entity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Row of REALM_CONFIGURATION; realmNames holds the realm names as a JSON list.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RealmEntity implements Entity {
  private Integer id;
  private String realmNames;
}
