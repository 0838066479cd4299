/*
 * Spring Batch setup for moving Nexus repository data between H2 and Postgres. Condition classes
 * pick which job beans exist. Every migration job checks its parameters and gets new ones from the
 * incrementer. It then runs a database-initializer tasklet, chunk steps that read Entity items
 * through ReaderConfig, may transform them through ProcessorConfig and write them through
 * WriterConfig, and finally more tasklets. Chunk size and logging interval come from properties
 * and are shared by every chunk step. A custom application runner launches the selected jobs at
 * startup.
 */
package com.telralix.nexus.db.migrator.config;

import com.telralix.nexus.db.migrator.condition.H2ToPostgresComponentCondition;
import com.telralix.nexus.db.migrator.condition.H2ToPostgresConfigCondition;
import com.telralix.nexus.db.migrator.condition.InvalidMigrationTypeCondition;
import com.telralix.nexus.db.migrator.condition.PostgresToH2ComponentCondition;
import com.telralix.nexus.db.migrator.condition.PostgresToH2Condition;
import com.telralix.nexus.db.migrator.condition.PostgresToH2ConfigCondition;
import com.telralix.nexus.db.migrator.entity.Entity;
import com.telralix.nexus.db.migrator.listener.ProcessChunkListener;
import com.telralix.nexus.db.migrator.listener.ProcessRecordStepListener;
import com.telralix.nexus.db.migrator.listener.ProvidingJobInfoListener;
import com.telralix.nexus.db.migrator.tasklet.CheckUserDirectoryTasklet;
import com.telralix.nexus.db.migrator.tasklet.DatabaseFinalizer;
import com.telralix.nexus.db.migrator.tasklet.DatabaseInitializer;
import com.telralix.nexus.db.migrator.tasklet.NoOpTasklet;
import com.telralix.nexus.db.migrator.tasklet.RebuildRepositoryTaskProducer;
import com.telralix.nexus.db.migrator.tasklet.ResetTableSequences;
import com.telralix.nexus.db.migrator.utils.MigrationFilesPathQualifier;
import com.telralix.nexus.db.migrator.validator.JobParametersValidatorImpl;
import com.telralix.nexus.db.migrator.validator.TargetDatabaseValidator;

import java.util.Arrays;

import org.springframework.batch.core.ChunkListener;
import org.springframework.batch.core.Job;
import org.springframework.batch.core.JobExecutionListener;
import org.springframework.batch.core.JobParametersIncrementer;
import org.springframework.batch.core.JobParametersValidator;
import org.springframework.batch.core.Step;
import org.springframework.batch.core.StepExecutionListener;
import org.springframework.batch.core.configuration.annotation.EnableBatchProcessing;
import org.springframework.batch.core.configuration.annotation.JobBuilderFactory;
import org.springframework.batch.core.configuration.annotation.StepBuilderFactory;
import org.springframework.batch.core.explore.JobExplorer;
import org.springframework.batch.core.job.CompositeJobParametersValidator;
import org.springframework.batch.core.launch.JobLauncher;
import org.springframework.batch.core.repository.JobRepository;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.batch.BatchProperties;
import org.springframework.boot.autoconfigure.batch.JobLauncherApplicationRunner;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.util.StringUtils;

import static com.telralix.nexus.db.migrator.config.Constants.*;

@Configuration
@EnableBatchProcessing
@PropertySource(value = "classpath:application.properties")
public class BatchConfig {

    private JobBuilderFactory jobBuilderFactory;

    private StepBuilderFactory stepBuilderFactory;

    private ReaderConfig readerConfig;

    private ProcessorConfig processorConfig;

    private WriterConfig writerConfig;

    /**
     * The SpEL default makes this null when migration_folder is not set, and that null is passed
     * as is to MigrationFilesPathQualifier.
     */
    @Value("${migration_folder:#{null}}")
    private String migrationFolderPath;

    /**
     * Number of items read and processed before each writer call and commit; with the default 10,
     * 25 records are written as chunks of 10, 10 and 5.
     */
    @Value("${chunk.size:10}")
    private int chunkSize;

