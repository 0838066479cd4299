package com.telralix.nexus.db.migrator.reader;

import java.util.Deque;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.extern.slf4j.Slf4j;

import org.springframework.batch.item.ExecutionContext;
import org.springframework.batch.item.ItemStreamException;
import org.springframework.batch.item.ItemStreamReader;
import org.springframework.batch.item.database.JdbcCursorItemReader;
import org.springframework.jdbc.BadSqlGrammarException;

import static com.telralix.nexus.db.migrator.config.Constants.MISSING_TABLES;

/**
 * Reads each delegate to its end, in queue order, opening it when its turn comes and closing it
 * when it is exhausted. A delegate whose table the source lacks is logged, its table name is
 * added to the step's MISSING_TABLES set, and it is passed over.
 */
@Slf4j
public class CompositeReader<T> implements ItemStreamReader<T> {

  private static final Pattern TABLE_NAME = Pattern.compile("(?i)\\bFROM\\s+([\\w.]+)");

  private final Deque<JdbcCursorItemReader<? extends T>> delegates;

  private ExecutionContext executionContext;

  private JdbcCursorItemReader<? extends T> current;

  public CompositeReader(final Deque<JdbcCursorItemReader<? extends T>> delegates) {
    this.delegates = delegates;
  }

  @Override
  public void open(final ExecutionContext executionContext) {
    this.executionContext = executionContext;
  }

  @Override
  public T read() throws Exception {
    while (current != null || openNext()) {
      T item = current.read();
      if (item != null) {
        return item;
      }
      current.close();
      current = null;
    }
    return null;
  }

  private boolean openNext() {
    while (!delegates.isEmpty()) {
      JdbcCursorItemReader<? extends T> delegate = delegates.poll();
      try {
        delegate.open(new ExecutionContext());
        current = delegate;
        return true;
      }
      catch (ItemStreamException e) {
        if (!(e.getCause() instanceof BadSqlGrammarException)) {
          throw e;
        }
        String table = tableName(delegate.getSql());
        log.warn("Table {} is missing from the source database, skipping it: {}", table, e.getCause().getMessage());
        addMissingTable(table);
      }
    }
    return false;
  }

  @SuppressWarnings("unchecked")
  private void addMissingTable(final String table) {
    Set<String> missingTables = (Set<String>) executionContext.get(MISSING_TABLES);
    missingTables = missingTables == null ? new HashSet<>() : new HashSet<>(missingTables);
    missingTables.add(table);
    executionContext.put(MISSING_TABLES, missingTables);
  }

  private static String tableName(final String sql) {
    Matcher matcher = TABLE_NAME.matcher(sql);
    return matcher.find() ? matcher.group(1) : sql;
  }

  @Override
  public void update(final ExecutionContext executionContext) {
    // each run reads its source from the start, so no position is kept
  }

  @Override
  public void close() {
    if (current != null) {
      current.close();
      current = null;
    }
  }
}
