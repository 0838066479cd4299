/*
 * Deserializes each Quartz job detail's job data and returns null when a filter rule matches,
 * which Spring Batch treats as a filtered item that never reaches the writer. A filtered job's
 * name is recorded through addFilteredJobName. QuartzTriggerSqlProcessor checks isJobFiltered from
 * the same utility class before keeping a trigger. Beyond the shared rules, this direction also
 * drops the H2 backup task.
 */
package com.telralix.nexus.db.migrator.processor;

import com.telralix.nexus.db.migrator.entity.QuartzJobDetailEntity;

import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.quartz.JobDataMap;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.beans.factory.annotation.Value;

import static com.telralix.nexus.db.migrator.utils.ConvertUtils.convertBytesToObject;
import static com.telralix.nexus.db.migrator.utils.QuartzFilterUtils.addFilteredJobName;
import static com.telralix.nexus.db.migrator.utils.QuartzFilterUtils.containsFilteredRepository;
import static com.telralix.nexus.db.migrator.utils.QuartzFilterUtils.shouldTaskBeSkipped;

@Slf4j
public class QuartzJobDetailH2ToPostgresProcessor implements ItemProcessor<QuartzJobDetailEntity, QuartzJobDetailEntity> {

    private static final String H2_BACKUP_TASK_ID = "h2.backup.task";
    /**
     * Key of the job data entry whose value identifies the task type.
     */
    private static final String TYPE_ID_ATTRIBUTE = ".typeId";

    /**
     * Injected from the job parameters through setContentMigration; false when the parameter is
     * absent.
     */
    private boolean contentMigration;

    @Override
    public QuartzJobDetailEntity process(QuartzJobDetailEntity item) throws Exception {
        Object jobData = convertBytesToObject(item.getJobData());
        boolean shouldBeFiltered = false;

        // JobDataMap is itself a Map, so it must be tested before the generic Map branch. Only
        // this branch also applies the H2 backup-task check.
        if (jobData instanceof JobDataMap jobDataMap) {
            shouldBeFiltered = containsFilteredRepository(jobDataMap) || shouldTaskBeSkipped(jobDataMap, contentMigration) || isH2BackupTask(jobDataMap);
        } else if (jobData instanceof Map<?, ?>) {
            // Unchecked cast: a plain Map is assumed to hold String keys and values. Any other
            // deserialized type leaves shouldBeFiltered false and the record is kept.
            Map<String, String> stringDataMap = (Map<String, String>) jobData;
            shouldBeFiltered = containsFilteredRepository(stringDataMap) || shouldTaskBeSkipped(stringDataMap, contentMigration);
        }

        if (shouldBeFiltered) {
            log.info("Filtered QuartzJobDetail record {}", item.getDescription());
            addFilteredJobName(item.getJobName());
            // Null filters the item; the job name was recorded just before, so dependent records
            // can be dropped as well.
            return null;
        }

        return item;
    }

    private boolean isH2BackupTask(JobDataMap jobDataMap) {
        return H2_BACKUP_TASK_ID.equals(jobDataMap.getString(TYPE_ID_ATTRIBUTE));
    }

    /**
     * SpEL reads jobParameters under the constant's name prefixed with '-'; the Elvis operator
     * supplies false when that entry is missing. jobParameters resolves only when the bean is
     * step- or job-scoped.
     */
    @Value("#{jobParameters['-' + T(com.telralix.nexus.db.migrator.config.Constants).JOB_PARAMETER_CONTENT_MIGRATION] ?: false}")
    public void setContentMigration(boolean contentMigration) {
        this.contentMigration = contentMigration;
    }
}