    /**
     * Handed unchanged to ProcessChunkListener, the one chunk listener attached to every chunk
     * step.
     */
    @Value("${log_interval_time:10}")
    private int logIntervalTime;

    @Value("${read.page.size:10000}")
    private int readerPageSize;

    @Autowired
    public void setJobBuilderFactory(final JobBuilderFactory jobBuilderFactory) {
        this.jobBuilderFactory = jobBuilderFactory;
    }

    @Autowired
    public void setStepBuilderFactory(final StepBuilderFactory stepBuilderFactory) {
        this.stepBuilderFactory = stepBuilderFactory;
    }

    @Autowired
    public void setReaderConfig(final ReaderConfig readerConfig) {
        this.readerConfig = readerConfig;
    }

    /**
     * Injection is optional, so this stays null when no ProcessorConfig bean exists. Only the two
     * config steps and the H2-to-Postgres component step dereference it.
     */
    @Autowired(required = false)
    public void setProcessorConfig(final ProcessorConfig processorConfig) {
        this.processorConfig = processorConfig;
    }

    @Autowired
    public void setWriterConfig(final WriterConfig writerConfig) {
        this.writerConfig = writerConfig;
    }

    /**
     * Only runs the no-op step, so launching it mainly makes the plain parameters validator check
     * the job parameters under INVALID_PARAMETERS_JOB.
     */
    @Bean
    //validateMigrationTypeJob bean to be created on SUPPORTED_MIGRATION_TYPES migration types absence only
    @Conditional(InvalidMigrationTypeCondition.class)
    public Job validateMigrationTypeJob() {
        return this.jobBuilderFactory.get(INVALID_PARAMETERS_JOB)
                .validator(jobParametersValidator())
                .incrementer(jobParametersIncrementer())
                .start(noOpStep())
                .listener(jobExecutionListener())
                .build();
    }

    /**
     * Steps run in the order init, config, tag, component, rebuild-task creation and finalize, and
     * each one moves on only when the previous step ends with exit status COMPLETED.
     */
    @Bean
    @Conditional(H2ToPostgresComponentCondition.class)
    public Job migrationFromH2ToPostgresJob() {
        // Because @Configuration proxies @Bean methods, each repeated call such as
        // migrateConfigFromH2ToPostgresStep() returns the same singleton step, so .from(...) names
        // the same flow state that .to(...) created.
        return this.jobBuilderFactory.get(MIGRATION_FROM_H2_TO_POSTGRES_JOB_NAME)
                .validator(compositeJobParametersValidator())
                .incrementer(jobParametersIncrementer())
                .start(initDatabaseStep())
                .on(JOB_STATUS_COMPLETED).to(migrateConfigFromH2ToPostgresStep())
                .from(migrateConfigFromH2ToPostgresStep()).on(JOB_STATUS_COMPLETED).to(migrateTagFromH2ToPostgresStep())
                .from(migrateTagFromH2ToPostgresStep()).on(JOB_STATUS_COMPLETED).to(migrateComponentFromH2ToPostgresStep())
                .from(migrateComponentFromH2ToPostgresStep()).on(JOB_STATUS_COMPLETED).to(createRebuildRepositoryTasksStep())
                .from(createRebuildRepositoryTasksStep()).on(JOB_STATUS_COMPLETED).to(finalizeDatabaseStep())
                .end()
                .listener(jobExecutionListener())
                .build();
    }

    /**
     * Registers under the same job name as the full H2-to-Postgres job. A FAILED init step fails
     * the job; a COMPLETED one leads to the config step, which ends this flow.
     */
    @Bean
    @Conditional(H2ToPostgresConfigCondition.class)
    public Job migrationFromH2ToPostgresWithoutComponentJob() {
        return this.jobBuilderFactory.get(MIGRATION_FROM_H2_TO_POSTGRES_JOB_NAME)
                .validator(compositeJobParametersValidator())
                .incrementer(jobParametersIncrementer())
                .start(initDatabaseStep())
                .on(JOB_STATUS_FAILED).fail()
                .from(initDatabaseStep()).on(JOB_STATUS_COMPLETED).to(migrateConfigFromH2ToPostgresStep())
                .end()
                .listener(jobExecutionListener())
                .build();
    }

