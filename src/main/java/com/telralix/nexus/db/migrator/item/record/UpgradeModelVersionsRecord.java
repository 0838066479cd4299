/*
 * Records the model version for six upgrade areas, each bound to a short JSON key. Jackson builds
 * instances through the Lombok builder named in @JsonDeserialize, and that builder ignores unknown
 * keys, so extra areas in the input do not fail reading.
 */
package com.telralix.nexus.db.migrator.item.record;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.telralix.nexus.db.migrator.entity.Entity;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@Builder
@JsonDeserialize(builder = UpgradeModelVersionsRecord.UpgradeModelVersionsRecordBuilder.class)
@EqualsAndHashCode(callSuper = true)
public class UpgradeModelVersionsRecord extends RecordItem implements Entity {

  @JsonProperty("healthcheck")
  String healthCheckVersion;

  @JsonProperty("security")
  String securityVersion;

  @JsonProperty("usertoken")
  String userTokenVersion;

  @JsonProperty("config")
  String configVersion;

  @JsonProperty("tags")
  String tagsVersion;

  @JsonProperty("component")
  String componentVersion;

  /**
   * Replaces Lombok's toString with a fixed order that differs from the declaration order and
   * leaves out superclass state; a missing config value prints as config='null'.
   */
  @Override
  public String toString() {
    return "Upgrade ModelVersions{" +
        "config='" + configVersion + '\'' +
        ", security='" + securityVersion + '\'' +
        ", component='" + componentVersion + '\'' +
        ", healthCheck='" + healthCheckVersion + '\'' +
        ", userToken='" + userTokenVersion + '\'' +
        ", tags='" + tagsVersion + '\'' + '}';
  }

  // Builder used by Jackson for deserialization; unknown properties are skipped
  @JsonIgnoreProperties(ignoreUnknown = true)
  public static class UpgradeModelVersionsRecordBuilder {
  }
}
