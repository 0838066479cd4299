/*
 * Holds one user token, mapping the username, namecode and passcode keys to camelCase fields.
 */
package com.telralix.nexus.db.migrator.item.record;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class UserTokenRecord extends RecordItem {

  @JsonProperty("username")
  private String userName;

  /**
   * Jackson reads a byte[] from Base64 text by default.
   */
  private byte[] principals;

  @JsonProperty("namecode")
  private String nameCode;

  @JsonProperty("passcode")
  private String passCode;

  private long created;

}
