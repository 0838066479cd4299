package com.telralix.nexus.db.migrator.exception;

import com.telralix.nexus.db.migrator.item.record.UpgradeModelVersionsRecord;

import static com.telralix.nexus.db.migrator.config.Constants.SUPPORTED_MODEL_VERSIONS;

/**
 * The source database was written by a schema version this migrator does not support.
 */
public class WrongSchemaVersionException extends Exception {

  public WrongSchemaVersionException(final UpgradeModelVersionsRecord foundVersions) {
    super(String.format("Unsupported schema versions. Found: %s, supported: %s", foundVersions,
        SUPPORTED_MODEL_VERSIONS));
  }
}
