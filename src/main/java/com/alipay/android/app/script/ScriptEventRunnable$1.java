package com.alipay.android.app.script;

import p.c;

import t.e;

class ScriptEventRunnable$1
  implements Thread.UncaughtExceptionHandler
{
  final ScriptEventRunnable this$0;

  ScriptEventRunnable$1(ScriptEventRunnable runnable)
  {
    this$0 = runnable;
  }

  // Reports the uncaught crash and passes it on to the error handler
  @Override
  public void uncaughtException(Thread thread, Throwable throwable)
  {
    // Runs before e.a, so an exception thrown here skips that second call.
    c.a().b(throwable, "uncatch crash");
    e.a(throwable);
  }
}
