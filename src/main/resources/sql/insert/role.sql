INSERT INTO ROLE (id, name, description, privileges, roles, read_only)
VALUES (:id, :name, :description, :privileges, :roles, :readOnly)
