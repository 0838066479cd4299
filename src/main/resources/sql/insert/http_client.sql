INSERT INTO HTTP_CLIENT_CONFIGURATION (id, connection, proxy, authentication)
VALUES (:id, :connection, :proxy, :authentication)
