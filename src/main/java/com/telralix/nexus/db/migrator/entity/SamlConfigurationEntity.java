/*
 * Holds the SAML settings as a Lombok bean with a builder and both constructors, the metadata kept
 * as one text value.
 */
package com.telralix.nexus.db.migrator.entity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Row of SAML_CONFIGURATION.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SamlConfigurationEntity implements Entity {
  private Integer id;
  private String entityId;
  private String idpMetadata;
}
