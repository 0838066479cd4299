INSERT INTO EMAIL_CONFIGURATION (id, enabled, host, port, username, password, from_address, subject_prefix)
VALUES (:id, :enabled, :host, :port, :username, :password, :fromAddress, :subjectPrefix)
