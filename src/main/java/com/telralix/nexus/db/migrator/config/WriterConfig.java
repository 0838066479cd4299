/*
 * Builds the Spring Batch item writers that insert migrated rows into the target data source. The
 * injected AbstractInsertScripts supplies each insert script path. SqlUtils reads the script into
 * a JdbcBatchItemWriter, which fills its named parameters from the entity's bean properties.
 * configWriter and componentWriter wrap per-class writers in a ClassifierCompositeItemWriter,
 * which picks a writer by the item's class. Format-partitioned tables go through formatWriter,
 * which rewrites the SQL for each format group before writing it. Quartz triggers go through a
 * writer that fills the base table before the type-specific tables.
 */
package com.telralix.nexus.db.migrator.config;

import com.telralix.nexus.db.migrator.entity.AnonymousConfigurationEntity;
import com.telralix.nexus.db.migrator.entity.ApiKeyEntity;
import com.telralix.nexus.db.migrator.entity.ApiKeyV2Entity;
import com.telralix.nexus.db.migrator.entity.AssetEntity;
import com.telralix.nexus.db.migrator.entity.AzureDeletedBlobEntity;
import com.telralix.nexus.db.migrator.entity.BlobStoreEntity;
import com.telralix.nexus.db.migrator.entity.CapabilityEntity;
import com.telralix.nexus.db.migrator.entity.ChangeBlobstoreEntity;
import com.telralix.nexus.db.migrator.entity.CleanupPolicyEntity;
import com.telralix.nexus.db.migrator.entity.ComponentEntity;
import com.telralix.nexus.db.migrator.entity.ComponentTagEntity;
import com.telralix.nexus.db.migrator.entity.ContentRepositoryEntity;
import com.telralix.nexus.db.migrator.entity.DeploymentIdEntity;
import com.telralix.nexus.db.migrator.entity.DockerForeignLayerEntity;
import com.telralix.nexus.db.migrator.entity.EmailEntity;
import com.telralix.nexus.db.migrator.entity.Entity;
import com.telralix.nexus.db.migrator.entity.FirewallIgnorePatternEntity;
import com.telralix.nexus.db.migrator.entity.HealthCheckConfigEntity;
import com.telralix.nexus.db.migrator.entity.HttpClientEntity;
import com.telralix.nexus.db.migrator.entity.KeyStoreDataEntity;
import com.telralix.nexus.db.migrator.entity.LdapConfigurationEntity;
import com.telralix.nexus.db.migrator.entity.MavenComponentEntity;
import com.telralix.nexus.db.migrator.entity.PrivilegeEntity;
import com.telralix.nexus.db.migrator.entity.QuartzCalendarEntity;
import com.telralix.nexus.db.migrator.entity.QuartzJobDetailEntity;
import com.telralix.nexus.db.migrator.entity.QuartzTriggerEntity;
import com.telralix.nexus.db.migrator.entity.RealmEntity;
import com.telralix.nexus.db.migrator.entity.RepositoryEntity;
import com.telralix.nexus.db.migrator.entity.RoleEntity;
import com.telralix.nexus.db.migrator.entity.RoutingRuleEntity;
import com.telralix.nexus.db.migrator.entity.SamlConfigurationEntity;
import com.telralix.nexus.db.migrator.entity.SamlUserEntity;
import com.telralix.nexus.db.migrator.entity.ScriptEntity;
import com.telralix.nexus.db.migrator.entity.SecretsEntity;
import com.telralix.nexus.db.migrator.entity.SelectorEntity;
import com.telralix.nexus.db.migrator.entity.SoftDeletedBlobsEntity;
import com.telralix.nexus.db.migrator.entity.TagEntity;
import com.telralix.nexus.db.migrator.entity.UserEntity;
import com.telralix.nexus.db.migrator.entity.UserRoleMappingEntity;
import com.telralix.nexus.db.migrator.entity.UserTokenEntity;
import com.telralix.nexus.db.migrator.property.AbstractInsertScripts;
import com.telralix.nexus.db.migrator.utils.SqlUtils;
import com.telralix.nexus.db.migrator.writer.AssetAndAssetBlobWriter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.springframework.batch.item.ItemWriter;
import org.springframework.batch.item.database.JdbcBatchItemWriter;
import org.springframework.batch.item.database.builder.JdbcBatchItemWriterBuilder;
import org.springframework.batch.item.support.ClassifierCompositeItemWriter;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.classify.SubclassClassifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Writers into the target data source. Each entity class goes to an insert script with
 * bean-property parameters, routed by class as ProcessorConfig routes processors. Per-format
 * scripts carry ${format}, replaced by each item's format when it is written.
 */
