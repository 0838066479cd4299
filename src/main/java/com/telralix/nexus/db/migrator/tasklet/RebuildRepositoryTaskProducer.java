/*
 * Builds two new Quartz tasks, browse rebuild and search rebuild, each covering every repository,
 * and stores them through the two injected writers in one pass. For each task a random UUID names
 * the job, its trigger and the job data's .id entry, which is how the job detail and trigger rows
 * find each other. Both rows carry the same serialized JobDataMap. QuartzFilterUtils uses
 * REBUILD_TYPE_IDS to drop the old rebuild tasks when content is migrated, so only these new ones
 * remain.
 */
package com.telralix.nexus.db.migrator.tasklet;

import com.telralix.nexus.db.migrator.entity.Entity;
import com.telralix.nexus.db.migrator.entity.QuartzJobDetailEntity;
import com.telralix.nexus.db.migrator.entity.QuartzTriggerEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;

import org.quartz.JobDataMap;
import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.item.ItemWriter;
import org.springframework.batch.repeat.RepeatStatus;

import static com.telralix.nexus.db.migrator.utils.ConvertUtils.convertObjectToBytes;
import static com.telralix.nexus.db.migrator.utils.QuartzFilterUtils.REPOSITORY_NAME_ATTRIBUTE;
import static com.telralix.nexus.db.migrator.utils.QuartzFilterUtils.TYPE_ID_ATTRIBUTE;

/**
 * Writes the 'Rebuild repository browse' and 'Rebuild repository search' tasks for all
 * repositories: for each, a quartz job detail whose job data is a serialized JobDataMap, and a
 * simple trigger that fires once, as soon as the scheduler starts.
 */
@Slf4j
public class RebuildRepositoryTaskProducer implements Tasklet {

  public static final String REBUILD_BROWSE_TYPE_ID = "repository.rebuild-browse";

  public static final String REBUILD_SEARCH_TYPE_ID = "repository.rebuild-search";

  /**
   * QuartzFilterUtils.shouldTaskBeSkipped checks a job's .typeId entry against this set.
   */
  public static final Set<String> REBUILD_TYPE_IDS = Set.of(REBUILD_BROWSE_TYPE_ID, REBUILD_SEARCH_TYPE_ID);

  public static final String SCHEDULER_NAME = "nexus";

  public static final String JOB_GROUP = "nexus";

  public static final String JOB_CLASS_NAME = "org.quartz.Job";

  /**
   * Stored as the repositoryName. QuartzFilterUtils skips a trigger for this value only if a
   * repository literally named '*' was left out.
   */
  private static final String ALL_REPOSITORIES = "*";

  private final ItemWriter<Entity> jobDetailWriter;

  private final ItemWriter<Entity> triggerWriter;

  public RebuildRepositoryTaskProducer(final ItemWriter<Entity> jobDetailWriter, final ItemWriter<Entity> triggerWriter) {
    this.jobDetailWriter = jobDetailWriter;
    this.triggerWriter = triggerWriter;
  }

  @Override
  public RepeatStatus execute(final StepContribution contribution, final ChunkContext chunkContext) throws Exception {
    List<Entity> jobDetails = new ArrayList<>();
    List<Entity> triggers = new ArrayList<>();
    // Map.of has no fixed iteration order, so the two tasks may land in either order in the lists;
    // nothing here depends on that order.
    for (Map.Entry<String, String> task : Map.of(
        REBUILD_BROWSE_TYPE_ID, "Rebuild repository browse",
        REBUILD_SEARCH_TYPE_ID, "Rebuild repository search").entrySet()) {
      String jobName = UUID.randomUUID().toString();
      JobDataMap jobData = new JobDataMap();
      jobData.put(".id", jobName);
      jobData.put(".name", task.getValue());
      jobData.put(TYPE_ID_ATTRIBUTE, task.getKey());
      jobData.put(REPOSITORY_NAME_ATTRIBUTE, ALL_REPOSITORIES);
      byte[] serializedJobData = convertObjectToBytes(jobData);
      // The same instant is both start and next fire time. With repeatCount 0 and prevFireTime -1
      // the trigger has never fired, and it fires once as soon as the scheduler picks it up in
      // WAITING state.
      long now = System.currentTimeMillis();

      jobDetails.add(QuartzJobDetailEntity.builder()
          .schedName(SCHEDULER_NAME).jobName(jobName).jobGroup(JOB_GROUP).description(task.getValue())
          .jobClassName(JOB_CLASS_NAME).isDurable(true).isNonconcurrent(true).isUpdateData(true)
          .requestsRecovery(false).jobData(serializedJobData)
          .build());
      triggers.add(QuartzTriggerEntity.builder()
          .schedName(SCHEDULER_NAME).triggerName(jobName).triggerGroup(JOB_GROUP).jobName(jobName).jobGroup(JOB_GROUP)
          .description(task.getValue()).nextFireTime(now).prevFireTime(-1L).priority(5).triggerState("WAITING")
          .triggerType("SIMPLE").startTime(now).misfireInstr(0).jobData(serializedJobData)
          .repeatCount(0L).repeatInterval(0L).timesTriggered(0L)
          .build());
    }
    // Job details are written first because Quartz's trigger table references the job detail table
    // by scheduler name, job name and group.
    jobDetailWriter.write(jobDetails);
    triggerWriter.write(triggers);
    log.info("Created the 'Rebuild repository browse' and 'Rebuild repository search' tasks");
    return RepeatStatus.FINISHED;
  }
}
