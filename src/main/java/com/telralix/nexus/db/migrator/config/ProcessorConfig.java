/*
 * Defines the item processors that transform migrated entities, with one composite per migration
 * direction chosen by a condition. Each composite classifies an incoming Entity by its runtime
 * class and hands it to the processor registered for that class. The fallback differs by
 * direction: H2-to-Postgres sends unmapped entities through a generic mapper-based processor,
 * while Postgres-to-H2 passes them through unchanged. Quartz job detail processors are step-scoped
 * beans, so a fresh instance backs each step execution, and the injected ObjectMapper is handed to
 * the processors that need JSON handling.
 */
package com.telralix.nexus.db.migrator.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.ImmutableMap;
import com.telralix.nexus.db.migrator.condition.H2ToPostgresCondition;
import com.telralix.nexus.db.migrator.condition.PostgresToH2Condition;
import com.telralix.nexus.db.migrator.entity.Entity;
import com.telralix.nexus.db.migrator.entity.QuartzJobDetailEntity;
import com.telralix.nexus.db.migrator.entity.QuartzTriggerEntity;
import com.telralix.nexus.db.migrator.entity.RealmEntity;
import com.telralix.nexus.db.migrator.entity.ReplicationConnectionEntity;
import com.telralix.nexus.db.migrator.entity.SecretsEntity;
import com.telralix.nexus.db.migrator.entity.SoftDeletedBlobsEntity;
import com.telralix.nexus.db.migrator.item.record.quartz.job.QuartzJobDetailRecord;
import com.telralix.nexus.db.migrator.processor.H2ToPostgresItemProcessor;
import com.telralix.nexus.db.migrator.processor.QuartzJobDetailH2ToPostgresProcessor;
import com.telralix.nexus.db.migrator.processor.QuartzJobDetailPostgresToH2Processor;
import com.telralix.nexus.db.migrator.processor.QuartzJobDetailProcessor;
import com.telralix.nexus.db.migrator.processor.QuartzTriggerSqlProcessor;
import com.telralix.nexus.db.migrator.processor.RealmSqlProcessor;
import com.telralix.nexus.db.migrator.processor.ReplicationConnectionSqlProcessor;
import com.telralix.nexus.db.migrator.processor.SecretsProcessor;
import com.telralix.nexus.db.migrator.processor.content.SoftDeletedBlobsProcessor;

import java.util.HashMap;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.batch.item.support.PassThroughItemProcessor;
import org.springframework.batch.item.support.builder.ClassifierCompositeItemProcessorBuilder;
import org.springframework.classify.SubclassClassifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Configuration;

@Configuration
@RequiredArgsConstructor
public class ProcessorConfig {
  /**
   * Injected through the constructor and shared by the JSON-aware processors and the default
   * H2-to-Postgres processor.
   */
  private final ObjectMapper mapper;

  /**
   * Converts raw job detail records into entities using the shared mapper; being step-scoped, a
   * new instance is created for each step execution.
   */
  @Bean
  @StepScope
  public ItemProcessor<QuartzJobDetailRecord, QuartzJobDetailEntity> quartzJobDetailProcessor() {
    return new QuartzJobDetailProcessor(mapper);
  }

  @Bean
  @Conditional(H2ToPostgresCondition.class)
  public ItemProcessor<Entity, Entity> h2ToPostgresProcessor() {
    // SubclassClassifier looks up the entity's exact class first and then its superclasses, so a
    // subclass of a mapped entity reuses that entity's processor, and anything else gets the
    // default.
    SubclassClassifier<Entity, ItemProcessor<?, ? extends Entity>> classifier = new SubclassClassifier<>();
    // Calling the bean method here returns the container's singleton map rather than a new
    // HashMap, because the configuration class is proxied.
    classifier.setTypeMap(h2ToPostgresProcessorTypeMap());
    classifier.setDefaultValue(new H2ToPostgresItemProcessor<>(mapper));

    // The composite returns whatever the chosen delegate returns, so a delegate that returns null
    // filters the item out before writing.
    return new ClassifierCompositeItemProcessorBuilder<Entity, Entity>()
        .classifier(classifier)
        .build();
  }

  @Bean
  @Conditional(H2ToPostgresCondition.class)
  public Map<Class<? extends Entity>, ItemProcessor<?, ? extends Entity>> h2ToPostgresProcessorTypeMap() {
    Map<Class<? extends Entity>, ItemProcessor<?, ? extends Entity>> map = new HashMap<>();

    map.put(RealmEntity.class, new RealmSqlProcessor(mapper));
    // Going through the bean method yields the step-scoped proxy, so the actual processor is
    // resolved inside the running step instead of being fixed at startup.
    map.put(QuartzJobDetailEntity.class, quartzJobDetailH2ToPostgresProcessor());
    map.put(QuartzTriggerEntity.class, new QuartzTriggerSqlProcessor());
    map.put(ReplicationConnectionEntity.class, new ReplicationConnectionSqlProcessor(mapper));
    map.put(SecretsEntity.class, new SecretsProcessor());
    map.put(SoftDeletedBlobsEntity.class, new SoftDeletedBlobsProcessor());

    return map;
  }

  @Bean
  @StepScope
  public ItemProcessor<QuartzJobDetailEntity, QuartzJobDetailEntity> quartzJobDetailH2ToPostgresProcessor() {
    return new QuartzJobDetailH2ToPostgresProcessor();
  }

  @Bean
  @Conditional(PostgresToH2Condition.class)
  public ItemProcessor<Entity, Entity> postgresToH2Processor() {
    // ImmutableMap rejects duplicate keys when built; the six entries mirror the H2-to-Postgres
    // map except for the job detail processor, which runs the opposite conversion.
    Map<Class<? extends Entity>, ItemProcessor<?, ? extends Entity>> typeMap = ImmutableMap.of(
        RealmEntity.class, new RealmSqlProcessor(mapper),
        QuartzJobDetailEntity.class, quartzJobDetailPostgresToH2Processor(),
        QuartzTriggerEntity.class, new QuartzTriggerSqlProcessor(),
        ReplicationConnectionEntity.class, new ReplicationConnectionSqlProcessor(mapper),
        SecretsEntity.class, new SecretsProcessor(),
        SoftDeletedBlobsEntity.class, new SoftDeletedBlobsProcessor()
    );

    SubclassClassifier<Entity, ItemProcessor<?, ? extends Entity>> classifier = new SubclassClassifier<>();
    classifier.setTypeMap(typeMap);
    // Entities without a dedicated processor reach the writer unchanged.
    classifier.setDefaultValue(new PassThroughItemProcessor<>());

    return new ClassifierCompositeItemProcessorBuilder<Entity, Entity>()
        .classifier(classifier)
        .build();
  }

  @Bean
  @StepScope
  public ItemProcessor<QuartzJobDetailEntity, QuartzJobDetailEntity> quartzJobDetailPostgresToH2Processor() {
    return new QuartzJobDetailPostgresToH2Processor();
  }
}
