INSERT INTO ${format}_asset_blob (asset_blob_id, blob_ref, blob_size, content_type, checksums, blob_created, created_by, created_by_ip, added_to_repository)
VALUES (:assetBlobId, :blobRef, :blobSize, :contentType, :checksums, :blobCreated, :createdBy, :createdByIp, :addedToRepository)
