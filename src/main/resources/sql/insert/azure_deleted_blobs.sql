INSERT INTO AZURE_DELETED_BLOBS (blobstore, blob_id)
VALUES (:blobstore, :blobId)
