/*
 * Turns an asset record into an asset entity, or returns null to drop it. process first gives a
 * nameless record a random name. It then drops the record if its format is unsupported, if it has
 * no repository id, no blob reference or no known repository, or if it points to a component that
 * was not saved. Only after these checks does it draw new asset and blob ids, convert the
 * timestamps, rewrite the blob reference to the store@blobId form and convert nested date
 * attributes. The record's name and attribute map are changed in place, and any exception is
 * logged and yields null.
 */
package com.telralix.nexus.db.migrator.processor.content;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.telralix.nexus.db.migrator.config.Format;
import com.telralix.nexus.db.migrator.entity.AssetEntity;
import com.telralix.nexus.db.migrator.item.record.content.AssetRecord;
import com.telralix.nexus.db.migrator.processor.AbstractItemProcessor;
import com.telralix.nexus.db.migrator.utils.ComponentIdUtils;
import com.telralix.nexus.db.migrator.utils.ConvertUtils;
import com.telralix.nexus.db.migrator.utils.DateParserUtil;
import com.telralix.nexus.db.migrator.utils.ProcessingUtils;

import java.io.IOException;
import java.time.OffsetDateTime;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.extern.slf4j.Slf4j;

import org.h2.util.StringUtils;

import static com.telralix.nexus.db.migrator.config.Constants.SLASH;

@Slf4j
public class AssetProcessor extends AbstractItemProcessor<AssetRecord, AssetEntity> {
    /**
     * A blob id is 30 or more word characters or hyphens; '@' and ':' are not among them.
     */
    private static final String ID_MATCHER = "[\\w-]{30,}";
    /**
     * Since the id cannot contain '@', the '@' matched is the last one; "default@" followed by a
     * 30-character id gives store "default".
     */
    private static final String CANONICAL_PATTERN = String.format("(?<store>.+)@(?<blobid>%s$)", ID_MATCHER);
    private static final String BLOB_REF_SIMPLE_FORMAT = "%s@%s";
    /**
     * Matches store:blobId@id; the trailing id group is unnamed and is dropped by reformatBlobRef.
     */
    private static final String SQL_PATTERN = String.format("(?<sstore>.+):(?<sblobid>%s)@(%s$)", ID_MATCHER, ID_MATCHER);
    /**
     * The database branch is tried first, since the canonical branch would also match the database
     * form. Named groups of the branch that did not match are null, which reformatBlobRef uses to
     * pick the branch.
     */
    private static final Pattern BLOB_REF_PATTERN = Pattern.compile(String.format("(%s)|(%s)", SQL_PATTERN, CANONICAL_PATTERN));
    private static final String ASSET_KIND_ATTRIBUTE = "asset_kind";
    /**
     * The value under this key is serialized on its own into the entity's checksums.
     */
    private static final String CHECKSUM_ATTRIBUTE = "checksum";
    // attributes keys that need transformations
    private static final String CACHE_ATTRIBUTE = "cache";
    public static final String CONTENT_ATTRIBUTE = "content";
    private static final String LAST_VERIFIED_ATTRIBUTE = "last_verified";
    public static final String LAST_MODIFIED_ATTRIBUTE = "last_modified";
    /**
     * Shared by every call to fixEmptyAssetName.
     */
    private static final Random RANDOM = new Random();

    public AssetProcessor(ObjectMapper mapper) {
        super(mapper);
    }

