INSERT INTO FIREWALL_IGNORE_PATTERNS (id, name, pattern)
VALUES (:id, :name, :pattern)
