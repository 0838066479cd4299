INSERT INTO API_KEY_V2 (username, principals, domain, access_key, secret, created)
VALUES (:username, :principals, :domain, :accessKey, :secret, :created)
