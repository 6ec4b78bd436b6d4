package com.alipay.android.app.script;

/**
 * Stand-in for the Alipay script runner: it runs a piece of work on its own thread, whose
 * uncaught-exception handler is ScriptEventRunnable$1 (crash report, then the error handler).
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
        thread.setUncaughtExceptionHandler(new ScriptEventRunnable$1(this));
        thread.start();
        return thread;
    }

    @Override
    public void run() {
        work.run();
    }
}
