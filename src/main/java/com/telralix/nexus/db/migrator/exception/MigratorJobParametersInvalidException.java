package com.telralix.nexus.db.migrator.exception;

import org.springframework.batch.core.JobParametersInvalidException;

/**
 * Refusal of the migrator's job parameters; the message tells the user what to change.
 */
public class MigratorJobParametersInvalidException extends JobParametersInvalidException {

  public MigratorJobParametersInvalidException(final String message) {
    super(message);
  }
}
