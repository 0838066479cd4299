INSERT INTO SAML_CONFIGURATION (id, entity_id, idp_metadata)
VALUES (:id, :entityId, :idpMetadata)
