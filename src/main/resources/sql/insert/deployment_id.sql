INSERT INTO DEPLOYMENT_ID (id, deployment_id)
VALUES (:id, :deploymentId)
