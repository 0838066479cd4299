/*
 * Maps each ApiKeyV2Record to an ApiKeyV2Entity, copying username, principals, domain, access key
 * and secret unchanged with no encryption step. Only the creation timestamp is converted.
 */
package com.telralix.nexus.db.migrator.processor;

import com.telralix.nexus.db.migrator.entity.ApiKeyV2Entity;
import com.telralix.nexus.db.migrator.item.record.ApiKeyV2Record;
import com.telralix.nexus.db.migrator.utils.ConvertUtils;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Optional;

import org.springframework.batch.item.ItemProcessor;

public class ApiKeyV2Processor implements ItemProcessor<ApiKeyV2Record, ApiKeyV2Entity> {

    @Override
    public ApiKeyV2Entity process(ApiKeyV2Record item) {
        return ApiKeyV2Entity.builder()
                .username(item.getUsername())
                .principals(item.getPrincipals())
                .domain(item.getDomain())
                .accessKey(item.getAccessKey())
                .secret(item.getSecret())
                .created(toUtcDateTime(item.getCreated()))
                .build();
    }

    /**
     * A non-null epoch value goes to ConvertUtils.convertLongToOffsetDateTime. A null one becomes
     * the current instant at offset UTC, so missing timestamps still yield a value with a fixed
     * zero offset.
     */
    private OffsetDateTime toUtcDateTime(Long timestamp) {
        return Optional.ofNullable(timestamp)
                .map(ConvertUtils::convertLongToOffsetDateTime)
                .orElseGet(() -> OffsetDateTime.now(ZoneOffset.UTC));
    }
}
