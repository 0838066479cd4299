/*
 * Exported repository record read by Jackson; attributes nest one map under each key,
 * routing_rule_id stays a string, and a missing online key leaves false.
 */
package com.telralix.nexus.db.migrator.item.record;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class RepositoryRecord extends RecordItem {

  private String name;

  @JsonProperty("recipe_name")
  private String recipeName;

  private boolean online;

  @JsonProperty("routing_rule_id")
  private String routingRuleId;

  private Map<String, Map<String, Object>> attributes;
}
