INSERT INTO CLEANUP_POLICY (name, notes, mode, criteria)
VALUES (:name, :notes, :mode, :criteria)
