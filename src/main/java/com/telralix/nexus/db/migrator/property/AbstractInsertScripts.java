/*
 * Holds string settings that Spring Boot binds from properties under the "insert" prefix, one per
 * kind of migrated data, from users and repositories to assets, blobs and Quartz jobs. As a
 * @Component it exists as one shared instance, and Lombok supplies the getters and setters the
 * binding needs. Spring's relaxed binding maps a key such as insert.asset-blob onto assetBlob. A
 * property that is not set leaves its field null.
 */
package com.telralix.nexus.db.migrator.property;

import lombok.Getter;
import lombok.Setter;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Getter
@Setter
@Component
@ConfigurationProperties(prefix = "insert")
public class AbstractInsertScripts {
    /**
     * Each field is bound only from its own key under the prefix; an unmatched key changes nothing
     * here.
     */
    private String deploymentId;
    private String capability;
    private String ldapConfiguration;
    private String user;
    private String routingRule;
    private String repository;
    private String blobStore;
    private String quartzJobDetail;
    private String quartzCalendar;
    private String quartzTrigger;
    private String quartzSimpleTrigger;
    private String quartzCronTrigger;
    private String realm;
    private String role;
    private String userRoleMapping;
    private String email;
    private String cleanupPolicy;
    private String firewallIgnorePattern;
    private String httpClient;
    private String privilege;
    private String selector;
    private String script;
    private String anonymousConfiguration;
    private String keyStoreData;
    private String apiKey;
    private String userToken;
    private String contentRepository;
    private String component;
    private String asset;
    private String assetBlob;
    private String healthCheckConfig;
    private String dockerForeignLayers;
    private String samlConfiguration;
    private String samlUser;
    private String maven2Component;
    private String azureDeletedBlobs;
    private String tag;
    private String componentTag;
    private String replicationConnection;
    private String changeBlobstore;
    private String secrets;
    private String apiKeyV2;
    private String softDeletedBlobs;
}
