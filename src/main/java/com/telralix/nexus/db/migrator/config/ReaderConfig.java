/*
 * Builds the readers that pull migration data from a SQL source database. Each reader is a
 * composite over a queue of JDBC cursor readers whose rows are mapped onto entity properties by
 * column name. The configuration reader copies whole tables listed in a fixed table-to-entity map
 * and then Quartz triggers, the tag reader stands alone, and the component reader runs
 * format-specific scripts for every supported format. The source data source and the script
 * locations arrive through optional setters and are read by the bean methods, and an ObjectMapper
 * with Joda and java.time support is also exposed.
 */
package com.telralix.nexus.db.migrator.config;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.joda.JodaModule;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.google.common.collect.ImmutableMap;
import com.telralix.nexus.db.migrator.condition.SQLSourceCondition;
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
import com.telralix.nexus.db.migrator.property.SelectScriptsAbstract;
import com.telralix.nexus.db.migrator.reader.CompositeReader;
import com.telralix.nexus.db.migrator.utils.SqlUtils;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.batch.item.ItemReader;
import org.springframework.batch.item.database.JdbcCursorItemReader;
import org.springframework.batch.item.database.builder.JdbcCursorItemReaderBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.BeanPropertyRowMapper;

import static com.telralix.nexus.db.migrator.config.Format.SUPPORTED_FORMAT_NAMES;

@Configuration
public class ReaderConfig {
  /**
   * Reader names come from the entity's simple class name, e.g. TagEntity gives
   * TagEntityItemReader; the builder needs a name because readers save their state by default.
   */
  private static final String ITEM_READER_NAME_FORMAT = "%sItemReader";

  /**
   * Both fields stay null when no matching bean exists, since injection is optional; building a
   * reader without a data source then fails the builder's data source check.
   */
  private DataSource dataSource;
  private SelectScriptsAbstract selectScripts;

  @Bean
  @Conditional(SQLSourceCondition.class)
  public ItemReader<Entity> sqlConfigReader() {
    Deque<JdbcCursorItemReader<? extends Entity>> delegates = new ArrayDeque<>();

    // A HashMap gives no fixed iteration order, so the per-table readers are not queued in the
    // order the entries were put.
    Map<String, Class<? extends Entity>> dbTablesClassesMap = configDbTablesClassesMap();
    dbTablesClassesMap.forEach((key, value) -> delegates.add(
        createConfigJdbcCursorItemReader(dataSource, key, value)));

    // Appended after every table reader, so triggers sit behind QRTZ_JOB_DETAILS and
    // QRTZ_CALENDARS in the queue.
    delegates.add(quartzTriggerJdbcCursorItemReader(dataSource, selectScripts));

    return new CompositeReader<>(delegates);
  }

  /**
   * Tag configurations must be called in a separated reader as the tags db table is referenced by the component_tag db
   * table all being loaded by the content reader.
   */
  @Bean
  @Conditional(SQLSourceCondition.class)
  public ItemReader<Entity> sqlTagReader() {
    Deque<JdbcCursorItemReader<? extends Entity>> delegates = new ArrayDeque<>();
    // The tag script is read as-is, with no per-format substitution.
    delegates.add(createItemReader(SqlUtils.readSqlFromFile(selectScripts.getTag()), TagEntity.class));

    return new CompositeReader<>(delegates);
  }

