/*
 * Installs and checks the game's data on the device. The bundled Data.zip asset, or a previously
 * downloaded copy of it, is unpacked into the parent of AppConfig's resource path, and a .VERSION
 * marker inside the resource path records which data set is installed. compareResourceVersion
 * matches that marker against the VERSION asset. downloadResource fetches an archive keyed by the
 * same built-in version into the spot that extractResourceData falls back to. Both version strings
 * are cached in static fields once a non-empty value is seen, and video assets are copied out
 * separately on first launch.
 */
package com.cybelix.game.android.app;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.cybelix.game.android.utils.IOUtilities;
import com.cybelix.game.android.utils.Log;
import com.cybelix.game.android.utils.NetworkUtil;
import com.cybelix.game.android.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ResourcesManager {

    /**
     * The same name is used for the bundled asset and for the copy kept in the app data directory;
     * downloads first land under this name plus ".tmp".
     */
    private final static String DATA_FILE_NAME = "Data.zip";
    /**
     * Asset holding the version of the data shipped inside the app.
     */
    private final static String DATA_VERSION_FILE_NAME = "VERSION";
    /**
     * Marker written inside the resource directory after a successful extraction; its content is
     * compared with the VERSION asset.
     */
    private final static String RES_VERSION_FILE_NAME = ".VERSION";
    private final static String TAG = ResourcesManager.class.getSimpleName();
    /**
     * Used both as the read chunk and as the BufferedOutputStream size when writing unzipped
     * entries.
     */
    private static final int BUFFER_SIZE = 4096;

    /**
     * An empty string is never served from these caches, so an empty result is looked up again on
     * the next call.
     */
    private static String s_builtInResourceVersion;
    /**
     * Also set directly by extractResourceData, so a fresh extraction is seen without rereading
     * .VERSION.
     */
    private static String s_currentResourceVersion;

    /**
     * Copies the Data.zip asset to a file, unpacks it with the ZipFile-based unzip and deletes the
     * copy. Returns false on any IOException, and in that case the copy may be left behind. Unlike
     * extractResourceData, it neither falls back to a downloaded zip nor writes the .VERSION
     * marker.
     */
    public static boolean copyData()
    {
        boolean ret = false;
        Context context = AppConfig.getInstance().getAppContext();
        // The archive is unpacked into the parent of the resource directory, not into the resource
        // directory itself.
        File appDataDir = new File(AppConfig.getInstance().getResourcePath()).getParentFile();
        AssetManager assetManager = context.getAssets();
        File dataZip = new File(appDataDir, DATA_FILE_NAME);

        try {
            // Copy the bundled data zip out of the assets, then unpack it next to the resource dir
            InputStream is = assetManager.open(DATA_FILE_NAME);
            FileOutputStream fos = new FileOutputStream(dataZip);
            try {
                copyStream(is, fos);
            } finally {
                is.close();
                fos.close();
            }
            Log.d(TAG, "copy file to " + dataZip);

            // The trailing slash is required because unzip builds each output path by
            // concatenating this prefix with the entry name.
            unzip(dataZip.getAbsolutePath(), appDataDir + "/");
            Log.d(TAG, "unzip data path: " + appDataDir);
            dataZip.delete();
            ret = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Streams the data archive into the parent of the resource directory, then rewrites .VERSION
     * with the built-in version and caches it. Returns true only when every step succeeded, and
     * false after any IOException.
     */
    public static boolean extractResourceData()
    {
        AppConfig appConfig = AppConfig.getInstance();
        Context context = appConfig.getAppContext();
        File resDataDir = new File(AppConfig.getInstance().getResourcePath());
        File appDataDir = resDataDir.getParentFile();
        File appDataZip = new File(appDataDir, DATA_FILE_NAME);
        AssetManager assetManager = context.getAssets();

        boolean ret = false;

        try {
            Log.d(TAG, "Extracting %s to %s...", DATA_FILE_NAME, appDataDir);

            InputStream is;
            // When the app carries no Data.zip asset, a zip left in the app data directory by
            // downloadResource is used instead; if neither exists, the original exception ends the
            // method with false.
            try
            {
                is = assetManager.open(DATA_FILE_NAME);
            }
            catch(FileNotFoundException ex)
            {
                if(appDataZip.exists())
                    is = new FileInputStream(appDataZip);
                else
                    throw ex;
            }
            // Reading sequentially through ZipInputStream avoids first copying the asset to disk,
            // as copyData does.
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));

            unzip(zis, appDataDir + "/");
            zis.close();

            //Copy resources version to .VERSION
            File versionFile = new File(resDataDir, RES_VERSION_FILE_NAME);
            if(versionFile.exists())
                versionFile.delete();
            // The built-in version is written even when the data came from the downloaded zip,
            // because downloadResource requests its archive by that same version.
            String version = loadBuiltInResourceVersion();
            FileOutputStream fos = new FileOutputStream(versionFile);
            OutputStreamWriter writer = new OutputStreamWriter(fos);
            writer.write(version);
            writer.close();
            fos.close();
            s_currentResourceVersion = version;
            ret = true;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns true only when both versions are non-empty and equal as strings. A missing or blank
     * .VERSION, an empty VERSION asset or any read error gives false. Example: a .VERSION of "12"
     * and an asset of "12 " both trim to "12", giving true.
     */
    public static boolean compareResourceVersion()
    {
        boolean result = false;

        AppConfig appConfig = AppConfig.getInstance();

        try {
            String currentVersion = loadCurrentResourceVersion(appConfig);
            if(currentVersion.isEmpty() == false)
            {
                String builtInVersion = loadBuiltInResourceVersion();
                if(builtInVersion.isEmpty() == false)
                {
                    Log.i(TAG, "Built-in resource version %s, current resource version: %s.",
                            builtInVersion, currentVersion);
                    result = builtInVersion.equals(currentVersion);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the cached value if there is one; otherwise it reads .VERSION from the resource
     * directory, trims it and caches it when non-empty. A missing or blank file yields "" without
     * caching, so a later call looks again.
     */
    public static String loadCurrentResourceVersion(AppConfig appConfig) throws FileNotFoundException, IOException {
        if(s_currentResourceVersion != null && !s_currentResourceVersion.isEmpty())
            return s_currentResourceVersion;

        File resourceDir = new File(appConfig.getResourcePath());
        File resourceVersionFile = new File(resourceDir, RES_VERSION_FILE_NAME);
        if (!resourceVersionFile.exists())
        {
            Log.i(TAG, "Resource version not found, may be this is a old version.");
            return "";
        }
        InputStreamReader rdr = new InputStreamReader(new FileInputStream(resourceVersionFile));
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[64];
        rdr.read(buf);
        sb.append(buf);
        rdr.close();

        String resourceVersion = sb.toString().trim();
        if(resourceVersion.isEmpty()) {
            Log.i(TAG, "Resource version %s is invalid.", resourceVersion);
            return "";
        }
        else
            s_currentResourceVersion = resourceVersion;

        return resourceVersion;
    }

    /**
     * Reads the VERSION asset and caches the trimmed text. An empty result is stored too, but
     * because the cache check needs a non-empty value, it is read again on the next call.
     */
    public static String loadBuiltInResourceVersion() {
        if(s_builtInResourceVersion != null && !s_builtInResourceVersion.isEmpty())
            return s_builtInResourceVersion;

        String v = StringUtils.loadFromAssets(AppContext.getInstance(), DATA_VERSION_FILE_NAME).trim();

        if(TextUtils.isEmpty(v))
        {
            Log.w(TAG, "Built-in resource version file can not be found, use version empty instead.");
            v = "";
        } else {
            v = v.trim();
            if(v == null || v.isEmpty())
            {
                Log.w(TAG, "Built-in resource version %s is invalid, use version empty instead.", v);
                v = "";
            }
        }

        s_builtInResourceVersion = v;

        return v;
    }

    /**
     * Copies until read returns 0 or -1; neither stream is closed here, so the caller owns both.
     */
    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[2048];
        int length = 0;
        while((length=in.read(buf))>0)
        {
            out.write(buf, 0, length);
        }
    }

    // Whether the file lies inside the given directory, so zip entries cannot escape it
    private static boolean isInsideDir(File file, String dirPath) throws IOException {
        // Appending the separator makes a sibling such as /x/Data2 fail the prefix test against
        // /x/Data. Canonical paths resolve ../ segments first: entry "../evil" under /x/Data/
        // becomes /x/evil, which lacks the prefix /x/Data/.
        String dir = new File(dirPath).getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(dir);
    }

    /**
     * Extracts each entry of the stream under path, which must end with a separator because paths
     * are built by concatenation; entries that would land outside path are skipped. Any exception,
     * including one from isInsideDir, is rethrown as an IOException, and the stream is left open
     * for the caller.
     */
    public static void unzip(ZipInputStream zin, String path) throws IOException {
        try {
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    File dir = new File(path + entry.getName());
                    if (isInsideDir(dir, path)) {
                        dir.mkdirs();
                    }
                } else {
                    // Read zip content
                    BufferedInputStream bis = new BufferedInputStream(zin);

                    // Open the file
                    File file = new File(path + entry.getName());
                    if (!isInsideDir(file, path)) {
                        // The skipped entry is left unread; the next getNextEntry call moves past
                        // its remaining bytes.
                        continue;
                    }

                    File parent = file.getParentFile();
                    // Parents are created here because the archive need not list a directory entry
                    // before the files inside it.
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }

                    Log.d(TAG, "Unzipping %s...", entry.getName());
                    // Open the output stream
                    FileOutputStream fos = new FileOutputStream(file);
                    BufferedOutputStream buf = new BufferedOutputStream(fos, BUFFER_SIZE);
                    byte[] content = new byte[BUFFER_SIZE];
                    int count = -1;
                    try {
                        while ((count = bis.read(content, 0, BUFFER_SIZE)) != -1) {
                            buf.write(content, 0, count);
                        }
                        buf.flush();
                    } finally {
                        buf.close();
                    }
                }
            }
        } catch (Exception e) {
            // A corrupt archive or a failed write fails the extraction
            throw new IOException(e);
        }
    }

    /**
     * Performs the same extraction as the stream overload, but reads the archive file at in by
     * random access and opens and closes one input stream per entry. Failures, including a missing
     * or invalid archive, surface as IOException.
     */
    public static void unzip(String in, String path) throws IOException {
        try {
            ZipFile z = new ZipFile(in);    // throw IOException
            Enumeration<? extends ZipEntry> entries = z.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory()) {

                    File dir = new File(path + entry.getName());
                    if (isInsideDir(dir, path)) {
                        dir.mkdirs();
                    }
                } else {
                    // read zip content
                    BufferedInputStream bis = new BufferedInputStream(z.getInputStream(entry));
                    // open the file
                    File file = new File(path + entry.getName());
                    if (!isInsideDir(file, path)) {
                        bis.close();
                        continue;
                    }

                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }

                    // open output stream
                    FileOutputStream fos = new FileOutputStream(file);
                    BufferedOutputStream buf = new BufferedOutputStream(fos, BUFFER_SIZE);
                    byte[] content = new byte[BUFFER_SIZE];
                    int count = -1;
                    while ((count = bis.read(content, 0, BUFFER_SIZE)) != -1) {
                        buf.write(content, 0, count);
                    }
                    buf.flush();
                    buf.close();
                    bis.close();
                }
            }
            z.close();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * Downloads the archive for the built-in version to Data.zip.tmp, passing the inverse of
     * cleanDownload to NetworkUtil.downloadFile. After a successful download the temp file is
     * copied over Data.zip and deleted; if the copy fails, the temp file is still deleted and
     * false is returned. The resulting Data.zip is what extractResourceData falls back to when no
     * asset is bundled.
     */
    public static boolean downloadResource(NetworkUtil.ProgressListener progressListener, boolean cleanDownload)
    {
        String uri = CommonSettings.getSharedInstance().getResourceDownloadUri(loadBuiltInResourceVersion()).toString();
        File resDataDir = new File(AppConfig.getInstance().getResourcePath());
        File appDataDir = resDataDir.getParentFile();
        File appDataZip = new File(appDataDir, DATA_FILE_NAME);
        String tmpPath = appDataZip.toString() + ".tmp";
        File tmpFile = new File(tmpPath);

        boolean res = NetworkUtil.downloadFile(uri, tmpPath, !cleanDownload, progressListener);

        // Only a finished download replaces the data zip; a partial one stays to be resumed
        if (res) {
            try {
                IOUtilities.copyFile(tmpFile, appDataZip);
            } catch (IOException e) {
                e.printStackTrace();
                res = false;
            }
            tmpFile.delete();
        }

        return res;
    }

    /**
     * Creates a throwaway SdcardManager only to ask whether external storage is mounted.
     */
    public static boolean hasSdcard()
    {
        SdcardManager sm = new SdcardManager();
        return sm.hasSdcard();
    }

    /**
     * On first launch only, copies every asset under Video into the directory AppConfig gives for
     * the chosen storage, and records under "isvideoInSdcard" whether that storage is the SD card.
     * Returns true when nothing needed copying or the pass finished. Returns false if listing or
     * opening an asset fails, which leaves isFirstLaunch set so that the next launch retries.
     */
    public static boolean extractVideoDataToExternalStorage() {

        String videoPath="";
        AppConfig appConfig = AppConfig.getInstance();
        Context context = appConfig.getAppContext();
        boolean isFirstLaunch=appConfig.getValue("isFirstLaunch", true);
        if(isFirstLaunch) {
            SdcardManager sm = new SdcardManager();
            boolean isVideoInSdcard=sm.hasSdcard();
            appConfig.setValue("isvideoInSdcard", isVideoInSdcard);
            videoPath=appConfig.getVideoPath(isVideoInSdcard);
            AssetManager assetManager = context.getAssets();
            try {
                /**Get the video file and copy*/
                String[] videoFiles = assetManager.list("Video");
                for (String vfile : videoFiles) {
                    InputStream is = assetManager.open("Video/" + vfile);
                    FileOutputStream fos = null;
                    try {
                        File file = new File(videoPath + "/" + vfile);
                        // Any existing file is removed so that each copy starts from an empty
                        // file.
                        if (file.exists()) file.delete();
                        fos = new FileOutputStream(file);
                        copyStream(is, fos);
                        fos.flush();
                    } catch (Exception x) {
                        Log.e(TAG, "copy video file from %s to %s error.", vfile, videoPath);
                    } finally {
                        is.close();
                        if (fos != null) fos.close();
                    }
                }
                // Cleared only after the whole asset list has been processed.
                appConfig.setValue("isFirstLaunch", false);
            } catch (Exception e1) {
                Log.e(TAG, "copy video file error.");
                return false;
            }
        }
        return true;

    }
}
