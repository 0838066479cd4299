INSERT INTO RHC_CONFIGURATION (id, enabled, attributes)
VALUES (:id, :enabled, :attributes)
