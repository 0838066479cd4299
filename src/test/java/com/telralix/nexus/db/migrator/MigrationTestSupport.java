/*
 * Test helpers that build a source database from the migrator's own schema scripts, fill it with
 * seed rows, start the migrator in a separate JVM and read tables back in a database-neutral form.
 * seed only inserts, so createSourceSchema must run first on the same data source. run then
 * migrates, and rows compares source and target. The static UUIDs are chosen once per JVM and
 * shared by seed rows that refer to each other, such as the REPOSITORY rows, the routing rule and
 * the content repositories.
 */
package com.telralix.nexus.db.migrator;

import com.telralix.nexus.db.migrator.config.Format;
import com.telralix.nexus.db.migrator.utils.ConvertUtils;
import com.telralix.nexus.db.migrator.utils.SqlUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Path;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.sql.DataSource;

import org.quartz.JobDataMap;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * Databases, seed rows and the migrator's process for the job tests.
 */
public final class MigrationTestSupport {

  /** The PostgreSQL server of the tests; -Dtest.postgres.url points them at another one. */
  public static final String POSTGRES_URL =
      System.getProperty("test.postgres.url", "jdbc:postgresql://127.0.0.1:5432/postgres?user=postgres");

  /**
   * A fixed value lets source and target rows compare equal. Its fraction has six digits, so a
   * copy that kept fewer would differ.
   */
  public static final OffsetDateTime TIME = OffsetDateTime.parse("2024-05-06T07:08:09.123456Z");

  /**
   * Random per JVM, so each run writes fresh repository ids. seed reuses it as the raw
   * repository's id, the routing rule's id and the maven repository's routing_rule_id.
   */
  public static final UUID RAW_REPOSITORY = UUID.randomUUID();

  public static final UUID MAVEN_REPOSITORY = UUID.randomUUID();

  /**
   * Holds the exit code of the migrator process and everything it wrote to stdout and stderr
   * together.
   */
  public record Run(int exitCode, String output) { }

  private MigrationTestSupport() {
  }

  /** A new, empty PostgreSQL schema; returns the URL whose current schema it is. */
  public static String createPostgresSchema() {
    // The random suffix gives each call its own schema, so tests never see each other's tables.
    String schema = "migrator_test_" + UUID.randomUUID().toString().replace("-", "");
    new JdbcTemplate(dataSource(POSTGRES_URL)).execute("CREATE SCHEMA " + schema);
    // Appending with '&' assumes POSTGRES_URL already has a query part, as the default's ?user=
    // does. The JDBC driver's currentSchema makes the new schema the one that unqualified names
    // and current_schema() refer to.
    return POSTGRES_URL + "&currentSchema=" + schema;
  }

  public static String h2Url(final Path folder) {
    // With IFEXISTS=TRUE, H2 fails when the database file is missing instead of creating an empty
    // one.
    return "jdbc:h2:file:" + folder.resolve("nexus").toAbsolutePath() + ";IFEXISTS=TRUE";
  }

  public static DataSource dataSource(final String url) {
    return new DriverManagerDataSource(url);
  }

  /** The tables of a source database, made with the migrator's own schema scripts. */
  public static void createSourceSchema(final DataSource dataSource, final String dialect) {
    // The dialect picks both the migrator's sql/schema/<dialect>.sql and Quartz's bundled
    // tables_<dialect>.sql, so it must be a name both provide, such as h2.
    ResourceDatabasePopulator populator = new ResourceDatabasePopulator(new ClassPathResource("sql/schema/" + dialect + ".sql"));
    String formatSchema = SqlUtils.readSqlFromFile("sql/schema/" + dialect + "-format.sql");
    // The per-format script is a template: it is added once for each supported format, with
    // ${format} replaced by that format's name.
    Format.SUPPORTED_FORMAT_NAMES.forEach(format ->
        populator.addScript(new ByteArrayResource(formatSchema.replace("${format}", format).getBytes())));
    populator.addScript(new ClassPathResource("sql/schema/maven2.sql"));
    // Scripts run in the order they were added, so the base schema exists before the format and
    // Quartz tables.
    populator.addScript(new ClassPathResource("org/quartz/impl/jdbcjobstore/tables_" + dialect + ".sql"));
    populator.execute(dataSource);
  }