    /**
     * Order is init, config, tag, component, rebuild-task creation, sequence reset, finalize, then
     * the user-directory check. A FAILED init step fails the job, and every later step advances
     * only on COMPLETED.
     */
    @Bean
    @Conditional(PostgresToH2ComponentCondition.class)
    public Job migrationFromPostgresToH2Job() {
        return this.jobBuilderFactory.get(MIGRATION_FROM_POSTGRES_TO_H2_JOB_NAME)
            .validator(compositeJobParametersValidator())
            .incrementer(jobParametersIncrementer())
            .start(initDatabaseStep())
                .on(JOB_STATUS_FAILED).fail()
            .from(initDatabaseStep())
                .on(JOB_STATUS_COMPLETED).to(migrateConfigFromPostgresToH2Step())
            .from(migrateConfigFromPostgresToH2Step())
                .on(JOB_STATUS_COMPLETED).to(migrateTagFromPostgresToH2Step())
            .from(migrateTagFromPostgresToH2Step())
                .on(JOB_STATUS_COMPLETED).to(migrateComponentFromPostgresToH2Step())
            .from(migrateComponentFromPostgresToH2Step())
                .on(JOB_STATUS_COMPLETED).to(createRebuildRepositoryTasksStep())
            .from(createRebuildRepositoryTasksStep())
                .on(JOB_STATUS_COMPLETED).to(resetTableSequencesStep())
            .from(resetTableSequencesStep())
                .on(JOB_STATUS_COMPLETED).to(finalizeDatabaseStep())
            .from(finalizeDatabaseStep())
                .on(JOB_STATUS_COMPLETED).to(checkUserDirectoryStep())
        .end()
            .listener(jobExecutionListener())
            .build();
    }

    /**
     * Config-only Postgres-to-H2 variant, which goes init, then config, then straight to the
     * user-directory check with no finalize step.
     */
    @Bean
    @Conditional(PostgresToH2ConfigCondition.class)
    public Job migrationFromPostgresToH2WithoutComponentJob() {
        return this.jobBuilderFactory.get(MIGRATION_FROM_POSTGRES_TO_H2_JOB_NAME)
                .validator(compositeJobParametersValidator())
                .incrementer(jobParametersIncrementer())
                .start(initDatabaseStep())
                .on(JOB_STATUS_FAILED).fail()
                .from(initDatabaseStep())
                .on(JOB_STATUS_COMPLETED).to(migrateConfigFromPostgresToH2Step())
                .from(migrateConfigFromPostgresToH2Step())
                .on(JOB_STATUS_COMPLETED).to(checkUserDirectoryStep())
                .end()
                .listener(jobExecutionListener())
                .build();
    }

    /**
     * Wraps DatabaseInitializer and is the first step of all four migration jobs.
     */
    @Bean
    public Step initDatabaseStep() {
        return stepBuilderFactory.get(INIT_DATABASE_STEP_NAME)
                .tasklet(databaseInitializer())
                .build();
    }

    /**
     * Reached only in the two jobs that also migrate tags and components.
     */
    @Bean
    public Step finalizeDatabaseStep() {
        return stepBuilderFactory.get(FINAL_DATABASE_STEP_NAME)
                .tasklet(databaseFinalizer())
                .build();
    }

    /**
     * Last step of both Postgres-to-H2 jobs.
     */
    @Bean
    public Step checkUserDirectoryStep() {
        return stepBuilderFactory.get(CHECK_USER_DIRECTORY_STEP_NAME)
                .tasklet(checkUserDirectoryTasklet())
                .build();
    }

    /**
     * Gets its Quartz job-detail and trigger writers from WriterConfig via
     * rebuildRepositoryTaskProducer().
     */
    @Bean
    public Step createRebuildRepositoryTasksStep() {
        return stepBuilderFactory.get(CREATE_REBUILD_REPOSITORY_TASKS_STEP_NAME)
                .tasklet(rebuildRepositoryTaskProducer())
                .build();
    }

