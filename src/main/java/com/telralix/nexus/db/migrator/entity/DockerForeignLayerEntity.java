/*
 * A Docker foreign layer row with no format field, so componentWriter writes it through one fixed
 * script.
 */
package com.telralix.nexus.db.migrator.entity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Row of DOCKER_foreign_layers.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DockerForeignLayerEntity implements Entity {
  private String digest;
  private String url;
}
