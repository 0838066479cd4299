package com.telralix.nexus.db.migrator.property;

import lombok.Getter;
import lombok.Setter;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Classpath paths of the select scripts, bound from the "select" properties. The per-format
 * scripts take the format name through String.format ("%1$s"). Both directions read with the same
 * scripts.
 */
@Getter
@Setter
@Component
@ConfigurationProperties(prefix = "select")
public class SelectScriptsAbstract {
  private String tag;
  private String contentRepository;
  private String component;
  private String asset;
  private String componentTag;
  private String dockerForeignLayers;
  private String azureDeletedBlobs;
  private String softDeletedBlobs;
  private String quartzTrigger;
}
