INSERT INTO SECURITY_USER (id, first_name, last_name, password, status, email, version)
VALUES (:id, :firstName, :lastName, :password, :status, :email, :version)
