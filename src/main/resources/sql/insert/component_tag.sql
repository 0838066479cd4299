INSERT INTO ${format}_component_tag (component_id, tag_id)
VALUES (:componentId, :tagId)
