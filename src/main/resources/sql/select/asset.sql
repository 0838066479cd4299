SELECT a.*, b.blob_ref, b.blob_size, b.content_type, b.checksums, b.blob_created, b.created_by, b.created_by_ip,
       b.added_to_repository, '%1$s' AS format
FROM %1$s_asset a LEFT JOIN %1$s_asset_blob b ON b.asset_blob_id = a.asset_blob_id
