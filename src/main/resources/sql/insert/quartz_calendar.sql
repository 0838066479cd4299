INSERT INTO QRTZ_CALENDARS (sched_name, calendar_name, calendar)
VALUES (:schedName, :calendarName, :calendar)
