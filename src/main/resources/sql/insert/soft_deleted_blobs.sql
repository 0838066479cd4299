INSERT INTO SOFT_DELETED_BLOBS (record_id, blob_id, source_blob_store_name, deleted_date, date_path_ref)
VALUES (:recordId, :blobId, :sourceBlobStoreName, :deletedDate, :datePathRef)
