/*
 * Runs the inherited component conversion and then puts "/" in front of the entity's name, so
 * "file.txt" becomes "/file.txt". A record filtered as null by the parent is passed on unchanged.
 */
package com.telralix.nexus.db.migrator.processor.content;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.telralix.nexus.db.migrator.entity.ComponentEntity;
import com.telralix.nexus.db.migrator.item.record.content.ComponentRecord;

import java.io.IOException;

/**
 * Default the raw component to have a '/' in front of the name.
 */
public class RawComponentProcessor extends ComponentProcessor {

    public RawComponentProcessor(ObjectMapper mapper) {
        super(mapper);
    }

    @Override
    public ComponentEntity process(ComponentRecord item) throws IOException {
        ComponentEntity processedEntity = super.process(item);
        if (processedEntity != null) {
            // The name is built from the record, not from the entity the parent returned.
            processedEntity.setName("/" + item.getName());
        }
        return processedEntity;
    }
}