  /**
   * A row in every configuration table, five quartz jobs with their triggers, a tag, and content
   * of the RAW and MAVEN2 formats.
   */
  public static void seed(final DataSource dataSource) throws IOException {
    JdbcTemplate jdbc = new JdbcTemplate(dataSource);
    // One binary value is used for every byte column. It includes a zero and a negative byte,
    // which rows() shows as hex 01020300ff.
    byte[] bytes = {1, 2, 3, 0, -1};
    insert(jdbc, "ANONYMOUS_CONFIGURATION", "id, enabled, user_id, realm_name", 1, true, "anonymous", "LocalAuthorizingRealm");
    insert(jdbc, "API_KEY", "domain, primary_principal, principals, token, created", "NuGetApiKey", "admin", bytes, "token-1", TIME);
    insert(jdbc, "API_KEY_V2", "username, principals, domain, access_key, secret, created", "admin", bytes, "npm", "key-2", "secret-2", TIME);
    insert(jdbc, "BLOB_STORE_CONFIGURATION", "id, name, type, attributes", 1, "default", "File", "{\"file\":{\"path\":\"default\"}}");
    insert(jdbc, "CAPABILITY_STORAGE_ITEM", "id, version, type, enabled, notes, properties", "cap-1", 2, "webhook", false, "notes", "{\"url\":\"x\"}");
    insert(jdbc, "CHANGE_BLOBSTORE", "id, repository_name, source_blob_store_name, target_blob_store_name, started", 1, "raw-hosted", "default", "other", TIME);
    insert(jdbc, "CLEANUP_POLICY", "name, notes, format, mode, criteria", "weekly", "n", "raw", "delete", "{\"lastBlobUpdated\":\"604800\"}");
    insert(jdbc, "DEPLOYMENT_ID", "id, deployment_id", 1, "deployment-1");
    insert(jdbc, "EMAIL_CONFIGURATION", "id, enabled, host, port, username, password, from_address, subject_prefix", 1, true, "localhost", 25, "mailer", "pw", "a@b.c", "[repo]");
    insert(jdbc, "FIREWALL_IGNORE_PATTERNS", "id, name, pattern", 1, "all", ".*");
    insert(jdbc, "HTTP_CLIENT_CONFIGURATION", "id, connection, proxy, authentication", 1, "{\"timeout\":20}", "{}", null);
    insert(jdbc, "KEY_STORE_DATA", "name, bytes", "ssl/trusted.ks", bytes);
    insert(jdbc, "LDAP_CONFIGURATION", "id, name, rank, connection, mapping", "ldap-1", "corp", 0, "{\"host\":\"ldap\"}", "{}");
    insert(jdbc, "SAML_CONFIGURATION", "id, entity_id, idp_metadata", 1, "urn:repo", "<xml/>");
    insert(jdbc, "SAML_USER", "id, first_name, last_name, email, status", "saml-1", "Ada", "Lovelace", "ada@b.c", "active");
    insert(jdbc, "PRIVILEGE", "id, name, description, type, properties, read_only", "p-1", "read-all", "d", "wildcard", "{\"pattern\":\"*\"}", true);
    insert(jdbc, "REALM_CONFIGURATION", "id, realm_names", 1, "[\"LocalAuthenticatingRealm\",\"DockerToken\"]");
    insert(jdbc, "REPOSITORY", "id, name, recipe_name, online, routing_rule_id, attributes", RAW_REPOSITORY, "raw-hosted", "raw-hosted", true, null, "{\"storage\":{}}");
    // This repository's routing_rule_id is RAW_REPOSITORY, the same id the routing rule row below
    // uses, so the two rows refer to each other.
    insert(jdbc, "REPOSITORY", "id, name, recipe_name, online, routing_rule_id, attributes", MAVEN_REPOSITORY, "maven-releases", "maven2-hosted", false, RAW_REPOSITORY, "{}");
    insert(jdbc, "REPOSITORY_ROUTING_RULE", "id, name, description, mode, matchers", RAW_REPOSITORY, "block", "d", "BLOCK", "[\".*\"]");
    insert(jdbc, "RHC_CONFIGURATION", "id, enabled, attributes", 1, true, "{}");
    insert(jdbc, "ROLE", "id, name, description, privileges, roles, read_only", "dev", "developers", "d", "[\"p-1\"]", "[]", false);
    insert(jdbc, "SCRIPT", "name, type, content", "hello", "groovy", "println 'hello'");
    insert(jdbc, "SECURITY_USER", "id, first_name, last_name, password, status, email, version", "admin", "Admin", "User", "$shiro1$x", "active", "admin@b.c", 3);
    insert(jdbc, "SELECTOR_CONFIGURATION", "name, type, description, attributes", "sel", "csel", "d", "{\"expression\":\"true\"}");
    insert(jdbc, "USER_ROLE_MAPPING", "user_id, source, roles", "admin", "default", "[\"nx-admin\"]");
    insert(jdbc, "USER_TOKEN", "user_name, name_code, pass_code, principals, created", "admin", "nc", "pc", bytes, TIME);
    insert(jdbc, "SECRETS", "id, purpose, key_id, secret, user_id, created, last_updated", 7, "ldap", "k", "s3cret", "admin", TIME, TIME);
    insert(jdbc, "QRTZ_CALENDARS", "sched_name, calendar_name, calendar", "nexus", "holidays", bytes);
    // Five jobs cover the filter cases: a plain CRON job, an h2.backup.task job, a paused old
    // rebuild-browse job, a COMPLETE trigger and a trigger with empty job data. Every job's data
    // names raw-hosted as its repository.
    job(jdbc, "kept-job", "blobstore.compact", "CRON", "WAITING");
    job(jdbc, "backup-job", "h2.backup.task", "SIMPLE", "WAITING");
    job(jdbc, "rebuild-job", "repository.rebuild-browse", "SIMPLE", "PAUSED");
    job(jdbc, "completed-job", "repository.cleanup", "SIMPLE", "COMPLETE");
    // quartz stores a trigger created without job data with no bytes
    job(jdbc, "no-data-job", "blobstore.compact", "SIMPLE", "WAITING");
    // Overwrites the serialized trigger data that job() just wrote, leaving zero bytes while the
    // job detail keeps its data.
    jdbc.update("UPDATE QRTZ_TRIGGERS SET job_data = ? WHERE trigger_name = ?", new byte[0], "no-data-job");

    // The tag must be inserted before content, because each format's component_tag row refers to
    // tag_id 1.
    insert(jdbc, "TAG", "tag_id, name, attributes, first_created, last_updated", 1, "release-1", "{\"k\":\"v\"}", TIME, TIME);
    content(jdbc, "RAW", 1, RAW_REPOSITORY);
    // MAVEN2 rows use ids from 200 and RAW rows ids from 1, so the two formats start at different
    // identity values.
    content(jdbc, "MAVEN2", 200, MAVEN_REPOSITORY);
    // content() writes only the columns every format shares, so base_version is set afterwards,
    // and only for the MAVEN2 component.
    jdbc.update("UPDATE MAVEN2_component SET base_version = ?", "1.0-SNAPSHOT");
    insert(jdbc, "DOCKER_foreign_layers", "digest, url", "sha256:abc", "https://layers/abc");
    insert(jdbc, "AZURE_DELETED_BLOBS", "blobstore, blob_id", "azure", "blob-1");
    insert(jdbc, "SOFT_DELETED_BLOBS", "record_id, blob_id, source_blob_store_name, deleted_date, date_path_ref", 1, "blob-2", "default", TIME, TIME);
  }

