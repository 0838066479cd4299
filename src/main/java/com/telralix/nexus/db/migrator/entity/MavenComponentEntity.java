package com.telralix.nexus.db.migrator.entity;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

/**
 * Row of MAVEN2_component, which also holds the base version.
 */
@Data
@SuperBuilder
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class MavenComponentEntity extends ComponentEntity {
  private String baseVersion;
}
