package com.telralix.nexus.db.migrator.utils;

import java.util.Map;

public class ProcessingUtils {

  private ProcessingUtils() {
  }

  /**
   * The kind is kept in the attributes under the format's own map, for example
   * {"maven2": {"asset_kind": "ARTIFACT"}}. A missing map or key gives null.
   */
  public static String getKind(final Map<String, Object> attributes, final String format, final String key) {
    Object formatAttributes = attributes == null ? null : attributes.get(format);
    if (formatAttributes instanceof Map<?, ?> map && map.get(key) != null) {
      return map.get(key).toString();
    }
    return null;
  }
}
