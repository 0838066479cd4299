INSERT INTO API_KEY (domain, primary_principal, principals, token, created)
VALUES (:domain, :primaryPrincipal, :principals, :token, :created)
