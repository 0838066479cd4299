package com.telralix.nexus.db.migrator.processor;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.telralix.nexus.db.migrator.entity.Entity;

/**
 * Default conversion from H2 to PostgreSQL: returns a new entity, rebuilt through the mapper, with
 * the NUL characters that H2 keeps in text and PostgreSQL refuses removed.
 */
public class H2ToPostgresItemProcessor<E extends Entity> extends AbstractItemProcessor<E, E> {

    private static final String NUL = "\u0000";

    public H2ToPostgresItemProcessor(ObjectMapper mapper) {
        super(mapper);
    }

    @Override
    @SuppressWarnings("unchecked")
    public E process(E item) throws Exception {
        ObjectNode node = mapper.valueToTree(item);
        node.fields().forEachRemaining(field -> {
            if (field.getValue().isTextual()) {
                field.setValue(TextNode.valueOf(field.getValue().textValue().replace(NUL, "")));
            }
        });
        return (E) mapper.treeToValue(node, item.getClass());
    }
}