  /**
   * Writes one job detail, its trigger and the matching Quartz trigger subtype row, all keyed by
   * name in the seed's scheduler and group. The description equals the name, which is what
   * quartzDescriptions returns.
   */
  private static void job(final JdbcTemplate jdbc, final String name, final String typeId, final String triggerType,
                          final String triggerState) throws IOException {
    JobDataMap jobData = new JobDataMap();
    jobData.put(".typeId", typeId);
    jobData.put(".name", name);
    jobData.put("repositoryName", "raw-hosted");
    // The JobDataMap is serialized with the same converter the migrator's rebuild tasks use, and
    // the same bytes go into the job row and the trigger row.
    byte[] data = ConvertUtils.convertObjectToBytes(jobData);
    insert(jdbc, "QRTZ_JOB_DETAILS", "sched_name, job_name, job_group, description, job_class_name, is_durable, "
        + "is_nonconcurrent, is_update_data, requests_recovery, job_data", "nexus", name, "nexus", name, "TaskJob", true, true, false, false, data);
    insert(jdbc, "QRTZ_TRIGGERS", "sched_name, trigger_name, trigger_group, job_name, job_group, description, next_fire_time, "
            + "prev_fire_time, priority, trigger_state, trigger_type, start_time, end_time, calendar_name, misfire_instr, job_data",
        "nexus", name, "nexus", name, "nexus", name, 1700000000000L, -1L, 5, triggerState, triggerType, 1600000000000L, 0L, null, 0, data);
    // Quartz keeps CRON and SIMPLE trigger details in separate tables keyed by scheduler, trigger
    // name and group; trigger_type says which table holds the row.
    if ("CRON".equals(triggerType)) {
      insert(jdbc, "QRTZ_CRON_TRIGGERS", "sched_name, trigger_name, trigger_group, cron_expression, time_zone_id", "nexus", name, "nexus", "0 0 1 * * ?", "UTC");
    } else {
      insert(jdbc, "QRTZ_SIMPLE_TRIGGERS", "sched_name, trigger_name, trigger_group, repeat_count, repeat_interval, times_triggered", "nexus", name, "nexus", 0L, 0L, 1L);
    }
  }

