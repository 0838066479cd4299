INSERT INTO CAPABILITY_STORAGE_ITEM (id, version, type, enabled, notes, properties)
VALUES (:id, :version, :type, :enabled, :notes, :properties)
