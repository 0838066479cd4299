/*
 * Checks after the export that the H2 file named by MigrationFilesPathQualifier exists, and either
 * logs its path or stops the step with an exception.
 */
package com.telralix.nexus.db.migrator.tasklet;

import com.telralix.nexus.db.migrator.utils.MigrationFilesPathQualifier;

import java.nio.file.Files;
import java.nio.file.Path;

import lombok.extern.slf4j.Slf4j;

import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Tells the user where the H2 database was written, and fails the step when the file is not
 * there.
 */
@Slf4j
public class CheckUserDirectoryTasklet implements Tasklet {

  /**
   * Set through the setter below; execute needs that injection first.
   */
  private MigrationFilesPathQualifier migrationFilesPathQualifier;

  @Override
  public RepeatStatus execute(final StepContribution contribution, final ChunkContext chunkContext) {
    Path h2File = migrationFilesPathQualifier.getH2DatabaseFile();
    // A missing file throws, so the step fails instead of reporting a path with nothing there.
    if (!Files.exists(h2File)) {
      throw new IllegalStateException("The H2 database was not written to " + h2File);
    }
    log.info("The H2 database was written to {}", h2File);
    return RepeatStatus.FINISHED;
  }

  /**
   * Setter injection lets Spring supply the qualifier after the tasklet is constructed.
   */
  @Autowired
  public void setMigrationFilesPathQualifier(final MigrationFilesPathQualifier migrationFilesPathQualifier) {
    this.migrationFilesPathQualifier = migrationFilesPathQualifier;
  }
}
