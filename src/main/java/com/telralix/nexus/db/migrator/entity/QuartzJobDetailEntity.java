/*
 * One QRTZ_JOB_DETAILS row, written by the quartzJobDetailWriter bean. The four Boolean flags bind
 * by getter name, and jobData is bound as a byte array without parsing.
 */
package com.telralix.nexus.db.migrator.entity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Row of QRTZ_JOB_DETAILS.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class QuartzJobDetailEntity implements Entity {
  private String schedName;
  private String jobName;
  private String jobGroup;
  private String description;
  private String jobClassName;
  private Boolean isDurable;
  private Boolean isNonconcurrent;
  private Boolean isUpdateData;
  private Boolean requestsRecovery;
  private byte[] jobData;
}
