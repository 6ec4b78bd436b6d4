/*
 * Stand-in for the MM purchase SDK (billing, not available here). Init succeeds; no purchase is
 * ever paid.
 */
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Purchase {
    /** Init finished. */
    public static final int INIT_OK = 100;

    private static Purchase sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static Purchase getInstance() {
        if (sInstance == null) {
            sInstance = new Purchase();
        }
        return sInstance;
    }

    /**
     * Reports INIT_OK to the listener on the main thread.
     */
    public void init(Context context, final OnPurchaseListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitFinish(INIT_OK);
            }
        });
    }

    public static String getReason(int code) {
        return code == INIT_OK ? "初始化成功" : "错误码 " + code;
    }
}
