INSERT INTO ${format}_asset (asset_id, repository_id, path, kind, component_id, asset_blob_id, last_downloaded, attributes, created, last_updated)
VALUES (:assetId, :repositoryId, :path, :kind, :componentId, :assetBlobId, :lastDownloaded, :attributes, :created, :lastUpdated)
