/*
 * Writes a chunk of asset entities into per-format asset and asset blob tables, inserting the
 * blobs first and then the assets that reference them. Items are grouped by format, and for each
 * format the two shared JDBC batch writers get SQL with the "${format}" placeholder replaced.
 * Per-format trackers in AssetAndAssetBlobUtils record which asset ids and blob refs are already
 * written, so a repeated blob ref is skipped and its asset is pointed at the first blob's id. If
 * an asset insert hits a duplicate key, everything recorded during the chunk is removed from those
 * trackers before the exception is rethrown.
 */
package com.telralix.nexus.db.migrator.writer;

import com.telralix.nexus.db.migrator.entity.AssetEntity;
import com.telralix.nexus.db.migrator.entity.Entity;
import com.telralix.nexus.db.migrator.utils.AssetAndAssetBlobUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.batch.item.ItemWriter;
import org.springframework.batch.item.database.JdbcBatchItemWriter;
import org.springframework.dao.DuplicateKeyException;

@Slf4j
@AllArgsConstructor
public class AssetAndAssetBlobWriter implements ItemWriter<Entity> {
    private final JdbcBatchItemWriter<Entity> assetWriter;
    private final JdbcBatchItemWriter<Entity> assetBlobWriter;
    private final String insertAssetSql;
    private final String insertAssetBlobSql;

    @Override
    public void write(final List<? extends Entity> items) throws Exception {
        // The cast throws ClassCastException for any item that is not an AssetEntity, and
        // groupingBy throws NullPointerException for a null format.
        Map<String, List<AssetEntity>> assets = items.stream()
                .map(AssetEntity.class::cast)
                .collect(Collectors.groupingBy(AssetEntity::getFormat));

        //these are used to rollback if error occurred
        Map<String, Set<Integer>> chunkSavedAssetIds = new HashMap<>();
        // These maps are keyed by format and shared by every format in the chunk, so a failure in
        // a later format also rolls back entries recorded for earlier formats.
        Map<String, Set<String>> chunkSavedAssetBlobRefs = new HashMap<>();

        for (Map.Entry<String, List<AssetEntity>> entry : assets.entrySet()) {
            writeByFormat(entry.getKey(), entry.getValue(), chunkSavedAssetIds, chunkSavedAssetBlobRefs);
        }
    }

    private void writeByFormat(String format, List<AssetEntity> items,
                               Map<String, Set<Integer>> chunkSavedAssetIds, Map<String, Set<String>> chunkSavedAssetBlobRefs) throws Exception {
        String formattedInsertAssetSql = insertAssetSql.replace("${format}", format);
        String formattedInsertAssetBlobSql = insertAssetBlobSql.replace("${format}", format);
        // The same writer instances serve every format, so the SQL has to be set before each
        // write.
        assetWriter.setSql(formattedInsertAssetSql);
        assetBlobWriter.setSql(formattedInsertAssetBlobSql);

        Set<Integer> savedAssets = AssetAndAssetBlobUtils.getSavedAssets(format);
        Map<String, Integer> savedAssetBlobs = AssetAndAssetBlobUtils.getSavedAssetBlobIds(format);
        Set<Integer> assetIdsWithDuplicatedBlob = AssetAndAssetBlobUtils.getAssetIdsWithDuplicatedBlob(format);

        // filterDuplicatedBlobs adds to savedAssetBlobs as it runs. For example, if two items
        // share ref "r" with blob ids 5 and 7, the first records r->5 and is kept, and the second
        // is dropped and its asset id is marked as a duplicate.
        List<AssetEntity> assetBlobs = items.stream()
                .filter(item -> item.getBlobRef() != null)
                .filter(item -> filterDuplicatedBlobs(item, savedAssetBlobs, assetIdsWithDuplicatedBlob))
                .collect(Collectors.toList());

        try {
            assetBlobWriter.write(assetBlobs);
        } catch (DuplicateKeyException e) {
            //a conflicting blob is not inserted, so no blob of this batch is recorded and the chunk fails
            AssetAndAssetBlobUtils.removeSavedAssetBlobId(format,
                    assetBlobs.stream().map(AssetEntity::getBlobRef).collect(Collectors.toSet()));
            throw e;
        }
        // Blob refs are recorded only after the insert succeeds.
        AssetAndAssetBlobUtils.saveAssetBlobIds(assetBlobs, format);

        // This is re-read after saving so that it includes the blobs from this batch.
        Set<String> newSavedAssetBlobs = AssetAndAssetBlobUtils.getSavedAssetBlobIds(format).keySet();
        // The add runs first and returns false for an asset id that is already saved. An asset
        // with no blob id passes, and any other asset passes only if its blob ref is now recorded.
        List<AssetEntity> assets = items.stream()
                .filter(item -> savedAssets.add(item.getAssetId()) &&
                        (item.getAssetBlobId() == null || newSavedAssetBlobs.contains(item.getBlobRef())))
                .map(updateIdForDuplicatedBlob(assetIdsWithDuplicatedBlob, savedAssetBlobs))
                .collect(Collectors.toList());

        // The ids and refs are recorded before the insert so that the catch below can remove them.
        saveChunkSavedAssetIds(chunkSavedAssetIds, assets, format);
        saveChunkSavedAssetBlobRefs(chunkSavedAssetBlobRefs, assets, format);

        try {
            assetWriter.write(assets);
        } catch (DuplicateKeyException e) {
            //if asset has conflicts then rollback
            chunkSavedAssetIds.forEach(AssetAndAssetBlobUtils::removeSavedAssets);
            chunkSavedAssetBlobRefs.forEach(AssetAndAssetBlobUtils::removeSavedAssetBlobId);
            throw e;
        } catch (Exception e) {
            // Other failures are logged and rethrown without removing the chunk's tracked entries.
            log.trace("An error occurred while attempting to write assets {}, for format: {}", assets, format);
            throw e;
        }
        AssetAndAssetBlobUtils.saveAssets(assets, format);
    }

