package com.alipay.android.app.script;

import p.c;

import t.e;

/**
 * Stand-in for the Alipay script runner: it runs a piece of work on its own thread, whose
 * uncaught-exception handler is CrashHandler (crash report, then the error handler).
 */
public class ScriptEventRunnable implements Runnable {

    private final Runnable work;

    public ScriptEventRunnable(Runnable work) {
        this.work = work;
    }

    /**
     * Starts the work on a new thread and returns that thread.
     */
    public Thread start() {
        Thread thread = new Thread(this, "script-event");
        thread.setUncaughtExceptionHandler(new CrashHandler(this));
        thread.start();
        return thread;
    }

    @Override
    public void run() {
        work.run();
    }

    static class CrashHandler
        implements Thread.UncaughtExceptionHandler {

        final ScriptEventRunnable runnable;

        CrashHandler(ScriptEventRunnable runnable) {
            this.runnable = runnable;
        }

        // Reports the uncaught crash and passes it on to the error handler
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            // Runs before e.a, so an exception thrown here skips that second call.
            c.a().b(throwable, "uncatch crash");
            e.a(throwable);
        }
    }
}
