package com.cat.sdk;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The sdk's background threads; ad requests may run only after {@link #init()}.
 */
public class PoolThreadManager {
    private static final PoolThreadManager INSTANCE = new PoolThreadManager();
    private ThreadPoolExecutor executor;

    public static PoolThreadManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(2, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        }
    }

    public synchronized boolean isInit() {
        return executor != null;
    }

    public synchronized ThreadPoolExecutor getThreadPoolExecutor() {
        return executor;
    }
}
