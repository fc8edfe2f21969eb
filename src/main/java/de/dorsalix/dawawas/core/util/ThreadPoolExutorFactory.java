/*
 * Lazily creates, under the class lock, one shared pool of four threads with an unbounded queue,
 * so extra loads wait instead of being refused. Idle threads, core ones included, end after 30
 * seconds.
 */
package de.dorsalix.dawawas.core.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Holds the one thread pool that runs every image load.
 */
public class ThreadPoolExutorFactory {

    private static final int POOL_SIZE = 4;
    private static ThreadPoolExecutor sExecutor;

    public static synchronized ThreadPoolExecutor getInstance() {
        if (sExecutor == null) {
            sExecutor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
            sExecutor.allowCoreThreadTimeOut(true);
        }
        return sExecutor;
    }
}
