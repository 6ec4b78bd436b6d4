/*
 * Base class for app settings. The constructor fills mProperties through the overridable
 * loadSettings, which reads asset files through AppContext, so AppContext.init must run first.
 * Subclasses supply the game ID and the download server URI, from which the package and resource
 * download URIs are built. The channel ID is resolved once and persisted through AppConfig, and
 * setSharedInstance publishes a single instance for static callers such as PhoneManager.
 */
package com.cybelix.game.android.app;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cybelix.game.android.utils.Properties;
import com.cybelix.game.android.utils.StringUtils;

import java.io.File;

/**
 * 管理通用程序设置
 */
public abstract class CommonSettings {
    private static final String kChannelIdKey = "app_channel_id_key";

    public static final String kAndroid_OS = "android";
    public static final String kAndroid_OS_meinv = "android_meinv";
    public static final String kAndroid_OS_tian = "android_tiantian";
    public static final String kAndroid_OS_zhenren = "android_zhenren";

    /**
     * This is static, so the OS tag is shared by every instance, and it starts as android until
     * setAppOS changes it.
     */
    private static String sAppOS = kAndroid_OS;

    /**
     * 资源文件下载服务器地址
     */
    protected Uri mDownloadServerUri;

    protected String mChannelId;

    /**
     * 保存配置文件
     */
    protected final Properties mProperties;

    private static CommonSettings sInstance;

    /**
     * Returns null until setSharedInstance runs. Because the cast is unchecked, a wrong T fails
     * with ClassCastException at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public static <T extends CommonSettings> T getSharedInstance() {
        return (T) sInstance;
    }

    protected static void setSharedInstance(CommonSettings settings) {
        sInstance = settings;
    }

    protected CommonSettings() {
        mProperties = loadSettings();
    }

    protected Properties loadSettings() {
        Properties config = new Properties();
        config.loadAsset(AppContext.getInstance(), "common.properties");
        return config;
    }

    /**
     * 获取下载服务器地址
     */
    public Uri getDownloadServerAddress() {
        return mDownloadServerUri;
    }

    /**
     * 获取安装包下载地址，带有游戏id、渠道号与运营商参数
     *
     * @param version 当前安装包版本号，为空时不附带版本参数
     */
    public Uri getPackageDownloadUri(String version) {
        // mDownloadServerUri must be set before this call. With base path .../d, game ID g1,
        // channel c9 and version 1.2, the result is .../d/g1/c9?p=android&car=<operator>&v=1.2,
        // and an empty version drops the v parameter.
        Uri.Builder builder = mDownloadServerUri.buildUpon();
        builder = builder.appendPath(getGameId())
                .appendPath(getChannelId())
                .appendQueryParameter("p", "android")
                .appendQueryParameter("car", AppUtils.getOperatorName());

        if (!TextUtils.isEmpty(version)) {
            builder = builder.appendQueryParameter("v", version);
        }

        return builder.build();
    }

    /**
     * 获取资源文件下载地址
     *
     * @param resVersion 资源版本号
     */
    public Uri getResourceDownloadUri(String resVersion) {
        return mDownloadServerUri.buildUpon()
                .appendPath(getGameId())
                .appendPath("res")
                .appendQueryParameter("p", "android")
                .appendQueryParameter("v", resVersion)
                .build();
    }

    public abstract String getGameId();

    public String getApkChannelId() {
        return StringUtils.loadFromAssets(AppContext.getInstance(), "ChannelId").trim();
    }


    public String getChannelId() {
        // Resolves the channel in this order: the memory cache, then the saved preference, then
        // the trimmed ChannelId asset. The asset value is saved, so later calls keep the same
        // value even if the asset changes, while getApkChannelId always rereads the asset.
        if (mChannelId == null) {
            mChannelId = AppConfig.getInstance().getValue(kChannelIdKey, "");
            if (TextUtils.isEmpty(mChannelId)) {
                mChannelId = StringUtils.loadFromAssets(AppContext.getInstance(), "ChannelId").trim();
                AppConfig.getInstance().setValue(kChannelIdKey, mChannelId);
            }
        }

        return mChannelId;
    }

    /**
     * 获取下载文件目录，外部缓存目录不可用时使用内部文件目录
     */
    public File getDownloadDir(Context context) {
        File downloadDir = context.getExternalCacheDir();
        if (downloadDir == null) {
            downloadDir = context.getFilesDir();
        }
        return downloadDir;
    }

    public void setAppOS(String os) {
        sAppOS = os;
    }

    public String getAppOS() {
        return sAppOS;
    }
}
