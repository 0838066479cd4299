/*
 * Converts repository records into RepositoryEntity rows, dropping unsupported formats. The format
 * comes from the recipe name. A filtered repository's name is recorded through
 * addFilteredRepositoryName; a kept one has its format recorded through addFormatByRepositoryName.
 * Ids are derived deterministically from names. The attributes get a fixed data store name under
 * "storage" before being serialized to a string by the inherited convertObjectToString.
 */
package com.telralix.nexus.db.migrator.processor;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.telralix.nexus.db.migrator.entity.RepositoryEntity;
import com.telralix.nexus.db.migrator.item.record.RepositoryRecord;
import com.telralix.nexus.db.migrator.utils.RepositoryUtils;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;

import static com.telralix.nexus.db.migrator.config.Format.isNotSupportedFormat;
import static com.telralix.nexus.db.migrator.utils.RepositoryUtils.addFilteredRepositoryName;
import static com.telralix.nexus.db.migrator.utils.RepositoryUtils.addFormatByRepositoryName;

@Slf4j
public class RepositoryProcessor extends AbstractItemProcessor<RepositoryRecord, RepositoryEntity> {

    /**
     * Attribute group that receives the data store entry.
     */
    private static final String STORAGE_KEY = "storage";
    private static final String DATASTORE_NAME = "dataStoreName";

    private static final String NEXUS = "nexus";

    public RepositoryProcessor(ObjectMapper mapper) {
        super(mapper);
    }

    @Override
    public RepositoryEntity process(RepositoryRecord item) throws IOException {
        log.info("Processing repository: {} {}", item.getName(), item.getRecipeName());
        // The format is derived from the recipe name and is used both for the support check and
        // for the later per-repository format entry.
        String format = RepositoryUtils.getFormatFromRecipe(item.getRecipeName());
        if (isNotSupportedFormat(format)) {
            log.info("Filtered {} Repository record {}, Reason - Unsupported format", item.getRecipeName(), item);
            // Returning null filters this repository, and its name is recorded so related data can
            // be matched against it.
            addFilteredRepositoryName(item.getName());
            return null;
        }

        // Null or empty gives no rule. Otherwise UUID.nameUUIDFromBytes builds a name-based UUID
        // from the string's default-charset bytes, so the same text always yields the same UUID.
        UUID routingRuleId = item.getRoutingRuleId() != null && !item.getRoutingRuleId().isEmpty()
                ? UUID.nameUUIDFromBytes(item.getRoutingRuleId().getBytes()) : null;

        // Recorded only after the support check, so filtered repositories never get a format
        // entry.
        addFormatByRepositoryName(item.getName(), format);

        return RepositoryEntity.builder()
                .id(UUID.nameUUIDFromBytes(item.getName().getBytes()))
                .name(item.getName())
                .recipeName(item.getRecipeName())
                .online(item.isOnline())
                .routingRuleId(routingRuleId)
                .attributes(convertObjectToString(enrichAttributesWithDatastore(item.getAttributes())))
                .build();
    }

    /**
     * Mutates the passed map in place and returns it. The "storage" entry must already exist as a
     * map; an existing dataStoreName value is overwritten. For example,
     * {"storage":{"blobStoreName":"default"}} becomes
     * {"storage":{"blobStoreName":"default","dataStoreName":"nexus"}}.
     */
    private Map<String, Map<String, Object>> enrichAttributesWithDatastore(Map<String, Map<String, Object>> attributes) {
        Map<String, Object> storageAttributeMap = attributes.get(STORAGE_KEY);
        storageAttributeMap.put(DATASTORE_NAME, NEXUS);
        attributes.put(STORAGE_KEY, storageAttributeMap);
        return attributes;
    }
}
