INSERT INTO CLEANUP_POLICY (name, notes, format, mode, criteria)
VALUES (:name, :notes, :format, :mode, :criteria)
