/*
 * Copies a soft-deleted blob entity into a new entity built from its record id, blob id, source
 * blob store name, deleted date and date path ref. Other fields are not carried over. If building
 * fails, it logs the store and blob id and returns null, which drops the item.
 */
package com.telralix.nexus.db.migrator.processor.content;

import com.telralix.nexus.db.migrator.entity.SoftDeletedBlobsEntity;

import lombok.extern.slf4j.Slf4j;

import org.springframework.batch.item.ItemProcessor;

@Slf4j
public class SoftDeletedBlobsProcessor implements ItemProcessor<SoftDeletedBlobsEntity, SoftDeletedBlobsEntity> {

    @Override
    public SoftDeletedBlobsEntity process(SoftDeletedBlobsEntity item) {
        try {
            log.debug("Process AzureDeletedBlobRecord, blobstore {} blobId {}", item.getSourceBlobStoreName(), item.getBlobId());

            return SoftDeletedBlobsEntity.builder()
                    .recordId(item.getRecordId())
                    .blobId(item.getBlobId())
                    .sourceBlobStoreName(item.getSourceBlobStoreName())
                    .deletedDate(item.getDeletedDate())
                    .datePathRef(item.getDatePathRef())
                    .build();
        } catch (Exception e) {
            log.error("Soft deleted blob record failed to process because of {}: Source Blob Store: {}, Blob ID: {}", e.getMessage(), item.getSourceBlobStoreName(), item.getBlobId());
            log.debug("Stack Trace:", e);
        }
        return null;
    }
}
