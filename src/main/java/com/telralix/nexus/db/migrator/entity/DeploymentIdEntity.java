/*
 * One DEPLOYMENT_ID row for configWriter, bound by property name: id and deploymentId.
 */
package com.telralix.nexus.db.migrator.entity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Row of DEPLOYMENT_ID.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DeploymentIdEntity implements Entity {
  private Integer id;
  private String deploymentId;
}