    @Override
    public AssetEntity process(AssetRecord item) throws IOException {
        // Stays null if an exception is thrown, so a failed record looks the same to the caller as
        // a filtered one.
        AssetEntity assetEntity = null;
        try {
            log.trace("Processing: {}", item);

            // Must run before formatPath, whose charAt(0) would throw on an empty name.
            fixEmptyAssetName(item);
            String format = item.getFormat();
            Integer repositoryId = ComponentIdUtils.getRepositoryId(item.getBucket());

            // The checks run in this order, and each one returns null after logging why the record
            // was dropped.
            if (Format.isNotSupportedFormat(format)) {
                log.info("Filtered {} Asset record {}, Reason - Unsupported format", format, item);
                return null;

            } else if (repositoryId == null) {
                log.info("Filtered {} Asset record {}, Reason - Asset has no repositoryId", format, item);
                return null;

            } else if (StringUtils.isNullOrEmpty(item.getBlobRef())) {
                log.warn("Asset {} does not have a blob reference. Skip it.", item.getName());
                return null;
            } else if (!ComponentIdUtils.repositoryExists(format, repositoryId)) {
                log.warn("Filtered {} Asset record {}, Repository id {}, Reason - Repository not found", format, item, repositoryId);
                return null;
            }

            // The component is optional: without one, componentId stays null and the reference
            // check is skipped.
            Integer componentId = item.getComponent() != null ? ComponentIdUtils.getComponentId(item.getComponent()) : null;
            if (componentId != null && !componentReferenceExists(format, componentId)) {
                log.warn("Asset {} does not have a component reference. Skip it.", item.getName());
                return null;
            }

            // Ids are drawn only after every filter has passed, so dropped records use none.
            Integer assetId = ComponentIdUtils.generateAssetId(format);
            Integer assetBlobId = ComponentIdUtils.generateAssetBlobId(format);

            OffsetDateTime lastUpdated = ConvertUtils.convertLongToOffsetDateTime(item.getLastUpdated());
            OffsetDateTime assetCreated = ConvertUtils.convertLongToOffsetDateTime(item.getBlobCreated());
            OffsetDateTime blobCreated = ConvertUtils.convertLongToOffsetDateTime(item.getBlobUpdated());
            OffsetDateTime addedToRepository = ConvertUtils.convertLongToOffsetDateTime(item.getAddedToRepository());

            // A lastDownloaded of 0 becomes null. The attributes are converted in place before
            // serialization, and checksums are read from that same map. blobRef is null if the
            // reference does not match either form.
            assetEntity = AssetEntity.builder()
                    .format(format)
                    .assetId(assetId)
                    .repositoryId(repositoryId)
                    .path(formatPath(item.getName()))
                    .kind(ProcessingUtils.getKind(item.getAttributes(), format, ASSET_KIND_ATTRIBUTE))
                    .componentId(componentId)
                    .created(assetCreated)
                    .lastUpdated(lastUpdated)
                    .lastDownloaded(item.getLastDownloaded() == 0L ? null : ConvertUtils.convertLongToOffsetDateTime(item.getLastDownloaded()))
                    .attributes(convertObjectToString(convertAttributesIfNeeded(item.getAttributes())))
                    .assetBlobId(assetBlobId)
                    .blobRef(reformatBlobRef(item.getBlobRef()))
                    .blobSize(item.getSize())
                    .contentType(item.getContentType())
                    .checksums(convertObjectToString(item.getAttributes().get(CHECKSUM_ATTRIBUTE)))
                    .blobCreated(blobCreated)
                    .createdBy(item.getCreatedBy())
                    .createdByIp(item.getCreatedByIp())
                    .addedToRepository(addedToRepository)
                    .build();
        } catch (Exception e) {
            // The exception is swallowed and null is returned, with the stack trace only at DEBUG
            // level.
            log.error("Asset failed to process because of {}: {}", e.getMessage(), item);
            log.debug("Stack Trace:", e); // Log stack trace in the DEBUG level
        }
        return assetEntity;

    }

    /**
     * Checks the id against the set of component ids saved for this format.
     */
    private boolean componentReferenceExists(String format, Integer componentId) {
        Set<Integer> savedComponentIds = ComponentIdUtils.getSavedComponentIds(format);
        return savedComponentIds.contains(componentId);
    }

    /**
     * Adds the slash only when it is missing: "org/a.jar" becomes "/org/a.jar", and "/org/a.jar"
     * stays as it is.
     */
    private String formatPath(String path) {
        return path.charAt(0) == SLASH ? path : SLASH + path;
    }

    /*
        store@blobId - standard blobref form
        store:blobId@id - database blobref form, converted to the standard form
     */
    private String reformatBlobRef(String ref) {
        // matches() requires the whole string to fit one of the two forms.
        Matcher matcher = BLOB_REF_PATTERN.matcher(ref);
        if (!matcher.matches()) {
            log.error("Unable to convert {}", ref);
            return null;
        }

        // For "s1:" + id1 + "@" + id2, the database branch matches, so store is null here, sstore
        // is "s1", and the result is "s1@" + id1.
        String store = matcher.group("store");
        if (store != null) {
            return String.format(BLOB_REF_SIMPLE_FORMAT, store, matcher.group("blobid"));
        }

        store = matcher.group("sstore");
        if (store != null) {
            return String.format(BLOB_REF_SIMPLE_FORMAT, store, matcher.group("sblobid"));
        }

        return null;
    }

    /**
     * Changes the given map in place and returns that same map.
     */
    protected Map<String, Object> convertAttributesIfNeeded(Map<String, Object> attributes) {
        // Handle 'cache'.'last_verified' attribute
        findAndConvertDateAttributes(attributes, CACHE_ATTRIBUTE, LAST_VERIFIED_ATTRIBUTE);
        // Handle 'content'.'last_modified' attribute
        findAndConvertDateAttributes(attributes, CONTENT_ATTRIBUTE, LAST_MODIFIED_ATTRIBUTE);
        return attributes;
    }

    /**
     * Does nothing if the inner value is missing or is not a Map. computeIfPresent also skips a
     * missing or null date value. Otherwise the value is replaced by the toString of the parsed
     * date.
     */
    protected void findAndConvertDateAttributes(Map<String, Object> attributes, String innerAttributeMapKey, String dateAttributeKey) {
        if (attributes.containsKey(innerAttributeMapKey) && attributes.get(innerAttributeMapKey) instanceof Map) {
            Map<String, Object> innerAttributeMap = (Map<String, Object>) attributes.get(innerAttributeMapKey);
            innerAttributeMap.computeIfPresent(dateAttributeKey, (key, value) -> DateParserUtil.parseDateOrNow(value).toString());
        }
    }

    /**
     * A null or empty name becomes the slash followed by a random int, which may be negative, e.g.
     * "/-42".
     */
    private static void fixEmptyAssetName(AssetRecord item) {
        String name = item.getName();
        if (StringUtils.isNullOrEmpty(name)) {
            item.setName(String.format("%s%s", SLASH, RANDOM.nextInt()));
        }
    }
}
