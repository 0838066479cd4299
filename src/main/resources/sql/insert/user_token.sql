INSERT INTO USER_TOKEN (user_name, name_code, pass_code, principals, created)
VALUES (:userName, :nameCode, :passCode, :principals, :created)
