/*
 * Accumulates each step's results in the job's ExecutionContext, so the totals and the
 * missing-table set grow across all the job's steps. beforeStep only logs; afterStep adds the four
 * counts through add, unions the step's missing tables into the job's set, logs, and hands back
 * the step's own exit status.
 */
package com.telralix.nexus.db.migrator.listener;

import java.util.HashSet;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.StepExecutionListener;
import org.springframework.batch.item.ExecutionContext;

import static com.telralix.nexus.db.migrator.config.Constants.MISSING_TABLES;
import static com.telralix.nexus.db.migrator.config.Constants.NUMBER_OF_FILTERED_RECORDS;
import static com.telralix.nexus.db.migrator.config.Constants.NUMBER_OF_MIGRATED_RECORDS;
import static com.telralix.nexus.db.migrator.config.Constants.NUMBER_OF_RECORDS_TO_PROCESS;
import static com.telralix.nexus.db.migrator.config.Constants.NUMBER_OF_SKIPPED_RECORDS;

/**
 * After each step, adds the step's read, skip, write and filter counts to the job's totals and
 * merges the tables the step found missing into the job's set, for ProvidingJobInfoListener.
 */
@Slf4j
public class ProcessRecordStepListener implements StepExecutionListener {

    @Override
    public void beforeStep(StepExecution stepExecution) {
        log.info("Step {} started", stepExecution.getStepName());
    }

    @Override
    @SuppressWarnings("unchecked")
    public ExitStatus afterStep(StepExecution stepExecution) {
        ExecutionContext jobContext = stepExecution.getJobExecution().getExecutionContext();
        // Each count is added to the running total rather than replacing it: a step that reads 40
        // after earlier steps read 100 leaves NUMBER_OF_RECORDS_TO_PROCESS at 140.
        add(jobContext, NUMBER_OF_RECORDS_TO_PROCESS, stepExecution.getReadCount());
        add(jobContext, NUMBER_OF_SKIPPED_RECORDS, stepExecution.getSkipCount());
        add(jobContext, NUMBER_OF_MIGRATED_RECORDS, stepExecution.getWriteCount());
        add(jobContext, NUMBER_OF_FILTERED_RECORDS, stepExecution.getFilterCount());

        Set<String> stepMissingTables = (Set<String>) stepExecution.getExecutionContext().get(MISSING_TABLES);
        // A step that found no missing table leaves the job's set as it was.
        if (stepMissingTables != null) {
            // The merge builds a new set from the step's set, so the step's own context entry is
            // not changed; a step set {A, B} and a job set {B, C} give {A, B, C}.
            Set<String> missingTables = new HashSet<>(stepMissingTables);
            Set<String> jobMissingTables = (Set<String>) jobContext.get(MISSING_TABLES);
            if (jobMissingTables != null) {
                missingTables.addAll(jobMissingTables);
            }
            jobContext.put(MISSING_TABLES, missingTables);
        }
        log.info("Step {} finished: {} read, {} filtered, {} skipped, {} written", stepExecution.getStepName(),
                stepExecution.getReadCount(), stepExecution.getFilterCount(), stepExecution.getSkipCount(),
                stepExecution.getWriteCount());
        // Returning the step's exit status unchanged means this listener never alters a step's
        // outcome.
        return stepExecution.getExitStatus();
    }

    private static void add(ExecutionContext context, String key, int count) {
        // An absent key counts as 0, so the first step's count becomes the starting total.
        context.putInt(key, context.getInt(key, 0) + count);
    }
}
