/*
 * One component-to-tag link. formatWriter groups these links by format to pick the component_tag
 * table that receives them.
 */
package com.telralix.nexus.db.migrator.entity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Row of {format}_component_tag.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ComponentTagEntity implements Entity {
  private String format;
  private Integer componentId;
  private Integer tagId;
}
