package com.telralix.nexus.db.migrator.writer;

import com.telralix.nexus.db.migrator.entity.AssetEntity;
import com.telralix.nexus.db.migrator.entity.Entity;
import com.telralix.nexus.db.migrator.utils.AssetAndAssetBlobUtils;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.batch.item.database.JdbcBatchItemWriter;
import org.springframework.dao.DuplicateKeyException;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.ArgumentMatchers.anyList;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;

class AssetAndAssetBlobWriterTest {

  @Test
  @SuppressWarnings("unchecked")
  void conflictingAssetsRollBackTheirBlobRefsWhateverTheirIds() throws Exception {
    JdbcBatchItemWriter<Entity> assetWriter = mock(JdbcBatchItemWriter.class);
    doThrow(new DuplicateKeyException("duplicate asset")).when(assetWriter).write(anyList());
    AssetAndAssetBlobWriter writer = new AssetAndAssetBlobWriter(assetWriter, mock(JdbcBatchItemWriter.class),
        "INSERT INTO ${format}_asset", "INSERT INTO ${format}_asset_blob");
    // ids above 127 are outside the Integer cache, where comparing references fails
    AssetEntity asset = AssetEntity.builder().format("WRITER_TEST").assetId(300).assetBlobId(300).blobRef("default@blob-300").build();

    assertThrows(DuplicateKeyException.class, () -> writer.write(List.of(asset)));

    assertFalse(AssetAndAssetBlobUtils.getSavedAssetBlobIds("WRITER_TEST").containsKey("default@blob-300"));
    assertFalse(AssetAndAssetBlobUtils.getSavedAssets("WRITER_TEST").contains(300));
  }
}
