/*
 * The Callable that LostOrderIdTask wraps in its FutureTask, running doInBackground with the
 * params stored in mParams on a pool thread.
 */
package com.tellerex.idreamsky.plugin;

import android.os.Process;

final class BackgroundCallable <Result,Param>   extends LostOrderIdTask.TaskCallable<Param, Result>
{
    final LostOrderIdTask mTask;

    BackgroundCallable(LostOrderIdTask task)
    {
        this.mTask = task;
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public final Result call() {
        // Set before any work runs so that postResultIfNotInvoked will not post a second result
        // for this task.
        mTask.mTaskInvoked.set(true);

        //noinspection unchecked
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        return (Result) mTask.postResult(mTask.doInBackground(mParams));
    }
}
