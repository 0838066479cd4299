INSERT INTO DOCKER_foreign_layers (digest, url)
VALUES (:digest, :url)
