package com.telralix.nexus.db.migrator.processor;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import lombok.AllArgsConstructor;

import org.springframework.batch.item.ItemProcessor;

/**
 * Base of the processors that turn values into the JSON text the target columns hold.
 */
@AllArgsConstructor
public abstract class AbstractItemProcessor<I, O> implements ItemProcessor<I, O> {

    protected final ObjectMapper mapper;

    /**
     * Null stays null; anything else becomes its JSON text.
     */
    protected String convertObjectToString(Object object) throws JsonProcessingException {
        return object == null ? null : mapper.writeValueAsString(object);
    }
}
