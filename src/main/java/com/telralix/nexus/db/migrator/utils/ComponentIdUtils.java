/*
 * Hands out sequential integer ids during a migration and remembers which source record id (rid)
 * received each one, so later rows can be linked by looking the rid up. Repository, component,
 * asset and asset-blob ids each count from 1 per format, independently of one another, while tag
 * ids share one global sequence. All state is static, so ids keep rising across calls, and a
 * lookup returns null until the matching generate call has run.
 */
package com.telralix.nexus.db.migrator.utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections.CollectionUtils;

@Slf4j
public class ComponentIdUtils {
    /**
     * Keyed by rid alone, so if the same rid is generated under two formats, the later id replaces
     * the earlier one.
     */
    private static final Map<String, Integer> repositoryIds = new HashMap<>();
    private static final Map<String, Integer> componentIds = new HashMap<>();
    @Getter
    private static final Map<String, Set<Integer>> savedComponentIds = new HashMap<>();

    private static final Map<String, Integer> repositoryIdsByFormat = new HashMap<>();
    private static final Map<String, Integer> componentIdsByFormat = new HashMap<>();
    private static final Map<String, Integer> assetIdsByFormat = new HashMap<>();
    private static final Map<String, Integer> assetBlobIdsByFormat = new HashMap<>();

    private static final Map<String, Integer> tagIds = new HashMap<>();

    private ComponentIdUtils() {
    }

    public static Integer generateRepositoryId(String format, String rid) {
        // The map holds the last id issued for the format: the first call stores and returns 1,
        // the next returns 2, and so on, while another format starts again at 1.
        Integer repositoryId = repositoryIdsByFormat.compute(format, (k, v) -> v != null ? ++v : 1);
        log.trace("Creating repositoryId '{}', format '{}', rid '{}'", repositoryId, format, rid);
        repositoryIds.put(rid, repositoryId);
        return repositoryId;
    }

    public static Integer generateComponentId(String format, String rid) {
        Integer componentId = componentIdsByFormat.compute(format, (k, v) -> v != null ? ++v : 1);
        componentIds.put(rid, componentId);
        return componentId;
    }

    public static Integer generateTagId(String rid) {
        // The next tag id is the number of stored rids plus one, so after two tags the third gets
        // 3.
        Integer tagId = tagIds.size() + 1;
        tagIds.put(rid, tagId);
        return tagId;
    }

    public static Integer generateAssetId(String format) {
        // Unlike repository and component ids, asset and asset blob ids are not recorded against
        // any rid.
        return assetIdsByFormat.compute(format, (k, v) -> v != null ? ++v : 1);
    }

    public static Integer generateAssetBlobId(String format) {
        return assetBlobIdsByFormat.compute(format, (k, v) -> v != null ? ++v : 1);
    }

    public static Integer getRepositoryId(String rid) {
        Integer repositoryId = repositoryIds.get(rid);
        log.trace("Getting repositoryId '{}', rid '{}'", repositoryId, rid);
        return repositoryId;
    }

    public static Integer getComponentId(String rid) {
        return componentIds.get(rid);
    }

    public static Set<Integer> getSavedComponentIds(String format) {
        return savedComponentIds.getOrDefault(format, new HashSet<>());
    }

    public static void addSavedComponentIds(String format, List<Integer> newComponentIds) {
        savedComponentIds.compute(format, (k, v) -> {
            if (v == null) {
                v = new HashSet<>();
            }
            v.addAll(newComponentIds);
            return v;
        });
    }

    public static Integer getTagId(String rid) {
        return tagIds.get(rid);
    }

    public static List<Integer> convertTagIds(List<String> tagRids) {
        if (CollectionUtils.isEmpty(tagRids)) {
            return Collections.emptyList();
        }
        return tagRids
            .stream()
            .map(rid -> {
                Integer tagId = getTagId(rid);
                // A known rid reuses its tag id, so a list that repeats a rid maps both entries to
                // the same id.
                return tagId != null ? tagId : generateTagId(rid);
            }).collect(Collectors.toList());
    }

    public static boolean repositoryExists(String format, Integer repositoryId) {
        // Ids for a format run without gaps from 1 up to the stored counter, so any id not above
        // it was issued: after three repositories for a format, id 3 gives true and id 4 gives
        // false, and a format with no repositories gives false.
        return repositoryIdsByFormat.get(format) != null && repositoryIdsByFormat.get(format) >= repositoryId;
    }
}
