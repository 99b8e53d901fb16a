package com.brinemex.byepregen.yalight.access;

import java.util.concurrent.CompletableFuture;

/**
 * Callers wait per chunk; the wildcard future exposes no usable result value.
 */
public interface YAPendingTaskAccess {
    /**
     * Returns a {@code CompletableFuture} that completes once the pending tasks
     * for the chunk at {@code (chunkX, chunkZ)} have been processed.
     */
    CompletableFuture<?> byepregen$waitForPendingTasks(int chunkX, int chunkZ);
}
