/*
 * Parses the stored realm list, filters it and writes it back as JSON text on the same entity.
 */
package com.telralix.nexus.db.migrator.processor;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.telralix.nexus.db.migrator.entity.RealmEntity;

import java.util.List;
import java.util.stream.Collectors;

import static com.telralix.nexus.db.migrator.config.Constants.REALMS_TO_SKIP;

/**
 * Drops the realms in REALMS_TO_SKIP from the realm configuration; the others keep their order.
 */
public class RealmSqlProcessor extends AbstractItemProcessor<RealmEntity, RealmEntity> {

    public RealmSqlProcessor(ObjectMapper mapper) {
        super(mapper);
    }

    @Override
    public RealmEntity process(RealmEntity item) throws Exception {
        // realmNames must be a JSON list of strings; for example ["A","B","C"] with B in
        // REALMS_TO_SKIP is written back as ["A","C"].
        List<String> realmNames = mapper.readValue(item.getRealmNames(), new TypeReference<List<String>>() { });
        item.setRealmNames(convertObjectToString(realmNames.stream()
                .filter(realmName -> !REALMS_TO_SKIP.contains(realmName))
                .collect(Collectors.toList())));
        // The entity is changed in place and returned, so no realm row is ever filtered out.
        return item;
    }
}
