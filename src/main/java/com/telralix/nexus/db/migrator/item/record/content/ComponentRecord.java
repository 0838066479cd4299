/*
 * Exported component record that ComponentProcessor turns into a ComponentEntity; last_updated is
 * a primitive long, so a missing key reads as 0, and equality includes the inherited rid.
 */
package com.telralix.nexus.db.migrator.item.record.content;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.telralix.nexus.db.migrator.item.record.RecordItem;

import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class ComponentRecord extends RecordItem {
  private String bucket;
  private String format;
  private String group;
  private String name;
  private String version;
  private Map<String, Object> attributes;

  @JsonProperty("last_updated")
  private long lastUpdated;
}
