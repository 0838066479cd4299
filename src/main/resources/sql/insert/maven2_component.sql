INSERT INTO ${format}_component (component_id, repository_id, namespace, name, version, kind, attributes, created, last_updated, base_version)
VALUES (:componentId, :repositoryId, :namespace, :name, :version, :kind, :attributes, :created, :lastUpdated, :baseVersion)
