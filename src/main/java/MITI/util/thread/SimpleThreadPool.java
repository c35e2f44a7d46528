/*
 * A ThreadPoolExecutor with numThreads core and maximum threads and an unbounded queue, so extra
 * tasks wait instead of being rejected.
 */
package MITI.util.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A pool of a fixed number of daemon threads, named after the pool.
 */
public class SimpleThreadPool extends ThreadPoolExecutor {

    public SimpleThreadPool(String name, int numThreads) {
        super(numThreads, numThreads, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        final AtomicInteger count = new AtomicInteger();
        setThreadFactory(r -> {
            Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
            // Daemon threads do not keep the JVM running.
            thread.setDaemon(true);
            return thread;
        });
        // Idle threads end after 60 seconds and are made again on demand; the counter keeps
        // counting, so a later thread may be named name-5.
        allowCoreThreadTimeOut(true);
    }
}
