package com.tellerex.idreamsky.plugin;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * The future of a LostOrderIdTask: when it ends without the worker having run (cancelled before
 * it started), the task still gets its one result message.
 */
final class ResultFutureTask<Result> extends FutureTask<Result> {
    final LostOrderIdTask mTask;

    ResultFutureTask(LostOrderIdTask task, Callable<Result> callable) {
        super(callable);
        this.mTask = task;
    }

    @Override
    @SuppressWarnings({"unchecked"})
    protected final void done() {
        try {
            mTask.postResultIfNotInvoked(get());
        } catch (InterruptedException e) {
            Log.w("AsyncTask", e);
        } catch (ExecutionException e) {
            throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
        } catch (CancellationException e) {
            mTask.postResultIfNotInvoked(null);
        }
    }
}