@Configuration
public class WriterConfig {

  /**
   * Literal text that formatWriter finds with String.replace; Spring never resolves it as a
   * property placeholder.
   */
  private static final String FORMAT_PLACEHOLDER = "${format}";

  /**
   * Every writer built here inserts through this one pool, the target side that DataSourceConfig
   * picks for the migration type.
   */
  private final DataSource targetDataSource;

  /**
   * Supplies the path of each insert script. Each script is read when its writer is built, not on
   * every write.
   */
  private final AbstractInsertScripts insertScripts;

  public WriterConfig(@Qualifier("targetDataSource") final DataSource targetDataSource,
                      final AbstractInsertScripts insertScripts) {
    this.targetDataSource = targetDataSource;
    this.insertScripts = insertScripts;
  }

  /**
   * Routes each configuration-table entity to its own insert writer. Routing goes by the item's
   * runtime class, so an unmapped subclass of a mapped entity would use its parent's writer.
   */
  @Bean
  public ItemWriter<Entity> configWriter() {
    Map<Class<? extends Entity>, ItemWriter<? super Entity>> writers = new HashMap<>();
    writers.put(AnonymousConfigurationEntity.class, jdbcWriter(insertScripts.getAnonymousConfiguration()));
    writers.put(ApiKeyEntity.class, jdbcWriter(insertScripts.getApiKey()));
    writers.put(ApiKeyV2Entity.class, jdbcWriter(insertScripts.getApiKeyV2()));
    writers.put(BlobStoreEntity.class, jdbcWriter(insertScripts.getBlobStore()));
    writers.put(CapabilityEntity.class, jdbcWriter(insertScripts.getCapability()));
    writers.put(ChangeBlobstoreEntity.class, jdbcWriter(insertScripts.getChangeBlobstore()));
    writers.put(CleanupPolicyEntity.class, jdbcWriter(insertScripts.getCleanupPolicy()));
    writers.put(DeploymentIdEntity.class, jdbcWriter(insertScripts.getDeploymentId()));
    writers.put(EmailEntity.class, jdbcWriter(insertScripts.getEmail()));
    writers.put(FirewallIgnorePatternEntity.class, jdbcWriter(insertScripts.getFirewallIgnorePattern()));
    writers.put(HttpClientEntity.class, jdbcWriter(insertScripts.getHttpClient()));
    writers.put(KeyStoreDataEntity.class, jdbcWriter(insertScripts.getKeyStoreData()));
    writers.put(LdapConfigurationEntity.class, jdbcWriter(insertScripts.getLdapConfiguration()));
    writers.put(SamlConfigurationEntity.class, jdbcWriter(insertScripts.getSamlConfiguration()));
    writers.put(SamlUserEntity.class, jdbcWriter(insertScripts.getSamlUser()));
    writers.put(PrivilegeEntity.class, jdbcWriter(insertScripts.getPrivilege()));
    writers.put(RealmEntity.class, jdbcWriter(insertScripts.getRealm()));
    writers.put(RepositoryEntity.class, jdbcWriter(insertScripts.getRepository()));
    writers.put(RoutingRuleEntity.class, jdbcWriter(insertScripts.getRoutingRule()));
    writers.put(HealthCheckConfigEntity.class, jdbcWriter(insertScripts.getHealthCheckConfig()));
    writers.put(RoleEntity.class, jdbcWriter(insertScripts.getRole()));
    writers.put(ScriptEntity.class, jdbcWriter(insertScripts.getScript()));
    writers.put(UserEntity.class, jdbcWriter(insertScripts.getUser()));
    writers.put(SelectorEntity.class, jdbcWriter(insertScripts.getSelector()));
    writers.put(UserRoleMappingEntity.class, jdbcWriter(insertScripts.getUserRoleMapping()));
    writers.put(UserTokenEntity.class, jdbcWriter(insertScripts.getUserToken()));
    writers.put(SecretsEntity.class, jdbcWriter(insertScripts.getSecrets()));
    writers.put(QuartzCalendarEntity.class, jdbcWriter(insertScripts.getQuartzCalendar()));
    // Within a @Configuration class this call returns the container's singleton bean rather than
    // building a second writer.
    writers.put(QuartzJobDetailEntity.class, quartzJobDetailWriter());
    // A trigger fills more than one table per item, so it gets the composite writer rather than a
    // single script.
    writers.put(QuartzTriggerEntity.class, compositeQuartzTriggerWriter());
    return classifierWriter(writers);
  }

