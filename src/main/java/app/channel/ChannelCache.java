/*
 * Memoizes the "c" string from the APK info JSON for the process, using a volatile flag and a
 * class lock so the lookup runs once.
 */
package app.channel;

import android.content.Context;
import android.text.TextUtils;

public class ChannelCache {
    // Volatile, so a thread that sees loaded also sees the channel written before it.
    private static volatile boolean loaded = false;
    private static String channel = null;



    public static final String getChannel(Context context) {
        if (loaded) {
            return channel;
        }
        synchronized (ChannelCache.class) {
            if (loaded) {
                return channel;
            }
            // Android's optString returns an empty string when the key is absent, so channel is
            // non-null after loading.
            channel = ApkInfoReader.getApkInfo(context).optString("c");

            if (!TextUtils.isEmpty(channel)) {
                channel = channel.trim();
            }

            // Set last, so unlocked readers only see a finished channel.
            loaded = true;

        }
        return channel;
    }

}