  @Bean
  @Conditional(SQLSourceCondition.class)
  public ItemReader<Entity> sqlComponentReader() {
    Deque<JdbcCursorItemReader<? extends Entity>> delegates = new ArrayDeque<>();

    // Keys are upper-case enum names, matching the entries of SUPPORTED_FORMAT_NAMES exactly;
    // formats absent from the map fall back to the plain ComponentEntity.
    Map<String, Class<? extends ComponentEntity>> componentEntityByFormat = componentEntityByFormatMap();

    // Readers are queued grouped by kind rather than by format: content repositories for all
    // formats, then components, assets and component tags, each group in alphabetical format
    // order. With all twenty formats supported, that is eighty readers before the extra ones
    // below.
    SUPPORTED_FORMAT_NAMES.forEach(format -> delegates.add(
        createItemReader(loadSql(selectScripts.getContentRepository(), format), ContentRepositoryEntity.class)));

    SUPPORTED_FORMAT_NAMES.forEach(format -> delegates.add(
        createItemReader(
            loadSql(selectScripts.getComponent(), format), componentEntityByFormat.getOrDefault(format, ComponentEntity.class)
        )));
    SUPPORTED_FORMAT_NAMES.forEach(format -> delegates.add(
        createItemReader(loadSql(selectScripts.getAsset(), format), AssetEntity.class)));

    SUPPORTED_FORMAT_NAMES.forEach(format -> delegates.add(
        createItemReader(loadSql(selectScripts.getComponentTag(), format), ComponentTagEntity.class)));

    // Foreign layers apply only to Docker, so this reader is queued once, and only when DOCKER is
    // in the supported list.
    if (SUPPORTED_FORMAT_NAMES.contains(Format.DOCKER.name())) {
      delegates.add(
          createItemReader(loadSql(selectScripts.getDockerForeignLayers(), Format.DOCKER.name()),
              DockerForeignLayerEntity.class));
    }

    // Blob readers take unformatted scripts and come last in the queue.
    delegates.add(
        createItemReader(SqlUtils.readSqlFromFile(selectScripts.getAzureDeletedBlobs()),
            AzureDeletedBlobEntity.class));

    delegates.add(
        createItemReader(SqlUtils.readSqlFromFile(selectScripts.getSoftDeletedBlobs()),
            SoftDeletedBlobsEntity.class));

    return new CompositeReader<>(delegates);
  }

  private Map<String, Class<? extends ComponentEntity>> componentEntityByFormatMap() {
    // Only MAVEN2 has a specialised component entity; adding a format here changes the row mapping
    // used by that format's component reader.
    return ImmutableMap.of(
        Format.MAVEN2.name(), MavenComponentEntity.class
    );
  }

  @Bean
  public ObjectMapper objectMapper() {
    ObjectMapper mapper = new ObjectMapper()
        .registerModule(new JodaModule())
        .registerModule(new JavaTimeModule());

    // With this turned off, a polymorphic type id that does not resolve to a valid subtype yields
    // null instead of failing the whole deserialization.
    mapper.configure(DeserializationFeature.FAIL_ON_INVALID_SUBTYPE, false);

    return mapper;
  }

  private static final String loadSql(final String scriptPath, String format) {
    // The script text is used as a format template with a single argument, so each plain %s takes
    // the format name only once; a second plain %s raises a missing-argument error unless written
    // as %1$s, and a literal percent sign must be written as %%.
    return String.format(SqlUtils.readSqlFromFile(scriptPath), format);
  }

  private Map<String, Class<? extends Entity>> configDbTablesClassesMap() {
    // Keys are table names appended verbatim to a SELECT; BeanPropertyRowMapper fills entity
    // properties whose names match the columns, including underscore-to-camel-case matches, and
    // ignores columns without a matching property.
    Map<String, Class<? extends Entity>> tablesClassesMap = new HashMap<>();
    tablesClassesMap.put("ANONYMOUS_CONFIGURATION", AnonymousConfigurationEntity.class);
    tablesClassesMap.put("API_KEY", ApiKeyEntity.class);
    tablesClassesMap.put("BLOB_STORE_CONFIGURATION", BlobStoreEntity.class);
    tablesClassesMap.put("CAPABILITY_STORAGE_ITEM", CapabilityEntity.class);
    tablesClassesMap.put("CHANGE_BLOBSTORE", ChangeBlobstoreEntity.class);
    tablesClassesMap.put("CLEANUP_POLICY", CleanupPolicyEntity.class);
    tablesClassesMap.put("DEPLOYMENT_ID", DeploymentIdEntity.class);
    tablesClassesMap.put("EMAIL_CONFIGURATION", EmailEntity.class);
    tablesClassesMap.put("FIREWALL_IGNORE_PATTERNS", FirewallIgnorePatternEntity.class);
    tablesClassesMap.put("HTTP_CLIENT_CONFIGURATION", HttpClientEntity.class);
    tablesClassesMap.put("KEY_STORE_DATA", KeyStoreDataEntity.class);
    tablesClassesMap.put("LDAP_CONFIGURATION", LdapConfigurationEntity.class);
    tablesClassesMap.put("SAML_CONFIGURATION", SamlConfigurationEntity.class);
    tablesClassesMap.put("SAML_USER", SamlUserEntity.class);
    tablesClassesMap.put("PRIVILEGE", PrivilegeEntity.class);
    tablesClassesMap.put("REALM_CONFIGURATION", RealmEntity.class);
    tablesClassesMap.put("REPOSITORY", RepositoryEntity.class);
    tablesClassesMap.put("REPOSITORY_ROUTING_RULE", RoutingRuleEntity.class);
    tablesClassesMap.put("RHC_CONFIGURATION", HealthCheckConfigEntity.class);
    tablesClassesMap.put("ROLE", RoleEntity.class);
    tablesClassesMap.put("SCRIPT", ScriptEntity.class);
    tablesClassesMap.put("SECURITY_USER", UserEntity.class);
    tablesClassesMap.put("SELECTOR_CONFIGURATION", SelectorEntity.class);
    tablesClassesMap.put("USER_ROLE_MAPPING", UserRoleMappingEntity.class);
    tablesClassesMap.put("USER_TOKEN", UserTokenEntity.class);
    tablesClassesMap.put("QRTZ_JOB_DETAILS", QuartzJobDetailEntity.class);
    tablesClassesMap.put("QRTZ_CALENDARS", QuartzCalendarEntity.class);
    tablesClassesMap.put("SECRETS", SecretsEntity.class);
    tablesClassesMap.put("API_KEY_V2", ApiKeyV2Entity.class);
    return tablesClassesMap;
  }

