INSERT INTO SELECTOR_CONFIGURATION (name, type, description, attributes)
VALUES (:name, :type, :description, :attributes)
