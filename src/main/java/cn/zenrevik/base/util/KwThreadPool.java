/*
 * Each job is routed by its type to one of three executors, which are created once when the class
 * loads and then live for the whole process. Every pool gets its own thread factory, so thread
 * names show the pool they belong to.
 */
package cn.zenrevik.base.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared background executors. NET and NORMAL jobs queue on small fixed pools, IMMEDIATELY jobs
 * always get a thread at once.
 */
public final class KwThreadPool {

    public enum JobType {
        NET, NORMAL, IMMEDIATELY
    }

    private static final ExecutorService NET_POOL = Executors.newFixedThreadPool(5, factory("net"));
    private static final ExecutorService NORMAL_POOL = Executors.newFixedThreadPool(3, factory("normal"));
    private static final ExecutorService IMMEDIATE_POOL = Executors.newCachedThreadPool(factory("immediate"));

    private KwThreadPool() {
    }

    public static void runThread(JobType type, Runnable runnable) {
        switch (type) {
            case NET:
                NET_POOL.execute(runnable);
                break;
            case NORMAL:
                NORMAL_POOL.execute(runnable);
                break;
            // IMMEDIATELY jobs land here. A null type never gets here, because the switch throws
            // NullPointerException first.
            default:
                IMMEDIATE_POOL.execute(runnable);
                break;
        }
    }

    private static ThreadFactory factory(final String name) {
        return new ThreadFactory() {
            // Each factory has its own counter, so every pool numbers its threads separately,
            // starting at 1.
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "KwThreadPool-" + name + "-" + count.incrementAndGet());
                // Daemon threads do not keep the JVM running at exit.
                t.setDaemon(true);
                return t;
            }
        };
    }
}