  /**
   * Writes one row into each content table of a format, all keyed by id: a content repository tied
   * to the given configuration repository, a component, its blob, two assets and a component-tag
   * link. For id 1 the assets are 1 and 2. The second asset has no component, blob or last
   * download, so nullable columns are exercised.
   */
  private static void content(final JdbcTemplate jdbc, final String format, final int id, final UUID repository) {
    insert(jdbc, format + "_content_repository", "repository_id, config_repository_id, attributes, created, last_updated", id, repository, "{}", TIME, TIME);
    insert(jdbc, format + "_component", "component_id, repository_id, namespace, name, version, kind, attributes, created, last_updated",
        id, id, "org.example", "lib", "1.0", "jar", "{\"a\":1}", TIME, TIME);
    insert(jdbc, format + "_asset_blob", "asset_blob_id, blob_ref, blob_size, content_type, checksums, blob_created, created_by, "
        + "created_by_ip, added_to_repository", id, "default@" + format + "-blob", 42L, "text/plain", "{\"sha1\":\"x\"}", TIME, "admin", "127.0.0.1", TIME);
    String assetColumns = "asset_id, repository_id, path, kind, component_id, asset_blob_id, last_downloaded, attributes, created, last_updated";
    insert(jdbc, format + "_asset", assetColumns, id, id, "/lib/1.0/lib.jar", "ARTIFACT", id, id, TIME, "{}", TIME, TIME);
    insert(jdbc, format + "_asset", assetColumns, id + 1, id, "/lib/index.html", "OTHER", null, null, null, "{}", TIME, TIME);
    insert(jdbc, format + "_component_tag", "component_id, tag_id", id, 1);
  }

  private static void insert(final JdbcTemplate jdbc, final String table, final String columns, final Object... values) {
    // Builds one placeholder per value, so three values give VALUES (?, ?, ?). Table and column
    // names go into the SQL text as given.
    jdbc.update("INSERT INTO " + table + " (" + columns + ") VALUES (" + String.join(", ", Collections.nCopies(values.length, "?")) + ")", values);
  }

  /** The rows of a table, each value in a form that compares alike across H2 and PostgreSQL. */
  public static List<Map<String, String>> rows(final DataSource dataSource, final String table) {
    // Each row becomes a map from lower-cased column label to normalized text. Labels are
    // lower-cased because H2 reports unquoted names in upper case and PostgreSQL in lower case,
    // and TreeMap fixes the column order.
    List<Map<String, String>> rows = new JdbcTemplate(dataSource).query("SELECT * FROM " + table, (resultSet, index) -> {
      ResultSetMetaData metaData = resultSet.getMetaData();
      Map<String, String> row = new TreeMap<>();
      for (int column = 1; column <= metaData.getColumnCount(); column++) {
        row.put(metaData.getColumnLabel(column).toLowerCase(), normalize(resultSet.getObject(column)));
      }
      return row;
    });
    // Sorting by each row's text makes the result independent of the order either database returns
    // rows in, so lists from source and target compare with equals.
    rows.sort((a, b) -> a.toString().compareTo(b.toString()));
    return rows;
  }

