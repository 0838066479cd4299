-- MAVEN2 components also hold their base version.
ALTER TABLE MAVEN2_component ADD COLUMN base_version VARCHAR(255);
