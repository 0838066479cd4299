INSERT INTO ${format}_component (component_id, repository_id, namespace, name, version, kind, attributes, created, last_updated)
VALUES (:componentId, :repositoryId, :namespace, :name, :version, :kind, :attributes, :created, :lastUpdated)
