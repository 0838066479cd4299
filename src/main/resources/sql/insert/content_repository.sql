INSERT INTO ${format}_content_repository (repository_id, config_repository_id, attributes, created, last_updated)
VALUES (:repositoryId, :configRepositoryId, :attributes, :created, :lastUpdated)
