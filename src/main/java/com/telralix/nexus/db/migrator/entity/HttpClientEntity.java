/*
 * One HTTP_CLIENT_CONFIGURATION row for configWriter. connection, proxy and authentication are
 * text fields bound by name.
 */
package com.telralix.nexus.db.migrator.entity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Row of HTTP_CLIENT_CONFIGURATION.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class HttpClientEntity implements Entity {
  private Integer id;
  private String connection;
  private String proxy;
  private String authentication;
}