  /**
   * Maps driver-specific types to one text form: binary to hex, timestamps to their UTC instant,
   * character LOBs to their text and numbers to plain decimals. null becomes 'null'.
   */
  private static String normalize(final Object value) throws SQLException {
    if (value instanceof byte[] bytes) {
      return HexFormat.of().formatHex(bytes);
    } else if (value instanceof Blob blob) {
      return HexFormat.of().formatHex(blob.getBytes(1, (int) blob.length()));
    } else if (value instanceof Timestamp timestamp) {
      return timestamp.toInstant().toString();
    } else if (value instanceof OffsetDateTime dateTime) {
      return dateTime.toInstant().toString();
    } else if (value instanceof Clob clob) {
      return clob.getSubString(1, (int) clob.length());
    } else if (value instanceof Number number) {
      // Stripping trailing zeros makes 42, 42.0 and 42.00 from different numeric column types all
      // give 42.
      return new BigDecimal(number.toString()).stripTrailingZeros().toPlainString();
    }
    return String.valueOf(value);
  }

  /** The configuration tables that hold seed rows, quartz's job and trigger tables left out. */
  public static List<String> configTables() {
    return List.of("ANONYMOUS_CONFIGURATION", "API_KEY", "API_KEY_V2", "BLOB_STORE_CONFIGURATION",
        "CAPABILITY_STORAGE_ITEM", "CHANGE_BLOBSTORE", "CLEANUP_POLICY", "DEPLOYMENT_ID", "EMAIL_CONFIGURATION",
        "FIREWALL_IGNORE_PATTERNS", "HTTP_CLIENT_CONFIGURATION", "KEY_STORE_DATA", "LDAP_CONFIGURATION", "SAML_CONFIGURATION",
        "SAML_USER", "PRIVILEGE", "REALM_CONFIGURATION", "REPOSITORY", "REPOSITORY_ROUTING_RULE", "RHC_CONFIGURATION", "ROLE",
        "SCRIPT", "SECURITY_USER", "SELECTOR_CONFIGURATION", "USER_ROLE_MAPPING", "USER_TOKEN", "SECRETS", "QRTZ_CALENDARS");
  }

  public static List<String> contentTables() {
    // Four shared tables plus five per format for RAW and MAVEN2 make 14 table names.
    List<String> tables = new ArrayList<>(List.of("TAG", "DOCKER_foreign_layers", "AZURE_DELETED_BLOBS", "SOFT_DELETED_BLOBS"));
    for (String format : List.of("RAW", "MAVEN2")) {
      for (String table : List.of("content_repository", "component", "asset_blob", "asset", "component_tag")) {
        tables.add(format + "_" + table);
      }
    }
    return tables;
  }

  /** The descriptions of the quartz jobs or triggers in the table, sorted. */
  public static List<String> quartzDescriptions(final DataSource dataSource, final String table) {
    return new JdbcTemplate(dataSource).queryForList("SELECT description FROM " + table + " ORDER BY description", String.class);
  }

  /** Runs the migrator as a user does, in its own JVM, from the given folder. */
  public static Run run(final Path folder, final String... args) throws IOException, InterruptedException {
    // Starts the same java binary with the test's own class path and MigratorApplication as the
    // main class, so the child runs the code under test. The args are passed on as command-line
    // options.
    List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
        "-cp", System.getProperty("java.class.path"), MigratorApplication.class.getName()));
    command.addAll(List.of(args));
    // The working directory is folder, and the path qualifier resolves an empty migration folder
    // against the working directory. stderr is merged into stdout.
    Process process = new ProcessBuilder(command).directory(folder.toFile()).redirectErrorStream(true).start();
    // All output is read before waitFor, so the child never blocks on a full pipe. The bytes are
    // decoded with the platform default charset.
    String output = new String(process.getInputStream().readAllBytes());
    return new Run(process.waitFor(), output);
  }
}
