/*
 * Logs a start line and an end-of-job summary for a Spring Batch job that runs either as a health
 * check or as a migration. beforeJob picks the mode from the job parameters and stores it in
 * isInHealthCheck. afterJob and logJobDiffTime read that flag, so beforeJob must run first on the
 * same instance. A health check reports the stored integrity flag. A migration reports its record
 * counters, any missing tables and the duration, plus the first non-completed step's exit
 * description when the run fails.
 */
package com.telralix.nexus.db.migrator.listener;

import com.telralix.nexus.db.migrator.config.Format;

import java.util.Date;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.JobExecutionListener;
import org.springframework.batch.core.JobParameter;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.item.ExecutionContext;

import static com.telralix.nexus.db.migrator.config.Constants.*;
import static com.telralix.nexus.db.migrator.utils.ConvertUtils.convertJobParametersToMap;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.MINUTES;
import static org.springframework.batch.core.ExitStatus.COMPLETED;
import static org.springframework.batch.core.ExitStatus.FAILED;

@Slf4j
public class ProvidingJobInfoListener implements JobExecutionListener {

    /**
     * Mode of the latest execution, written only by beforeJob; it holds whatever the most recent
     * beforeJob call set.
     */
    private boolean isInHealthCheck;

    @Override
    public void beforeJob(JobExecution jobExecution) {
        Map<String, JobParameter> jobParameters = convertJobParametersToMap(jobExecution.getJobParameters());
        // Only the key's presence counts and its value is never read, so a health-check parameter
        // set to false still selects health-check mode.
        isInHealthCheck = jobParameters.containsKey(JOB_PARAMETER_HEALTH_CHECK);
        if (isInHealthCheck) {
            log.info("Health-Check job started at {}", jobExecution.getCreateTime());
        } else {
            log.info("Migration job started at {}", jobExecution.getCreateTime());
        }
    }

    @Override
    public void afterJob(JobExecution jobExecution) {
        // Uses the mode chosen in beforeJob, not the parameters of the execution passed in here.
        if (isInHealthCheck) {
            healthCheckJobFinished(jobExecution);
        } else {
            migrationJobFinished(jobExecution);
        }
    }

    private void healthCheckJobFinished(JobExecution jobExecution) {
        ExecutionContext executionContext = jobExecution.getExecutionContext();
        ExitStatus exitStatus = jobExecution.getExitStatus();

        // Return before reading the integrity flag, since a failed health check may not have
        // stored it. Only the exit code is compared: a failure's status also carries a description.
        if (FAILED.getExitCode().equals(exitStatus.getExitCode())) {
            log.info("Health-Check job finished with errors. Please see health-check logs for more details.");
            return;
        }

        // Only the value 1 counts as healthy: 0 or any other integer is logged as BROKEN. A
        // non-failed health check is expected to have stored this key as an integer.
        boolean integrityIsHealth = executionContext.getInt(DB_INTEGRITY_IS_HEALTH) == 1;
        log.info(INFO_DELIMITER);
        log.info("Database integrity: {}", integrityIsHealth ? "OK" : "BROKEN");
        log.info(INFO_DELIMITER);
        log.info("Please see health-check logs for more details.");
    }

