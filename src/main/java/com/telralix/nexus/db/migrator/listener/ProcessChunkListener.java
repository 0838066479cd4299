package com.telralix.nexus.db.migrator.listener;

import lombok.extern.slf4j.Slf4j;

import org.springframework.batch.core.ChunkListener;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.scope.context.ChunkContext;

/**
 * Logs the progress of the running step after a chunk, at most once every logIntervalTime
 * seconds.
 */
@Slf4j
public class ProcessChunkListener implements ChunkListener {

    private final long logIntervalMillis;

    private long lastLogTime = System.currentTimeMillis();

    public ProcessChunkListener(int logIntervalTime) {
        this.logIntervalMillis = logIntervalTime * 1000L;
    }

    @Override
    public void beforeChunk(ChunkContext context) {
        // progress is only logged after a chunk
    }

    @Override
    public void afterChunk(ChunkContext context) {
        long now = System.currentTimeMillis();
        if (now - lastLogTime >= logIntervalMillis) {
            lastLogTime = now;
            StepExecution stepExecution = context.getStepContext().getStepExecution();
            log.info("Step {} in progress: {} read, {} filtered, {} skipped, {} written", stepExecution.getStepName(),
                    stepExecution.getReadCount(), stepExecution.getFilterCount(), stepExecution.getSkipCount(),
                    stepExecution.getWriteCount());
        }
    }

    @Override
    public void afterChunkError(ChunkContext context) {
        // failures are reported by the step itself
    }
}
