/*
 * Names each new thread "AsyncTask #n", where n counts up from 1 for each factory instance.
 */
package com.tellerex.idreamsky.plugin;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NamedThreadFactory implements ThreadFactory {
    private final AtomicInteger mThreadNumber = new AtomicInteger(
            1);

    @Override
    public final Thread newThread(Runnable r) {
        return new Thread(r, "AsyncTask #"
                + mThreadNumber.getAndIncrement());
    }
}
