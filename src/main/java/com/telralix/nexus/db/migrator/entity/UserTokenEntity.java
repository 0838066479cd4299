/*
 * Holds one user token as a Lombok bean with a builder and both constructors; principals stay raw
 * bytes, and created keeps its offset.
 */
package com.telralix.nexus.db.migrator.entity;

import java.time.OffsetDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Row of USER_TOKEN.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class UserTokenEntity implements Entity {
  private String userName;
  private String nameCode;
  private String passCode;
  private byte[] principals;
  private OffsetDateTime created;
}
