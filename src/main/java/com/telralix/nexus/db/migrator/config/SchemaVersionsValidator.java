/*
 * Verifies that an export item carries upgrade model versions equal to the supported set, failing
 * the migration on a real mismatch but only warning when some versions are absent.
 */
package com.telralix.nexus.db.migrator.config;

import com.telralix.nexus.db.migrator.exception.WrongSchemaVersionException;
import com.telralix.nexus.db.migrator.item.export.ExportItem;
import com.telralix.nexus.db.migrator.item.record.UpgradeModelVersionsRecord;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class SchemaVersionsValidator {

  public static final String NO_VERSIONS_ERROR_MESSAGE =
      "Upgrade model versions are missing! Migration cannot be continued. " +
          "Please make sure that you're using the latest migrator and Nexus Repository versions and re-run the job.";

  public void checkUpgradeModelVersion(final ExportItem configExportItem) throws WrongSchemaVersionException {
    // The reduce keeps the last matching record, so with several version records only the final
    // one is checked; when there are none, an IllegalStateException is raised rather than
    // WrongSchemaVersionException.
    UpgradeModelVersionsRecord upgradeModelVersion = (UpgradeModelVersionsRecord) configExportItem.getRecords().stream()
        .filter(UpgradeModelVersionsRecord.class::isInstance)
        .reduce((first, second) -> second)
        .orElseThrow(() -> new IllegalStateException(NO_VERSIONS_ERROR_MESSAGE));

    raiseUnsupportedModelVersion(upgradeModelVersion);
  }

  private void raiseUnsupportedModelVersion(final UpgradeModelVersionsRecord upgradeModelVersion) throws WrongSchemaVersionException {
    if (!upgradeModelVersion.equals(Constants.SUPPORTED_MODEL_VERSIONS)) {
      // A mismatch is fatal only when both the user token and tags versions are present; if either
      // is null, a warning is logged and migration continues.
      if (upgradeModelVersion.getUserTokenVersion() != null && upgradeModelVersion.getTagsVersion() != null) {
        throw new WrongSchemaVersionException(upgradeModelVersion);
      } else {
        log.warn("Missing some schema configurations. Suspecting Nexus Repository Manager to be an OSS instance.");
      }
    }
  }
}
