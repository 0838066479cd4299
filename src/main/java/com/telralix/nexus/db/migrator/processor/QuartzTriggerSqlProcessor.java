/*
 * Filters Quartz trigger records in two stages and returns null for any trigger it drops. First it
 * drops triggers whose job name the QuartzFilterUtils filtered-job check reports. Then it
 * deserializes the trigger's own job data and applies shouldTriggerBeSkipped using the trigger
 * state.
 */
package com.telralix.nexus.db.migrator.processor;

import com.telralix.nexus.db.migrator.entity.QuartzTriggerEntity;

import java.io.IOException;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.quartz.JobDataMap;
import org.springframework.batch.item.ItemProcessor;

import static com.telralix.nexus.db.migrator.utils.ConvertUtils.convertBytesToObject;
import static com.telralix.nexus.db.migrator.utils.QuartzFilterUtils.isJobFiltered;
import static com.telralix.nexus.db.migrator.utils.QuartzFilterUtils.shouldTriggerBeSkipped;

@Slf4j
public class QuartzTriggerSqlProcessor implements ItemProcessor<QuartzTriggerEntity, QuartzTriggerEntity> {

    @Override
    public QuartzTriggerEntity process(QuartzTriggerEntity item) throws IOException, ClassNotFoundException {
        // Checked before deserializing, so triggers of an already filtered job cost no byte
        // conversion. This only catches names recorded before this trigger is processed.
        if (isJobFiltered(item.getJobName())) {
            log.info("Filtered QuartzTrigger record {}", item.getDescription());
            return null;
        }

        boolean shouldBeFiltered = false;
        // No bytes (NULL or empty) mean no job data; that, and job data of any other type, leave
        // shouldBeFiltered false, so the trigger is kept.
        byte[] bytes = item.getJobData();
        Object jobData = bytes == null || bytes.length == 0 ? null : convertBytesToObject(bytes);

        // The JobDataMap test must come before the Map test, since a JobDataMap is also a Map.
        if (jobData instanceof JobDataMap jobDataMap) {
            shouldBeFiltered = shouldTriggerBeSkipped(item.getTriggerState(), jobDataMap);
        } else if (jobData instanceof Map<?, ?>) {
            // Unchecked cast assuming String keys and values.
            Map<String, String> stringDataMap = (Map<String, String>) jobData;
            shouldBeFiltered = shouldTriggerBeSkipped(item.getTriggerState(), stringDataMap);
        }

        if (shouldBeFiltered) {
            // The log names the trigger and its state, which together with the job data decided
            // the skip.
            log.info("Filtered QuartzTrigger record {} in state {}", item.getTriggerName(), item.getTriggerState());
            return null;
        }

        return item;
    }
}