    private void migrationJobFinished(JobExecution jobExecution) {
        ExecutionContext executionContext = jobExecution.getExecutionContext();
        ExitStatus exitStatus = jobExecution.getExitStatus();

        // ExitStatus.equals compares the description as well as the exit code. A COMPLETED code
        // whose status carries a description therefore counts as unsuccessful here, unlike the
        // code-only comparison in healthCheckJobFinished.
        boolean isJobSuccessful = exitStatus.equals(ExitStatus.COMPLETED);
        // Each counter is checked with get() before getInt, so an absent key logs as 0. For
        // example, a job that failed before a step stored NUMBER_OF_SKIPPED_RECORDS still prints
        // "0 records were skipped".
        int processedRecordsCount = executionContext.get(NUMBER_OF_RECORDS_TO_PROCESS) == null ? 0 : executionContext.getInt(NUMBER_OF_RECORDS_TO_PROCESS);
        int skippedRecordsCount = executionContext.get(NUMBER_OF_SKIPPED_RECORDS) == null ? 0 : executionContext.getInt(NUMBER_OF_SKIPPED_RECORDS);
        int migratedRecordsCount = executionContext.get(NUMBER_OF_MIGRATED_RECORDS) == null ? 0 : executionContext.getInt(NUMBER_OF_MIGRATED_RECORDS);
        int filteredRecordsCount = executionContext.get(NUMBER_OF_FILTERED_RECORDS) == null ? 0 : executionContext.getInt(NUMBER_OF_FILTERED_RECORDS);
        // Unchecked cast of whatever the steps stored; a null result is handled by the isEmpty
        // check below.
        Set<String> missingTables = (Set<String>) executionContext.get(MISSING_TABLES);
        Map<String, JobParameter> jobParameters = convertJobParametersToMap(jobExecution.getJobParameters());
        // Needs the key present and its toString() text to parse as "true", ignoring case; "yes",
        // "1" or a missing key all give false.
        boolean isContentMigration = jobParameters.containsKey(JOB_PARAMETER_CONTENT_MIGRATION) &&
                Boolean.parseBoolean(jobParameters.get(JOB_PARAMETER_CONTENT_MIGRATION).toString());

        logJobDiffTime(jobExecution);
        log.info("{} records were processed", processedRecordsCount);
        log.info("{} records were filtered", filteredRecordsCount);
        log.info("{} records were skipped", skippedRecordsCount);
        log.info("{} records were migrated", migratedRecordsCount);

        // CollectionUtils.isEmpty treats null and an empty set alike, so both lines are skipped
        // when no table was recorded.
        if (!CollectionUtils.isEmpty(missingTables)) {
            log.info("{} tables are missing from the source database", missingTables.size());
            log.info("List of missing config tables:{}", missingTables);
        }

        // The rebuild-task and format lines appear only for a successful content migration; a
        // plain config migration or a failed run omits them.
        if (isContentMigration && isJobSuccessful) {
            log.info("Created 'Rebuild repository browse' and 'Rebuild repository search' tasks. They will automatically one-time run after starting your Nexus Repository instance.");
            log.info("Migrated the following formats: {}", Format.SUPPORTED_FORMAT_NAMES);
        }

        if (!isJobSuccessful) {
            // Takes the first step, in getStepExecutions order, whose status is not fully equal to
            // COMPLETED (code and description). If none qualifies, only the FAILED banner is
            // logged.
            Optional<StepExecution> failedStep = jobExecution.getStepExecutions().stream()
                    .filter(stepExecution -> !stepExecution.getExitStatus().equals(COMPLETED))
                    .findFirst();

            log.info(INFO_DELIMITER);
            log.info("Migration job finished with status FAILED.");
            // trim() removes the surrounding whitespace and line breaks that the exit description
            // may carry.
            failedStep.ifPresent(stepExecution -> log.info("Detailed message: {}", stepExecution.getExitStatus().getExitDescription().trim()));
            log.info(INFO_DELIMITER);
        }
    }

    /**
     * Logs the end time and the elapsed time, measured from the execution's create time rather
     * than its start time.
     */
    private void logJobDiffTime(JobExecution jobExecution) {
        Date start = jobExecution.getCreateTime();
        Date end = jobExecution.getEndTime();

        long diff = end.getTime() - start.getTime();
        // Picks minutes when the truncated minute count is above zero, otherwise seconds. For
        // example, 150000 ms gives "2 minutes", 119000 ms gives "1 minutes", and 45000 ms gives 0
        // minutes, so it falls back to "45 seconds".
        TimeUnit logTimeUnit = MINUTES.convert(diff, MILLISECONDS) > 0 ? MINUTES : TimeUnit.SECONDS;
        long unitsOfTime = logTimeUnit.convert(diff, MILLISECONDS);

        if (isInHealthCheck) {
            log.info("Health-Check job finished at {}", end);
            // The enum name is lower-cased for the message, so MINUTES prints as "minutes".
            log.info("Health-Check job took {} {} to execute", unitsOfTime, logTimeUnit.toString().toLowerCase());
        } else {
            log.info("Migration job finished at {}", end);
            log.info("Migration job took {} {} to execute", unitsOfTime, logTimeUnit.toString().toLowerCase());
        }
    }
}
