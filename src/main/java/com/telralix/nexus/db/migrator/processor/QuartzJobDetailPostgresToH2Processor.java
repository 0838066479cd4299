/*
 * Decides for each Quartz job detail whether to drop it, returning null for filtered ones and
 * recording their job names through addFilteredJobName. It applies the shared repository and task
 * rules from QuartzFilterUtils to the deserialized job data, without the H2 backup-task rule used
 * in the other direction.
 */
package com.telralix.nexus.db.migrator.processor;

import com.telralix.nexus.db.migrator.entity.QuartzJobDetailEntity;

import java.io.IOException;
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
public class QuartzJobDetailPostgresToH2Processor implements ItemProcessor<QuartzJobDetailEntity, QuartzJobDetailEntity> {

    /**
     * Filled from the content-migration job parameter by the setter below, defaulting to false.
     */
    private boolean contentMigration;

    @Override
    public QuartzJobDetailEntity process(QuartzJobDetailEntity item) throws Exception {
        // Deserialization and rule checks happen in shouldFilter. Its IOException or
        // ClassNotFoundException propagates out of process instead of filtering the record.
        if (shouldFilter(item)) {
            log.info("Filtered QuartzJobDetail record {}", item.getDescription());
            addFilteredJobName(item.getJobName());
            return null;
        }
        return item;
    }

    private boolean shouldFilter(QuartzJobDetailEntity item) throws IOException, ClassNotFoundException {
        Object jobData = convertBytesToObject(item.getJobData());
        // JobDataMap is tested first because it also matches the Map branch; both branches apply
        // the same two rules.
        if (jobData instanceof JobDataMap jobDataMap) {
            return containsFilteredRepository(jobDataMap) || shouldTaskBeSkipped(jobDataMap, contentMigration);
        } else if (jobData instanceof Map<?, ?>) {
            // Unchecked cast assuming String keys and values.
            Map<String, String> stringDataMap = (Map<String, String>) jobData;
            return containsFilteredRepository(stringDataMap) || shouldTaskBeSkipped(stringDataMap, contentMigration);
        }
        // Job data of any other type keeps the record.
        return false;
    }

    /**
     * Same SpEL expression as the H2-to-Postgres processor: the '-'-prefixed parameter name,
     * falling back to false.
     */
    @Value("#{jobParameters['-' + T(com.telralix.nexus.db.migrator.config.Constants).JOB_PARAMETER_CONTENT_MIGRATION] ?: false}")
    public void setContentMigration(boolean contentMigration) {
        this.contentMigration = contentMigration;
    }
}
