package com.alipay.android.app.script;

import p.c_2;

import t.e_2;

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
    // Runs before e_2.a, so an exception thrown here skips that second call.
    c_2.a().b(throwable, "uncatch crash");
    e_2.a(throwable);
  }
}
