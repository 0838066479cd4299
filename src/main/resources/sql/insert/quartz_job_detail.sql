INSERT INTO QRTZ_JOB_DETAILS (sched_name, job_name, job_group, description, job_class_name, is_durable, is_nonconcurrent, is_update_data, requests_recovery, job_data)
VALUES (:schedName, :jobName, :jobGroup, :description, :jobClassName, :isDurable, :isNonconcurrent, :isUpdateData, :requestsRecovery, :jobData)
