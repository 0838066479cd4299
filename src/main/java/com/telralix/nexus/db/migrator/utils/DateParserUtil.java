package com.telralix.nexus.db.migrator.utils;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.Date;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class DateParserUtil {

  private DateParserUtil() {
  }

  /**
   * Reads epoch milliseconds, a Date, or an ISO-8601 date-time with offset (as text or as a number
   * in text). Anything else is logged and gives the current time in UTC.
   */
  public static OffsetDateTime parseDateOrNow(final Object value) {
    if (value instanceof Number number) {
      return ConvertUtils.convertLongToOffsetDateTime(number.longValue());
    }
    if (value instanceof Date date) {
      return ConvertUtils.convertLongToOffsetDateTime(date.getTime());
    }
    if (value != null) {
      try {
        return OffsetDateTime.parse(value.toString());
      }
      catch (DateTimeParseException e) {
        try {
          return ConvertUtils.convertLongToOffsetDateTime(Long.parseLong(value.toString()));
        }
        catch (NumberFormatException ignored) {
          // falls through to the current time
        }
      }
    }
    log.debug("Unparseable date '{}', using the current time", value);
    return OffsetDateTime.now(ZoneOffset.UTC);
  }
}
