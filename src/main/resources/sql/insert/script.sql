INSERT INTO SCRIPT (name, type, content)
VALUES (:name, :type, :content)
