/*
 * Reads the comment stored in the zip end-of-central-directory record of the installed APK and
 * parses it as a JSON object, caching one result per package name. readZipComment scans backward
 * from the end of the file for the record signature. getApkInfo passes it the app's sourceDir and
 * stores either the parsed object or an empty one, so a failed read is cached too and never
 * retried.
 */
package app.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipException;

import org.json.JSONObject;

public class ApkInfoReader {
    // Read without the lock on the fast path, so the map must be safe for concurrent use.
    private static final Map<String, JSONObject> jsonCache = new ConcurrentHashMap<String, JSONObject>();

    public static String readZipComment(String apkPath) {
        String ret = null;
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(apkPath, "r");
            // the end of central directory record is at least 22 bytes long
            long index = raf.length() - 22;
            // A file under 22 bytes cannot hold the record; the exception is caught below, so the
            // method returns null.
            if (index < 0) {
                throw new ZipException("File too short to be a zip file: " + raf.length());
            }
            // the record can be preceded by at most a 64 KiB comment
            long stopIndex = 0;
            // For a 100,000-byte file, index starts at 99,978 and stopIndex is 34,442; shorter
            // files are scanned down to offset 0.
            if (index - 65536 >= 0) {
                stopIndex = index - 65536;
            }

            byte[] bytes = null;
            boolean find = false;
            do {

                raf.seek(index);
                // readInt is big-endian, so reversing it compares the little-endian on-disk
                // signature; afterwards the pointer sits 4 bytes into the record.
                if (Integer.reverseBytes(raf.readInt()) == 0x06054b50) {
                    bytes = new byte[18];
                    // These 18 bytes complete the 22-byte fixed record, leaving the pointer at the
                    // comment's first byte.
                    raf.readFully(bytes);
                    // comment length is stored little-endian in the last two bytes of the record
                    int commentLength = ((bytes[16] & 0x000000FF) | (bytes[17] & 0x000000FF) << 8);
                    // A zero-length comment leaves ret null but still counts as found.
                    if (commentLength > 0) {
                        bytes = new byte[commentLength];
                        raf.readFully(bytes);
                        ret = new String(bytes, "UTF-8");
                    }
                    find = true;
                    break;
                }
                index -= 1;
            }
            while (index >= stopIndex);
            if (!find) {
                throw new ZipException("EOCD not found; not a zip file?");
            }

        } catch (final Exception e) {
            // Any failure, including a missing record or unreadable path, is printed and yields
            // null instead of propagating.
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    public static final JSONObject getApkInfo(Context context) {
        String key = context.getPackageName();
        JSONObject ret = jsonCache.get(key);
        if (ret == null) {
            synchronized (jsonCache) {
                // The second check under the lock keeps two threads from both reading the APK for
                // the same key.
                ret = jsonCache.get(key);
                if (ret == null) {
                    try {

                        PackageManager pm = context.getPackageManager();
                        ApplicationInfo appInfo = pm.getPackageInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA).applicationInfo;
                        String payInfo = ApkInfoReader.readZipComment(appInfo.sourceDir);

                        // A null or empty comment skips parsing; invalid JSON throws into the
                        // catch below.
                        if (!TextUtils.isEmpty(payInfo)) {

                            ret = new JSONObject(payInfo);

                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    // An empty object replaces a missing or unparsable comment, so callers never
                    // receive null.
                    if (ret == null) {
                        ret = new JSONObject();
                    }

                    jsonCache.put(key, ret);
                }
            }
        }
        return ret;
    }
}
