INSERT INTO REALM_CONFIGURATION (id, realm_names)
VALUES (:id, :realmNames)
