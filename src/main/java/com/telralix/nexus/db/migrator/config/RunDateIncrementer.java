package com.telralix.nexus.db.migrator.config;

import java.util.Date;

import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.batch.core.JobParametersIncrementer;

/**
 * Adds the launch date to the parameters, so each run is a new job instance.
 */
public class RunDateIncrementer implements JobParametersIncrementer {

  public static final String RUN_DATE = "run.date";

  @Override
  public JobParameters getNext(final JobParameters parameters) {
    return new JobParametersBuilder(parameters == null ? new JobParameters() : parameters)
        .addDate(RUN_DATE, new Date())
        .toJobParameters();
  }
}
