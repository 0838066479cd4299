/*
 * Keeps process-wide registries, per format, of saved asset ids and of blob-ref to asset-blob-id
 * mappings, which callers fill in batches and later prune. All state lives in static HashMaps
 * keyed by format, so values last as long as the class and are shared by every caller. The save
 * methods create a format's entry on first use, while the per-format getters never create one.
 */
package com.telralix.nexus.db.migrator.utils;

import com.telralix.nexus.db.migrator.entity.AssetEntity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;

@Slf4j
public class AssetAndAssetBlobUtils {
  /**
   * Lombok adds a static no-argument getter that returns this live map itself, beside the
   * per-format overload below.
   */
  @Getter
  private static final Map<String, Set<Integer>> savedAssets = new HashMap<>();
  @Getter
  private static final Map<String, Map<String, Integer>> savedAssetBlobIds = new HashMap<>();
  @Getter
  private static final Map<String, Set<Integer>> assetIdsWithDuplicatedBlob = new HashMap<>();

  private AssetAndAssetBlobUtils() {
  }

  public static Set<Integer> getSavedAssets(String format) {
    // An unknown format gets a new empty set that is not stored, so adding to it registers
    // nothing.
    return savedAssets.getOrDefault(format, new HashSet<>());
  }

  public static void removeSavedAssets(String format, Set<Integer> assetIds) {
    Set<Integer> assets = savedAssets.get(format);
    // Nothing happens when the format was never saved or its set is empty.
    if (CollectionUtils.isNotEmpty(assets)) {
      assets.removeAll(assetIds);
    }
  }

  public static Map<String, Integer> getSavedAssetBlobIds(String format) {
    return savedAssetBlobIds.getOrDefault(format, new HashMap<>());
  }

  public static void removeSavedAssetBlobId(String format, Set<String> blobRefs) {
    Map<String, Integer> blobs = savedAssetBlobIds.get(format);

    if (MapUtils.isNotEmpty(blobs)) {
      blobs.keySet().removeAll(blobRefs);
    }
  }

  public static void saveAssetBlobIds(List<AssetEntity> newItems, String format) {
    savedAssetBlobIds.compute(format, (k, v) -> {
      if (v == null) {
        v = new HashMap<>();
      }

      // Collectors.toMap throws IllegalStateException if two items in one batch share a blob ref,
      // and throws on a null asset blob id; across batches, putAll lets a later id replace the
      // earlier one for the same blob ref.
      v.putAll(newItems.stream()
          .collect(Collectors.toMap(AssetEntity::getBlobRef, AssetEntity::getAssetBlobId)));
      return v;
    });
  }

  public static void saveAssets(List<AssetEntity> newItems, String format) {
    savedAssets.compute(format, (k, v) -> {
      if (v == null) {
        v = new HashSet<>();
      }

      v.addAll(newItems.stream().map(AssetEntity::getAssetId).collect(Collectors.toSet()));
      return v;
    });
  }

  public static Set<Integer> getAssetIdsWithDuplicatedBlob(String format) {
    return assetIdsWithDuplicatedBlob.getOrDefault(format, new HashSet<>());
  }
}
