package com.telralix.nexus.db.migrator.entity;

/**
 * Marker of the rows the migrator reads from one database and writes to the other.
 */
public interface Entity {
}
