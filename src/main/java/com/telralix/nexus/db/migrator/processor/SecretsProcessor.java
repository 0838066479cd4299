/*
 * Rebuilds each SecretsEntity as a new instance with the same id, purpose, key id, secret, user id
 * and timestamps. Any exception while copying is logged without the secret and turns into a null
 * return, which Spring Batch treats as a filtered item.
 */
package com.telralix.nexus.db.migrator.processor;

import com.telralix.nexus.db.migrator.entity.SecretsEntity;

import lombok.extern.slf4j.Slf4j;

import org.springframework.batch.item.ItemProcessor;

@Slf4j
public class SecretsProcessor implements ItemProcessor<SecretsEntity, SecretsEntity> {

    @Override
    public SecretsEntity process(SecretsEntity item) {
        try {
            // Every field is copied unchanged; the only effect is a new builder-made instance.
            return SecretsEntity.builder()
                    .id(item.getId())
                    .purpose(item.getPurpose())
                    .keyId(item.getKeyId())
                    .secret(item.getSecret())
                    .userId(item.getUserId())
                    .created(item.getCreated())
                    .lastUpdated(item.getLastUpdated())
                    .build();
        }
        catch (Exception e) {
            // log only the id so the secret value never reaches the log
            log.error("Asset failed to process because of {}: {}", e.getMessage(), item == null ? null : item.getId());
            // The full stack trace appears only at debug level.
            log.debug("Stack Trace:", e);
            // Null filters this item and lets the step continue instead of failing on it.
            return null;
        }
    }

}
