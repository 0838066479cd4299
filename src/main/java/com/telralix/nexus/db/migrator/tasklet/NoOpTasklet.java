/*
 * Spring Batch step body that does no work: execute returns FINISHED at once, so the step
 * completes in one pass and leaves the contribution untouched.
 */
package com.telralix.nexus.db.migrator.tasklet;

import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;

/**
 * Does nothing and finishes.
 */
public class NoOpTasklet implements Tasklet {

  @Override
  public RepeatStatus execute(final StepContribution contribution, final ChunkContext chunkContext) {
    return RepeatStatus.FINISHED;
  }
}