    /**
     * Part of the full Postgres-to-H2 job only, where it runs between rebuild-task creation and
     * finalize.
     */
    @Bean
    public Step resetTableSequencesStep() {
        return stepBuilderFactory.get(RESET_TABLE_SEQUENCES_STEP_NAME)
                .tasklet(resetTableSequences())
                .build();
    }

    /**
     * The bean exists only when the migration_type property equals h2_to_postgres. Both
     * H2-to-Postgres jobs route here after a COMPLETED init step.
     */
    @Bean
    @ConditionalOnProperty(name = JOB_PARAMETER_MIGRATION_TYPE, havingValue = H2_TO_POSTGRES_MIGRATION_TYPE)
    public Step migrateConfigFromH2ToPostgresStep() {
        return stepBuilderFactory.get(MIGRATE_CONFIG_FROM_H2_TO_POSTGRES_STEP_NAME)
                .<Entity, Entity>chunk(chunkSize)
                .reader(readerConfig.sqlConfigReader())
                .processor(processorConfig.h2ToPostgresProcessor())
                .writer(writerConfig.configWriter())
                .listener(stepListener()).listener(chunkListener()).build();
    }

    /**
     * Uses the same reader and writer beans as the H2-to-Postgres config step; only the processor
     * differs.
     */
    @Bean
    @Conditional(PostgresToH2Condition.class)
    public Step migrateConfigFromPostgresToH2Step() {
        // Both Postgres-to-H2 jobs enter this step straight after a COMPLETED init step.
        return stepBuilderFactory.get(MIGRATE_CONFIG_FROM_POSTGRES_TO_H2_STEP_NAME)
            .<Entity, Entity>chunk(chunkSize)
                .reader(readerConfig.sqlConfigReader())
                .processor(processorConfig.postgresToH2Processor())
                .writer(writerConfig.configWriter())
                .listener(stepListener()).listener(chunkListener()).build();
    }

    /**
     * No processor is set, so Spring Batch passes each tag Entity from the reader to tagWriter
     * unchanged.
     */
    @Bean
    @Conditional(H2ToPostgresComponentCondition.class)
    public Step migrateTagFromH2ToPostgresStep() {
        return stepBuilderFactory.get(MIGRATE_TAG_FROM_H2_TO_POSTGRES_STEP_NAME)
                .<Entity, Entity>chunk(chunkSize)
                .reader(readerConfig.sqlTagReader())
                .writer(writerConfig.tagWriter())
                .listener(stepListener()).listener(chunkListener()).build();
    }

    /**
     * Unlike the tag step, components go through h2ToPostgresProcessor before componentWriter.
     */
    @Bean
    @Conditional(H2ToPostgresComponentCondition.class)
    public Step migrateComponentFromH2ToPostgresStep() {
        return stepBuilderFactory.get(MIGRATE_COMPONENT_FROM_H2_TO_POSTGRES_STEP_NAME)
                .<Entity, Entity>chunk(chunkSize)
                .reader(readerConfig.sqlComponentReader())
                .processor(processorConfig.h2ToPostgresProcessor())
                .writer(writerConfig.componentWriter())
                .listener(stepListener()).listener(chunkListener()).build();
    }

    /**
     * Pass-through like its H2-to-Postgres counterpart, sharing the same tag reader and writer
     * beans.
     */
    @Bean
    @Conditional(PostgresToH2ComponentCondition.class)
    public Step migrateTagFromPostgresToH2Step() {
        return stepBuilderFactory.get(MIGRATE_TAG_FROM_POSTGRES_TO_H2_STEP_NAME)
            .<Entity, Entity>chunk(chunkSize)
            .reader(readerConfig.sqlTagReader())
            .writer(writerConfig.tagWriter())
            .listener(stepListener()).listener(chunkListener()).build();
    }


    /**
     * Has no processor, unlike the H2-to-Postgres component step, so components reach
     * componentWriter exactly as read.
     */
    @Bean
    @Conditional(PostgresToH2ComponentCondition.class)
    public Step migrateComponentFromPostgresToH2Step() {
        return stepBuilderFactory.get(MIGRATE_COMPONENT_FROM_POSTGRES_TO_H2_STEP_NAME)
            .<Entity, Entity>chunk(chunkSize)
            .reader(readerConfig.sqlComponentReader())
            .writer(writerConfig.componentWriter())
            .listener(stepListener()).listener(chunkListener()).build();
    }

