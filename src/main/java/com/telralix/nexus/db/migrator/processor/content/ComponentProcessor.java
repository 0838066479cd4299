/*
 * Builds a ComponentEntity from each component record after two checks, the format first and then
 * the repository the bucket leads to. A record that passes gets a component id made from its
 * format and rid, a kind read from its attributes, and one timestamp used for both created and
 * last updated. Any exception is caught and logged, and null is returned, so Spring Batch filters
 * the record instead of failing the step.
 */
package com.telralix.nexus.db.migrator.processor.content;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.telralix.nexus.db.migrator.config.Format;
import com.telralix.nexus.db.migrator.entity.ComponentEntity;
import com.telralix.nexus.db.migrator.item.record.content.ComponentRecord;
import com.telralix.nexus.db.migrator.processor.AbstractItemProcessor;
import com.telralix.nexus.db.migrator.utils.ComponentIdUtils;
import com.telralix.nexus.db.migrator.utils.ConvertUtils;
import com.telralix.nexus.db.migrator.utils.ProcessingUtils;

import java.io.IOException;
import java.time.OffsetDateTime;

import lombok.extern.slf4j.Slf4j;

/**
 * Turns a component record into a ComponentEntity. A null return drops the record: an unsupported
 * format, a repository that was not migrated, or a record whose processing throws.
 */
@Slf4j
public class ComponentProcessor extends AbstractItemProcessor<ComponentRecord, ComponentEntity> {

    private static final String COMPONENT_KIND_ATTRIBUTE = "component_kind";

    public ComponentProcessor(ObjectMapper mapper) {
        super(mapper);
    }

    @Override
    public ComponentEntity process(ComponentRecord item) throws IOException {
        // Every exception ends in the catch below, so a bad record yields null and the IOException
        // in the signature is never thrown from this body.
        try {
            String format = item.getFormat();
            // The repository id is looked up before either check, so a failure there also falls to
            // the catch and drops the record.
            Integer repositoryId = ComponentIdUtils.getRepositoryId(item.getBucket());

            // The format is checked first, so a record failing both checks is logged as an
            // unsupported format.
            if (Format.isNotSupportedFormat(format)) {
                log.info("Filtered {} Component record {}, Reason - Unsupported format", format, item);
                return null;
            } else if (repositoryId == null || !ComponentIdUtils.repositoryExists(format, repositoryId)) {
                // A null id from the bucket is handled the same way as a repository that was not
                // migrated.
                log.info("Filtered {} Component record {}, Reason - Repository not found", format, item);
                return null;
            }

            // The record carries only last_updated, so this one converted value fills both created
            // and lastUpdated.
            OffsetDateTime lastUpdated = ConvertUtils.convertLongToOffsetDateTime(item.getLastUpdated());
            // The kind is read from the component_kind attribute, and the same attributes map is
            // stored as JSON text, or null when the record has none.
            return ComponentEntity.builder()
                    .format(format)
                    .componentId(ComponentIdUtils.generateComponentId(format, item.getRid()))
                    .repositoryId(repositoryId)
                    .namespace(item.getGroup())
                    .name(item.getName())
                    .version(item.getVersion())
                    .kind(ProcessingUtils.getKind(item.getAttributes(), format, COMPONENT_KIND_ATTRIBUTE))
                    .attributes(convertObjectToString(item.getAttributes()))
                    .created(lastUpdated)
                    .lastUpdated(lastUpdated)
                    .build();
        } catch (Exception e) {
            log.error("Component failed to process because of {}: {}", e.getMessage(), item);
            // The stack trace appears only at debug level; the error line carries just the message
            // and the record.
            log.debug("Stack Trace:", e);
            return null;
        }
    }
}
