package com.telralix.nexus.db.migrator.utils;

import com.telralix.nexus.db.migrator.tasklet.RebuildRepositoryTaskProducer;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Rules that decide which quartz jobs and triggers are left out of a migration. The names of the
 * jobs left out are kept for the whole JVM so that their triggers can be left out too.
 */
public class QuartzFilterUtils {

  public static final String REPOSITORY_NAME_ATTRIBUTE = "repositoryName";

  public static final String TYPE_ID_ATTRIBUTE = ".typeId";

  public static final String COMPLETE_TRIGGER_STATE = "COMPLETE";

  private static final Set<String> filteredJobNames = new HashSet<>();

  private QuartzFilterUtils() {
  }

  public static void addFilteredJobName(final String jobName) {
    filteredJobNames.add(jobName);
  }

  public static boolean isJobFiltered(final String jobName) {
    return filteredJobNames.contains(jobName);
  }

  /**
   * True when the job data names a repository that was left out of the migration.
   */
  public static boolean containsFilteredRepository(final Map<String, ?> jobData) {
    Object repositoryName = jobData.get(REPOSITORY_NAME_ATTRIBUTE);
    return repositoryName != null && RepositoryUtils.isFilteredRepository(repositoryName.toString());
  }

  /**
   * With content migrated, the 'Rebuild repository browse' and 'Rebuild repository search' tasks
   * are skipped: the migration writes them anew.
   */
  public static boolean shouldTaskBeSkipped(final Map<String, ?> jobData, final boolean contentMigration) {
    return contentMigration && RebuildRepositoryTaskProducer.REBUILD_TYPE_IDS.contains(jobData.get(TYPE_ID_ATTRIBUTE));
  }

  /**
   * A trigger is skipped when it has completed, so it would never fire again, or when its job data
   * names a repository that was left out of the migration.
   */
  public static boolean shouldTriggerBeSkipped(final String triggerState, final Map<String, ?> jobData) {
    return COMPLETE_TRIGGER_STATE.equals(triggerState) || containsFilteredRepository(jobData);
  }
}
