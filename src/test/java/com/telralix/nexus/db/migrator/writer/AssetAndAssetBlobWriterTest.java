/*
 * Tests how AssetAndAssetBlobWriter behaves when a chunk fails. The first test uses a mocked asset
 * writer that always throws a duplicate-key error. It checks that the blob refs and asset ids the
 * writer recorded for that format in AssetAndAssetBlobUtils are removed again. The second test
 * writes into an in-memory H2 schema where one blob ref already exists. It checks that the chunk
 * fails, that no asset is left pointing at a missing blob, and that the conflicting ref is not
 * recorded as saved.
 */
package com.telralix.nexus.db.migrator.writer;

import com.telralix.nexus.db.migrator.entity.AssetEntity;
import com.telralix.nexus.db.migrator.entity.Entity;
import com.telralix.nexus.db.migrator.utils.AssetAndAssetBlobUtils;
import com.telralix.nexus.db.migrator.utils.SqlUtils;

import java.util.List;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.batch.item.database.JdbcBatchItemWriter;
import org.springframework.batch.item.database.builder.JdbcBatchItemWriterBuilder;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
    // Both delegate writers are mocks, so no statement reaches a database.
    AssetAndAssetBlobWriter writer = new AssetAndAssetBlobWriter(assetWriter, mock(JdbcBatchItemWriter.class),
        "INSERT INTO ${format}_asset", "INSERT INTO ${format}_asset_blob");
    // ids above 127 are outside the Integer cache, where comparing references fails
    AssetEntity asset = AssetEntity.builder().format("WRITER_TEST").assetId(300).assetBlobId(300).blobRef("default@blob-300").build();

    // The duplicate-key error has to propagate out of write, not be swallowed.
    assertThrows(DuplicateKeyException.class, () -> writer.write(List.of(asset)));

    assertFalse(AssetAndAssetBlobUtils.getSavedAssetBlobIds("WRITER_TEST").containsKey("default@blob-300"));
    assertFalse(AssetAndAssetBlobUtils.getSavedAssets("WRITER_TEST").contains(300));
  }

  @Test
  void aBlobThatTheTargetAlreadyHoldsFailsTheChunkInsteadOfLeavingAnAssetWithoutItsBlob() {
    // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes, so
    // the schema made here is still there for the writers' later connections.
    DataSource target = new DriverManagerDataSource("jdbc:h2:mem:asset-writer-test;DB_CLOSE_DELAY=-1");
    JdbcTemplate jdbc = new JdbcTemplate(target);
    // The format script's ${format} placeholder becomes CONFLICT_TEST, creating the
    // CONFLICT_TEST_asset and CONFLICT_TEST_asset_blob tables.
    jdbc.execute(SqlUtils.readSqlFromFile("sql/schema/h2-format.sql").replace("${format}", "CONFLICT_TEST"));
    // The pre-existing blob with id 50 and ref default@existing is the row that the second asset
    // in the chunk collides with.
    jdbc.update("INSERT INTO CONFLICT_TEST_asset_blob (asset_blob_id, blob_ref) VALUES (?, ?)", 50, "default@existing");
    AssetAndAssetBlobWriter writer = new AssetAndAssetBlobWriter(jdbcWriter(target, "sql/insert/asset.sql"),
        jdbcWriter(target, "sql/insert/asset_blob.sql"), SqlUtils.readSqlFromFile("sql/insert/asset.sql"),
        SqlUtils.readSqlFromFile("sql/insert/asset_blob.sql"));

    // The chunk holds asset 1 with a new blob ref and asset 2 whose blob ref clashes with the
    // existing row.
    assertThrows(DuplicateKeyException.class, () -> writer.write(List.of(asset(1, "default@new"), asset(2, "default@existing"))));

    // Selects assets whose asset_blob_id has no row in the blob table. An empty list means no
    // asset was left without its blob.
    assertEquals(List.of(), jdbc.queryForList("SELECT asset_id FROM CONFLICT_TEST_asset a WHERE NOT EXISTS "
        + "(SELECT 1 FROM CONFLICT_TEST_asset_blob b WHERE b.asset_blob_id = a.asset_blob_id)", Integer.class));
    assertFalse(AssetAndAssetBlobUtils.getSavedAssetBlobIds("CONFLICT_TEST").containsKey("default@existing"));
  }

  private static AssetEntity asset(final int id, final String blobRef) {
    return AssetEntity.builder().format("CONFLICT_TEST").assetId(id).repositoryId(1).path("/a-" + id).assetBlobId(id).blobRef(blobRef).build();
  }

  private static JdbcBatchItemWriter<Entity> jdbcWriter(final DataSource target, final String script) {
    JdbcBatchItemWriter<Entity> writer = new JdbcBatchItemWriterBuilder<Entity>()
        .dataSource(target).sql(SqlUtils.readSqlFromFile(script)).beanMapped().build();
    // afterPropertiesSet checks the built writer's settings before use, as a Spring container
    // would do for an InitializingBean.
    writer.afterPropertiesSet();
    return writer;
  }
}
