INSERT INTO CHANGE_BLOBSTORE (id, repository_name, source_blob_store_name, target_blob_store_name, started)
VALUES (:id, :repositoryName, :sourceBlobStoreName, :targetBlobStoreName, :started)