    private void saveChunkSavedAssetIds(Map<String, Set<Integer>> chunkSavedAssetIds, List<AssetEntity> assets, String format) {
        Set<Integer> assetIds = chunkSavedAssetIds.computeIfAbsent(format, k -> new HashSet<>());
        assets
                .stream()
                .map(AssetEntity::getAssetId)
                .forEach(assetIds::add);
    }

    /**
     * Only refs whose asset id equals its asset blob id are collected for rollback.
     */
    private void saveChunkSavedAssetBlobRefs(Map<String, Set<String>> chunkSavedAssetBlobRefs, List<AssetEntity> assets, String format) {
        Set<String> blobRefs = chunkSavedAssetBlobRefs.computeIfAbsent(format, k -> new HashSet<>());
        assets
                .stream()
                .filter(asset -> asset.getAssetBlobId() != null && asset.getAssetId().equals(asset.getAssetBlobId()))
                .map(AssetEntity::getBlobRef)
                .forEach(blobRefs::add);
    }

    /**
     * For an asset whose blob was skipped as a duplicate, this uses the id recorded for the first
     * blob with the same ref, so in the example the second asset gets 5 instead of 7.
     */
    private static Function<AssetEntity, AssetEntity> updateIdForDuplicatedBlob(Set<Integer> assetIdsWithDuplicatedBlob,
                                                                                Map<String, Integer> savedAssetBlobs) {
        return asset -> {
            if (assetIdsWithDuplicatedBlob.contains(asset.getAssetId())) {
                Integer blobId = savedAssetBlobs.get(asset.getBlobRef());
                asset.setAssetBlobId(blobId);
            }
            return asset;
        };
    }


    /**
     * When a ref is unseen, its asset blob id is recorded and the item is kept. If that id is
     * null, a later item with the same ref also counts as unseen.
     */
    private static boolean filterDuplicatedBlobs(AssetEntity asset, Map<String, Integer> savedAssetBlobs, Set<Integer> assetIdsWithDuplicatedBlob) {
        Integer blobId = savedAssetBlobs.get(asset.getBlobRef());
        if (blobId == null) {
            savedAssetBlobs.put(asset.getBlobRef(), asset.getAssetBlobId());
            return true;
        }
        assetIdsWithDuplicatedBlob.add(asset.getAssetId());
        return false;
    }

}
