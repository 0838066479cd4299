SELECT t.*, s.repeat_count, s.repeat_interval, s.times_triggered, c.cron_expression, c.time_zone_id
FROM QRTZ_TRIGGERS t
LEFT JOIN QRTZ_SIMPLE_TRIGGERS s
  ON s.sched_name = t.sched_name AND s.trigger_name = t.trigger_name AND s.trigger_group = t.trigger_group
LEFT JOIN QRTZ_CRON_TRIGGERS c
  ON c.sched_name = t.sched_name AND c.trigger_name = t.trigger_name AND c.trigger_group = t.trigger_group
