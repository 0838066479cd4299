INSERT INTO REPOSITORY_ROUTING_RULE (id, name, description, mode, matchers)
VALUES (:id, :name, :description, :mode, :matchers)
