/*
 * Hands out two separate single-thread executors from one lazily built shared instance. Each
 * synchronized getter makes a new executor when its field is empty or the last one was shut down,
 * so a caller may shut a pool down and ask for it again.
 */
package com.valtavo.msdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 单线程池管理：关闭后再次获取会重新创建
 */
public class ThreadManager {

    private static ThreadManager instance;
    private ExecutorService mSinglePool;
    private ExecutorService mSinglePool2;

    public static synchronized ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    public synchronized ExecutorService getSinglePoolThread() {
        if (mSinglePool == null || mSinglePool.isShutdown()) {
            mSinglePool = Executors.newSingleThreadExecutor();
        }
        return mSinglePool;
    }

    public synchronized ExecutorService getSinglePoolThread2() {
        if (mSinglePool2 == null || mSinglePool2.isShutdown()) {
            mSinglePool2 = Executors.newSingleThreadExecutor();
        }
        return mSinglePool2;
    }
}
