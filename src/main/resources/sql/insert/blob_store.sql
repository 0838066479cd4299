INSERT INTO BLOB_STORE_CONFIGURATION (id, name, type, attributes)
VALUES (:id, :name, :type, :attributes)
