INSERT INTO LDAP_CONFIGURATION (id, name, rank, connection, mapping)
VALUES (:id, :name, :rank, :connection, :mapping)
