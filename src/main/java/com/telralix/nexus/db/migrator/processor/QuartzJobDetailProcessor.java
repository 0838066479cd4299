/*
 * Maps each field of the exported record onto the builder one to one, renaming name, group and job
 * class to their column names. Only the job data is transformed: its map is wrapped in a
 * JobDataMap and serialized to bytes by ConvertUtils.
 */
package com.telralix.nexus.db.migrator.processor;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.telralix.nexus.db.migrator.entity.QuartzJobDetailEntity;
import com.telralix.nexus.db.migrator.item.record.quartz.job.QuartzJobDetailRecord;

import java.io.IOException;

import org.quartz.JobDataMap;

import static com.telralix.nexus.db.migrator.utils.ConvertUtils.convertObjectToBytes;

/**
 * Turns an exported quartz job record into a QRTZ_JOB_DETAILS row; the job data is stored as a
 * serialized JobDataMap, as quartz stores it.
 */
public class QuartzJobDetailProcessor extends AbstractItemProcessor<QuartzJobDetailRecord, QuartzJobDetailEntity> {

    public QuartzJobDetailProcessor(ObjectMapper mapper) {
        super(mapper);
    }

    @Override
    public QuartzJobDetailEntity process(QuartzJobDetailRecord item) throws IOException {
        // A null job data map is replaced by an empty JobDataMap, so a serialized map is still
        // written; otherwise the record's entries are copied into a new JobDataMap.
        return QuartzJobDetailEntity.builder()
                .schedName(item.getSchedName())
                .jobName(item.getName())
                .jobGroup(item.getGroup())
                .description(item.getDescription())
                .jobClassName(item.getJobClass())
                .isDurable(item.isDurable())
                .isNonconcurrent(item.isNonconcurrent())
                .isUpdateData(item.isUpdateData())
                .requestsRecovery(item.isRequestsRecovery())
                .jobData(convertObjectToBytes(
                        item.getJobDataMap() == null ? new JobDataMap() : new JobDataMap(item.getJobDataMap())))
                .build();
    }
}
