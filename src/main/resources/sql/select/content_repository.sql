SELECT *, '%1$s' AS format FROM %1$s_content_repository
