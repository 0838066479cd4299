/*
 * Turns each ApiKeyRecord into an ApiKeyEntity. The primary principal and API key go through the
 * CipherHandler, the principals through the PBE cipher, the domain is copied and the
 * epoch-millisecond creation time becomes an OffsetDateTime.
 */
package com.telralix.nexus.db.migrator.processor;

import com.telralix.nexus.db.migrator.entity.ApiKeyEntity;
import com.telralix.nexus.db.migrator.item.record.ApiKeyRecord;
import com.telralix.nexus.db.migrator.utils.CipherHandler;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.Optional;

import lombok.AllArgsConstructor;

import org.sonatype.nexus.crypto.LegacyCipherFactory;
import org.springframework.batch.item.ItemProcessor;

@AllArgsConstructor
public class ApiKeyProcessor implements ItemProcessor<ApiKeyRecord, ApiKeyEntity> {

    private final CipherHandler cipherHandler;
    private final LegacyCipherFactory.PbeCipher pbeCipher;

    @Override
    public ApiKeyEntity process(ApiKeyRecord item) {
        // Two ciphers are used: cipherHandler for the principal and token strings, and the
        // injected PbeCipher for the principals value.
        return ApiKeyEntity.builder()
                .primaryPrincipal(cipherHandler.encrypt(item.getPrimaryPrincipal()))
                .domain(item.getDomain())
                .principals(pbeCipher.encrypt(item.getPrincipals()))
                .token(cipherHandler.encrypt(item.getApiKey()))
                .created(toOffsetDateTime(item.getCreated()))
                .build();
    }

    /**
     * Returns an OffsetDateTime in UTC; a null timestamp becomes the current time at the system
     * default zone's offset.
     */
    private OffsetDateTime toOffsetDateTime(Long timestamp) {
        // For example, 0L maps to 1970-01-01T00:00Z. The null fallback keeps the local offset, so
        // its offset can differ from the UTC offset given to non-null values.
        return Optional.ofNullable(timestamp)
                .map(Instant::ofEpochMilli)
                .map(created -> OffsetDateTime.ofInstant(created, ZoneId.of("UTC")))
                .orElseGet(OffsetDateTime::now);
    }
}
