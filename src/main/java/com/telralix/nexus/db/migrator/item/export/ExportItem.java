package com.telralix.nexus.db.migrator.item.export;

import com.telralix.nexus.db.migrator.item.record.RecordItem;

import java.util.List;

import lombok.Data;

/**
 * The records of one export.
 */
@Data
public class ExportItem {
  private List<RecordItem> records;
}
