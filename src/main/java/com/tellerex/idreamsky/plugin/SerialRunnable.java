/*
 * Wraps a task for SerialExecutor: it runs the task, then calls scheduleNext in finally, so the
 * queue advances even when the task throws.
 */
package com.tellerex.idreamsky.plugin;

final class SerialRunnable
        implements Runnable
{
 final Runnable mRunnable; final LostOrderIdTask.SerialExecutor mSerial;

    SerialRunnable(LostOrderIdTask.SerialExecutor serial, Runnable runnable)
    {
        this.mSerial = serial;
        this.mRunnable = runnable;
    }

    @Override
    public final void run() {
        try {
            this.mRunnable.run();
        } finally {
            this.mSerial.scheduleNext();
        }
    }
}