  /**
   * Tags have no format split, so one plain JDBC writer is the whole bean.
   */
  @Bean
  public ItemWriter<Entity> tagWriter() {
    return jdbcWriter(insertScripts.getTag());
  }

  /**
   * Routes content entities by class. Format-partitioned tables get a formatWriter, and the blob
   * bookkeeping tables get fixed scripts.
   */
  @Bean
  public ItemWriter<Entity> componentWriter() {
    Map<Class<? extends Entity>, ItemWriter<? super Entity>> writers = new HashMap<>();
    writers.put(ContentRepositoryEntity.class,
        formatWriter(insertScripts.getContentRepository(), entity -> ((ContentRepositoryEntity) entity).getFormat()));
    writers.put(ComponentEntity.class,
        formatWriter(insertScripts.getComponent(), entity -> ((ComponentEntity) entity).getFormat()));
    // MavenComponentEntity extends ComponentEntity and needs its own entry to reach the maven2
    // component script. Without it, the classifier would send it to the generic component writer.
    // The cast to ComponentEntity holds for the subclass.
    writers.put(MavenComponentEntity.class,
        formatWriter(insertScripts.getMaven2Component(), entity -> ((ComponentEntity) entity).getFormat()));
    writers.put(ComponentTagEntity.class,
        formatWriter(insertScripts.getComponentTag(), entity -> ((ComponentTagEntity) entity).getFormat()));
    // Assets get AssetAndAssetBlobWriter, which receives writers for both scripts together with
    // both raw SQL texts.
    writers.put(AssetEntity.class, new AssetAndAssetBlobWriter(
        jdbcWriter(insertScripts.getAsset()), jdbcWriter(insertScripts.getAssetBlob()),
        SqlUtils.readSqlFromFile(insertScripts.getAsset()), SqlUtils.readSqlFromFile(insertScripts.getAssetBlob())));
    // These tables carry no format, so each uses one fixed script.
    writers.put(DockerForeignLayerEntity.class, jdbcWriter(insertScripts.getDockerForeignLayers()));
    writers.put(AzureDeletedBlobEntity.class, jdbcWriter(insertScripts.getAzureDeletedBlobs()));
    writers.put(SoftDeletedBlobsEntity.class, jdbcWriter(insertScripts.getSoftDeletedBlobs()));
    return classifierWriter(writers);
  }

  /**
   * Exposed as a bean, so configWriter and any other injection point share one instance.
   */
  @Bean
  public JdbcBatchItemWriter<Entity> quartzJobDetailWriter() {
    return jdbcWriter(insertScripts.getQuartzJobDetail());
  }

