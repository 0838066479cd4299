INSERT INTO ANONYMOUS_CONFIGURATION (id, enabled, user_id, realm_name)
VALUES (:id, :enabled, :userId, :realmName)
