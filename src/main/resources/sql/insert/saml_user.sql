INSERT INTO SAML_USER (id, first_name, last_name, email, status)
VALUES (:id, :firstName, :lastName, :email, :status)