  /**
   * Static, and fed explicitly with the data source and script properties, unlike
   * createItemReader, which reads the instance fields.
   */
  private static JdbcCursorItemReader<? extends Entity> quartzTriggerJdbcCursorItemReader(
      final DataSource dataSource, final SelectScriptsAbstract selectScriptProperties) {
    return new JdbcCursorItemReaderBuilder<QuartzTriggerEntity>()
        .name(String.format(ITEM_READER_NAME_FORMAT, QuartzTriggerEntity.class.getSimpleName()))
        .dataSource(dataSource)
        .sql(SqlUtils.readSqlFromFile(selectScriptProperties.getQuartzTrigger()))
        .rowMapper(new BeanPropertyRowMapper<>(QuartzTriggerEntity.class))
        .build();
  }

  private <E extends Entity> JdbcCursorItemReader<E> createConfigJdbcCursorItemReader(
      DataSource dataSource, String tableName, Class<E> entityClass) {
    // For table ROLE the query becomes SELECT * FROM ROLE, mapped onto RoleEntity.
    String selectQueryTemplate = "SELECT * FROM ";
    return new JdbcCursorItemReaderBuilder<E>()
        .name(String.format(ITEM_READER_NAME_FORMAT, entityClass.getSimpleName()))
        .dataSource(dataSource)
        .sql(selectQueryTemplate + tableName)
        .rowMapper(new BeanPropertyRowMapper<>(entityClass))
        .build();
  }

  /**
   * Used for every script-driven reader and relies on the dataSource field set by
   * setSourceDataSource.
   */
  private <E extends Entity> JdbcCursorItemReader<E> createItemReader(String sql, Class<E> entityClass) {
    return new JdbcCursorItemReaderBuilder<E>()
        .name(String.format(ITEM_READER_NAME_FORMAT, entityClass.getSimpleName()))
        .dataSource(dataSource)
        .sql(sql)
        .rowMapper(new BeanPropertyRowMapper<>(entityClass))
        .build();
  }

  /**
   * The qualifier selects the bean named sourceDataSource when several data sources exist; with
   * required=false the field stays null if that bean is absent.
   */
  @Autowired(required = false)
  @Qualifier("sourceDataSource")
  @Conditional(SQLSourceCondition.class)
  public void setSourceDataSource(final DataSource dataSource) {
    this.dataSource = dataSource;
  }

  /**
   * Optional like the data source, but the SQL-source bean methods dereference it for script
   * paths, so those readers cannot be built while it is null.
   */
  @Autowired(required = false)
  @Conditional(SQLSourceCondition.class)
  public void setSelectScripts(SelectScriptsAbstract selectScripts) {
    this.selectScripts = selectScripts;
  }
}
