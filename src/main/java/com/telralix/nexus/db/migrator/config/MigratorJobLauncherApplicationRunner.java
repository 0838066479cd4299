/*
 * Replaces Spring Boot's default command-line job launch so the arguments are logged only after
 * anonymization, while the raw arguments still become the job parameters.
 */
package com.telralix.nexus.db.migrator.config;

import com.telralix.nexus.db.migrator.MigratorApplication;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;

import org.springframework.batch.core.JobExecutionException;
import org.springframework.batch.core.explore.JobExplorer;
import org.springframework.batch.core.launch.JobLauncher;
import org.springframework.batch.core.repository.JobRepository;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.autoconfigure.batch.JobLauncherApplicationRunner;
import org.springframework.util.StringUtils;

@Slf4j
public class MigratorJobLauncherApplicationRunner extends JobLauncherApplicationRunner {
  public MigratorJobLauncherApplicationRunner(
      final JobLauncher jobLauncher, final JobExplorer jobExplorer, final JobRepository jobRepository) {
    super(jobLauncher, jobExplorer, jobRepository);
  }

  @Override
  public void run(final ApplicationArguments args) throws JobExecutionException {
    // Uses the raw source arguments rather than Spring's parsed option view, so both entry points
    // share the same path.
    run(args.getSourceArgs());
  }

  @Override
  public void run(final String... args) throws JobExecutionException {
    final List<String> anonymizedArgs =
        Stream.of(args).map(MigratorApplication::anonymizeArgument).collect(Collectors.toList());
    log.info("Running default command line with: {}", anonymizedArgs);
    // Each element is split at its first '=' into key and value, e.g. "a=b=c" gives key a and
    // value b=c, and elements without '=' are dropped, so the job sees unanonymized values.
    launchJobFromProperties(StringUtils.splitArrayElementsIntoProperties(args, "="));
  }
}
