SELECT * FROM %1$s_foreign_layers
