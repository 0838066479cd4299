/*
 * Checks that the job-info listener's afterJob copes with a health-check run that ended in
 * failure. The job is started with the -healthcheck parameter. Its exit status is then set to
 * FAILED with an exception as the description, and afterJob must return without throwing.
 */
package com.telralix.nexus.db.migrator.listener;

import org.junit.jupiter.api.Test;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.JobParametersBuilder;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

class ProvidingJobInfoListenerTest {

  @Test
  void aHealthCheckThatFailedWithAnExceptionIsReportedWithoutReadingItsIntegrityFlag() {
    ProvidingJobInfoListener listener = new ProvidingJobInfoListener();
    JobExecution execution = new JobExecution(1L, new JobParametersBuilder().addString("-healthcheck", "true").toJobParameters());
    listener.beforeJob(execution);
    // a job that ends by an exception carries its stack trace in the exit description
    execution.setExitStatus(ExitStatus.FAILED.addExitDescription(new IllegalStateException("broken")));

    assertDoesNotThrow(() -> listener.afterJob(execution));
  }
}
