INSERT INTO USER_ROLE_MAPPING (user_id, source, roles)
VALUES (:userId, :source, :roles)
