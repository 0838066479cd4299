package com.telralix.nexus.db.migrator.item.record;

import lombok.Data;

/**
 * Base of the exported records: the id of the record in the database it was exported from.
 */
@Data
public class RecordItem {
  private String rid;
}
