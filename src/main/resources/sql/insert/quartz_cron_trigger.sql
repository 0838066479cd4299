INSERT INTO QRTZ_CRON_TRIGGERS (sched_name, trigger_name, trigger_group, cron_expression, time_zone_id)
VALUES (:schedName, :triggerName, :triggerGroup, :cronExpression, :timeZoneId)
