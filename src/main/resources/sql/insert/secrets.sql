INSERT INTO SECRETS (id, purpose, key_id, secret, user_id, created, last_updated)
VALUES (:id, :purpose, :keyId, :secret, :userId, :created, :lastUpdated)