    /**
     * Used only by validateMigrationTypeJob.
     */
    @Bean
    public Step noOpStep() {
        return stepBuilderFactory.get(NO_OP_STEP_NAME).tasklet(noOpsTasklet()).build();
    }

    @Bean
    public Tasklet noOpsTasklet() {
        return new NoOpTasklet();
    }

    /**
     * Made a bean so the initializer is a Spring-managed singleton that initDatabaseStep wraps.
     */
    @Bean
    public Tasklet databaseInitializer() {
        return new DatabaseInitializer();
    }

    @Bean
    public Tasklet databaseFinalizer() {
        return new DatabaseFinalizer();
    }

    @Bean
    public Tasklet checkUserDirectoryTasklet() {
        return new CheckUserDirectoryTasklet();
    }

    @Bean
    public Tasklet resetTableSequences() {
        return new ResetTableSequences();
    }

    @Bean
    public SchemaVersionsValidator schemaVersionsValidator() {
        return new SchemaVersionsValidator();
    }

    /**
     * One shared instance is attached to all six chunk steps.
     */
    @Bean
    public StepExecutionListener stepListener() {
        return new ProcessRecordStepListener();
    }

    @Bean
    public ChunkListener chunkListener() {
        return new ProcessChunkListener(logIntervalTime);
    }

    @Bean
    public JobExecutionListener jobExecutionListener() {
        return new ProvidingJobInfoListener();
    }

    /**
     * Used alone by validateMigrationTypeJob and as the first member of the composite validator.
     */
    @Bean
    public JobParametersValidator jobParametersValidator() {
        return new JobParametersValidatorImpl();
    }

    @Bean
    public TargetDatabaseValidator targetDatabaseValidator() {
        return new TargetDatabaseValidator();
    }

    @Bean
    public MigrationFilesPathQualifier migrationFilesPathQualifier() {
        return new MigrationFilesPathQualifier(migrationFolderPath);
    }

    /**
     * The same incrementer is registered on every job in this class.
     */
    @Bean
    public JobParametersIncrementer jobParametersIncrementer() {
        return new RunDateIncrementer();
    }

    /**
     * CompositeJobParametersValidator calls its validators in list order. An exception from the
     * first one stops the job before the target-database check runs.
     */
    @Bean
    public JobParametersValidator compositeJobParametersValidator() {
        CompositeJobParametersValidator compositeJobParametersValidator = new CompositeJobParametersValidator();

        compositeJobParametersValidator.setValidators(Arrays.asList(jobParametersValidator(), targetDatabaseValidator()));

        return compositeJobParametersValidator;
    }

    /**
     * Built from two WriterConfig beans, so WriterConfig must be injected before this method runs.
     */
    @Bean
    public Tasklet rebuildRepositoryTaskProducer() {
        return new RebuildRepositoryTaskProducer(writerConfig.quartzJobDetailWriter(),
                writerConfig.compositeQuartzTriggerWriter());
    }

    @Bean
    public TaskScheduler taskScheduler() {
        // A ThreadPoolTaskScheduler with its default settings, including a single-thread pool.
        return new ThreadPoolTaskScheduler();
    }

    /**
     * Replaces Spring Boot's default runner with MigratorJobLauncherApplicationRunner, built from
     * the same launcher, explorer and repository.
     */
    @Bean
    public JobLauncherApplicationRunner jobLauncherApplicationRunner(JobLauncher jobLauncher, JobExplorer jobExplorer,
                                                               JobRepository jobRepository, BatchProperties properties) {

        MigratorJobLauncherApplicationRunner runner = new MigratorJobLauncherApplicationRunner(jobLauncher, jobExplorer, jobRepository);
        String jobNames = properties.getJob().getNames();
        // hasText rejects null, empty and whitespace-only values, so the runner is limited to
        // named jobs only when the Boot batch job-names property has a real value.
        if (StringUtils.hasText(jobNames)) {
            runner.setJobNames(jobNames);
        }
        return runner;
    }
}
