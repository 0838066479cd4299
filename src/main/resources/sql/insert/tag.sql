INSERT INTO TAG (tag_id, name, attributes, first_created, last_updated)
VALUES (:tagId, :name, :attributes, :firstCreated, :lastUpdated)
