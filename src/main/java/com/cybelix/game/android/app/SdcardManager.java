/*
 * Chooses the app's storage root and hands out named subfolders of it, creating them on demand.
 * The root is an Android/data/<package> folder when external storage is mounted, and otherwise a
 * private directory obtained through Context.getDir. The root is recomputed on every call, so the
 * results follow the current mount state. init prepares the cache, Data, compiled shader and temp
 * folders up front and puts a .nomedia file in three of them so that media scanners skip them.
 */
package com.cybelix.game.android.app;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.cybelix.game.android.utils.StorageUtil;

import java.io.File;
import java.io.IOException;

final class SdcardManager {
    /**
     * Resource folder; the compiled shader folder below sits inside it.
     */
    private final static String DIR_RESOURCE = "Data";
    private final static String DIR_DOWNLOAD = "Download";
    private final static String DIR_CACHE = "cache";
    private final static String DIR_TEMP = "temp";
    private final static String DIR_COMPILED_SHADERS = "Data/CompiledShaders";
    private final static String DIR_VIDEO = "Video";

    /**
     * The download folder is not made here; getDownloadDir creates it on first use.
     */
    public void init()
    {
        File cacheFolder = getDir(DIR_CACHE);
        ensureDir(cacheFolder);
        makeNoMedia(cacheFolder);

        File resourceDir = getDir(DIR_RESOURCE);
        ensureDir(resourceDir);
        makeNoMedia(resourceDir);

        // This folder gets no .nomedia of its own; it sits inside Data, which has one.
        File compiledShaderFileDir = getDir(DIR_COMPILED_SHADERS);
        ensureDir(compiledShaderFileDir);

        File tempDir = getDir(DIR_TEMP);
        ensureDir(tempDir);
        makeNoMedia(tempDir);

    }

    /**
     * Uses the same two roots as ensureAppFolder, but the caller picks between them instead of the
     * current mount state deciding.
     */
    public String getVideoDir(boolean isInSdCard){
        File appDir = null;
        if (!isInSdCard){
            appDir = AppConfig.getInstance().getAppContext().getDir("assets", Context.MODE_PRIVATE);
        } else {
            appDir = new File(StorageUtil.getExternalStorageDirectory(),
                    "Android/data/" + AppConfig.getInstance().getAppContext().getPackageName());
        }

        File videoFolder = new File(appDir, DIR_VIDEO);
        if (!videoFolder.exists() ) videoFolder.mkdirs();
        return videoFolder.getAbsolutePath();
    }

    public File getResourceDir()
    {
        return getDir(DIR_RESOURCE);
    }

    public File getDownloadDir()
    {
        return getDir(DIR_DOWNLOAD);
    }

    public File getTempDir()
    {
        return getDir(DIR_TEMP);
    }

    private File getDir(String dir)
    {
        File appDir = ensureAppFolder();
        File resourceFolder = new File(appDir, dir);
        ensureDir(resourceFolder);

        return resourceFolder;
    }

    /**
     * Returns a named subfolder of the cache folder, creating both the cache folder and the
     * subfolder if needed.
     */
    public String getCacheDir(String dir)
    {
        File cacheDir = getDir(DIR_CACHE);
        File dirFile = new File(cacheDir, dir);
        ensureDir(dirFile);

        return dirFile.getAbsolutePath();
    }

    /**
     * Creates an empty .nomedia marker; a failure to create it is only printed.
     */
    private void makeNoMedia(File dir)
    {
        File f = new File(dir, ".nomedia");
        if(!f.exists())
        {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private File ensureAppFolder()
    {
        File appDir = null;
        if (!hasSdcard()) {
            Log.e("SdcardManager", "No Sdcrad");
            appDir = AppConfig.getInstance().getAppContext().getDir("assets", Context.MODE_PRIVATE);
        } else {
            appDir = new File(StorageUtil.getExternalStorageDirectory(),
                    "Android/data/" + AppConfig.getInstance().getAppContext().getPackageName());
        }
        if (!appDir.exists() ) { appDir.mkdirs(); }
        return appDir;
    }

    /**
     * Only the fully mounted state counts, so read-only media returns false.
     */
    public boolean hasSdcard()
    {
        String state= StorageUtil.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }


    /**
     * A plain file at the folder's path is deleted and replaced by a folder. mkdirs failures are
     * ignored, so the path may still be missing afterwards.
     */
    private void ensureDir(File file)
    {
        if(file.exists())
        {
            if(file.isFile())
            {
                file.delete();
                file.mkdirs();
            }
        }else{
            file.mkdirs();
        }
    }
}
