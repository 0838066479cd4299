INSERT INTO KEY_STORE_DATA (name, bytes)
VALUES (:name, :bytes)