  /**
   * Writes each trigger's QRTZ_TRIGGERS row first, then its QRTZ_SIMPLE_TRIGGERS or
   * QRTZ_CRON_TRIGGERS row, as its trigger type says.
   */
  @Bean
  public ItemWriter<Entity> compositeQuartzTriggerWriter() {
    JdbcBatchItemWriter<Entity> triggerWriter = jdbcWriter(insertScripts.getQuartzTrigger());
    JdbcBatchItemWriter<Entity> simpleTriggerWriter = jdbcWriter(insertScripts.getQuartzSimpleTrigger());
    JdbcBatchItemWriter<Entity> cronTriggerWriter = jdbcWriter(insertScripts.getQuartzCronTrigger());
    return items -> {
      // The whole chunk goes to the base trigger script first; each typed script then sees only
      // its own subset.
      triggerWriter.write(items);
      // The identity map widens the wildcard item type to Entity for the collector. String.valueOf
      // turns a null trigger type into the key "null" rather than passing null to groupingBy,
      // which rejects null keys. For example, the chunk [SIMPLE, CRON, SIMPLE] writes three base
      // rows, two simple rows and one cron row. A type other than SIMPLE or CRON gets only its
      // base row.
      Map<String, List<Entity>> byType = items.stream().<Entity>map(item -> item)
          .collect(Collectors.groupingBy(item -> String.valueOf(((QuartzTriggerEntity) item).getTriggerType())));
      // When the chunk has no trigger of a type, an empty list is passed, and JdbcBatchItemWriter
      // issues no statement for it.
      simpleTriggerWriter.write(byType.getOrDefault("SIMPLE", List.of()));
      cronTriggerWriter.write(byType.getOrDefault("CRON", List.of()));
    };
  }

  /**
   * Builds a writer for one script path. beanMapped fills each :name parameter from the matching
   * getter, so :blobSize comes from getBlobSize.
   */
  private JdbcBatchItemWriter<Entity> jdbcWriter(final String scriptPath) {
    JdbcBatchItemWriter<Entity> writer = new JdbcBatchItemWriterBuilder<Entity>()
        .dataSource(targetDataSource)
        .sql(SqlUtils.readSqlFromFile(scriptPath))
        .beanMapped()
        .build();
    // These writers are plain objects rather than container beans, so the check that the data
    // source and SQL are set runs here explicitly.
    writer.afterPropertiesSet();
    return writer;
  }

  /**
   * Writes the items of each format with the script's ${format} replaced by that format, as
   * AssetAndAssetBlobWriter does.
   */
  private ItemWriter<Entity> formatWriter(final String scriptPath, final Function<Entity, String> format) {
    // The raw text keeps ${format} and serves as the template for every group. The writer starts
    // with the unreplaced SQL, and setSql swaps it before each write.
    String sql = SqlUtils.readSqlFromFile(scriptPath);
    JdbcBatchItemWriter<Entity> writer = jdbcWriter(scriptPath);
    return items -> {
      // Every item needs a non-null format, because groupingBy rejects null keys. Items in formats
      // A, B, A become two writes: A with two items, then B with one.
      Map<String, List<Entity>> byFormat = items.stream().<Entity>map(item -> item).collect(Collectors.groupingBy(format));
      for (Map.Entry<String, List<Entity>> entry : byFormat.entrySet()) {
        // setSql changes the statement of the one shared writer, so each group's write finishes
        // before the next replacement; this loop runs the groups in sequence.
        writer.setSql(sql.replace(FORMAT_PLACEHOLDER, entry.getKey()));
        writer.write(entry.getValue());
      }
    };
  }

  /**
   * SubclassClassifier looks up the item's class, falling back to the nearest mapped supertype.
   * The second argument, null here, is what it returns for a class with no mapped supertype.
   */
  private static ItemWriter<Entity> classifierWriter(final Map<Class<? extends Entity>, ItemWriter<? super Entity>> writers) {
    ClassifierCompositeItemWriter<Entity> writer = new ClassifierCompositeItemWriter<>();
    writer.setClassifier(new SubclassClassifier<>(writers, null));
    return writer;
  }
}
