/*
 * One object per trigger, carrying the base columns and the type-specific columns together.
 * compositeQuartzTriggerWriter writes all of them through the base script, then through the simple
 * or cron script.
 */
package com.telralix.nexus.db.migrator.entity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Row of QRTZ_TRIGGERS joined with its QRTZ_SIMPLE_TRIGGERS or QRTZ_CRON_TRIGGERS row.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class QuartzTriggerEntity implements Entity {
  private String schedName;
  private String triggerName;
  private String triggerGroup;
  private String jobName;
  private String jobGroup;
  private String description;
  private Long nextFireTime;
  private Long prevFireTime;
  private Integer priority;
  private String triggerState;
  /**
   * compositeQuartzTriggerWriter splits on this value. SIMPLE adds a simple-trigger row, CRON adds
   * a cron-trigger row, and any other value or null gets only the base row.
   */
  private String triggerType;
  private Long startTime;
  private Long endTime;
  private String calendarName;
  private Integer misfireInstr;
  private byte[] jobData;
  private Long repeatCount;
  private Long repeatInterval;
  private Long timesTriggered;
  private String cronExpression;
  private String timeZoneId;
}
