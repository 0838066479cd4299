package com.telralix.nexus.db.migrator.processor;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.telralix.nexus.db.migrator.entity.ReplicationConnectionEntity;

import java.util.List;

/**
 * Checks that a replication connection's content regexes are a JSON list of strings and writes
 * them back in the mapper's form.
 */
public class ReplicationConnectionSqlProcessor
        extends AbstractItemProcessor<ReplicationConnectionEntity, ReplicationConnectionEntity> {

    public ReplicationConnectionSqlProcessor(ObjectMapper mapper) {
        super(mapper);
    }

    @Override
    public ReplicationConnectionEntity process(ReplicationConnectionEntity item) throws Exception {
        if (item.getContentRegexes() != null) {
            item.setContentRegexes(convertObjectToString(
                    mapper.readValue(item.getContentRegexes(), new TypeReference<List<String>>() { })));
        }
        return item;
    }
}
