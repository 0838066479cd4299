/*
 * Exported quartz job record that QuartzJobDetailProcessor maps onto a QRTZ_JOB_DETAILS row, name
 * and group becoming jobName and jobGroup. The four flags are primitive booleans, so a missing key
 * reads as false, and a null job_data_map is turned into an empty JobDataMap by the processor.
 */
package com.telralix.nexus.db.migrator.item.record.quartz.job;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.telralix.nexus.db.migrator.item.record.RecordItem;

import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class QuartzJobDetailRecord extends RecordItem {

  @JsonProperty("sched_name")
  private String schedName;

  private String name;

  private String group;

  private String description;

  @JsonProperty("job_class")
  private String jobClass;

  private boolean durable;

  private boolean nonconcurrent;

  @JsonProperty("update_data")
  private boolean updateData;

  @JsonProperty("requests_recovery")
  private boolean requestsRecovery;

  @JsonProperty("job_data_map")
  private Map<String, Object> jobDataMap;
}
