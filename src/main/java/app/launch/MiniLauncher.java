package app.launch;

import android.app.Activity;
import android.content.Intent;

import com.alipay.android.mini.window.sdk.MiniLaucherActivity;

public class MiniLauncher {
    /**
     * Starts the mini launcher activity with the given order info.
     *
     * @param requestCode request code passed to startActivityForResult
     * @param activity    activity that starts the launcher
     * @param orderInfo   order info put as the "order_info" extra
     */
    public static void startForResult(int requestCode, Activity activity, String orderInfo) {
        // The intent is built from the application context, but it is started through activity so
        // the result returns to that activity.
        Intent intent=new Intent(activity.getApplicationContext(), MiniLaucherActivity.class);
        intent.putExtra("order_info", orderInfo);
                
        // The result arrives in activity's onActivityResult with this requestCode.
        activity.startActivityForResult(intent, requestCode);
    }
}
