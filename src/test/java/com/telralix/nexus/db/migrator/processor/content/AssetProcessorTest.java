/*
 * Checks how the asset processor normalises a blob reference. A value in the form store:id@node is
 * rewritten to store@id, and a value already in the form store@id passes through unchanged.
 */
package com.telralix.nexus.db.migrator.processor.content;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.telralix.nexus.db.migrator.item.record.content.AssetRecord;
import com.telralix.nexus.db.migrator.utils.ComponentIdUtils;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class AssetProcessorTest {

  private static final String BLOB_ID = "0c2b5a4e-8f1d-4c3a-9b7e-6d5f4e3c2b1a";

  @Test
  void convertsTheDatabaseFormOfABlobRefAndKeepsTheStandardForm() throws Exception {
    // Registers a repository id for the same format and bucket that the test records carry, before
    // any record is processed.
    ComponentIdUtils.generateRepositoryId("RAW", "#bucket:asset-processor-test");
    AssetProcessor processor = new AssetProcessor(new ObjectMapper());

    assertEquals("default@" + BLOB_ID, processor.process(asset("default:" + BLOB_ID + "@6A1B2C3D-4E5F6A7B-8C9D0E1F-2A3B4C5D")).getBlobRef());
    assertEquals("default@" + BLOB_ID, processor.process(asset("default@" + BLOB_ID)).getBlobRef());
  }

  private static AssetRecord asset(final String blobRef) {
    AssetRecord record = new AssetRecord();
    record.setFormat("RAW");
    record.setBucket("#bucket:asset-processor-test");
    record.setName("docs/readme.txt");
    record.setAttributes(new HashMap<>());
    record.setBlobRef(blobRef);
    return record;
  }
}
