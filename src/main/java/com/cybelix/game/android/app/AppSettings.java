/*
 * Extends CommonSettings with a game server address and port, a common server URI and an FPS flag.
 * Configuration is loaded from both the common.properties and game.properties assets.
 */
package com.cybelix.game.android.app;

import android.net.Uri;

import com.cybelix.game.android.utils.Properties;

/**
 * 管理程序设置信息
 */
public abstract class AppSettings extends CommonSettings {
    /**
     * 是否显示FPS信息
     */
    protected boolean mShowFPS;

    /**
     * 游戏逻辑服务器端口
     */
    protected int mGameServerPort;

    /**
     * 游戏逻辑服务器地址
     */
    protected String mGameServerAddress;

    /**
     * 普通协议服务器地址
     */
    protected Uri mCommonServerAddress;

    /**
     * Called from the CommonSettings constructor before subclass field initialisers run, so it
     * must not depend on subclass fields. The four fields here keep their Java defaults until a
     * subclass assigns them.
     */
    @Override
    protected Properties loadSettings() {
        Properties config = new Properties();
        config.loadAssets(AppContext.getInstance(), "common.properties", "game.properties");
        return config;
    }

    /**
     * 判断是否需要在界面上显示FPS
     */
    public boolean showFPS() {
        return mShowFPS;
    }

    public int getGameServerPort() {
        return mGameServerPort;
    }

    public String getGameServerAddress() {
        return mGameServerAddress;
    }

    public Uri getCommonServerAddress() {
        return mCommonServerAddress;
    }

}
