package t;

import android.util.Log;

/**
 * Stand-in for the Alipay error handler: a(error) logs the error with its stack trace.
 */
public class e {

    public static void a(Throwable error) {
        Log.e("msp", "uncaught error", error);
    }
}
