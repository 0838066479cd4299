/*
 * One QRTZ_CALENDARS row for configWriter. calendar is bound as raw bytes, and nothing here parses
 * it.
 */
package com.telralix.nexus.db.migrator.entity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Row of QRTZ_CALENDARS.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class QuartzCalendarEntity implements Entity {
  private String schedName;
  private String calendarName;
  private byte[] calendar;
}
