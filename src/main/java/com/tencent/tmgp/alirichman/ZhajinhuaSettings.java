/*
 * Chooses the game, common and download server endpoints for the build's server group and writes
 * them into the inherited settings fields when loadSettings runs. The LAN and beta groups use
 * fixed development endpoints, while any other group reads a host and port from the ServerAddress
 * asset and falls back to built-in defaults. Values in the loaded properties under the
 * game.server, game.port, common.server and download.server keys override whichever endpoints were
 * chosen. init registers the singleton as the shared settings instance.
 */
package com.tencent.tmgp.alirichman;

import android.net.Uri;
import android.text.TextUtils;

import com.cybelix.game.android.app.AppContext;
import com.cybelix.game.android.app.AppSettings;
import com.cybelix.game.android.utils.Properties;
import com.cybelix.game.android.utils.StringUtils;

public class ZhajinhuaSettings extends AppSettings {
    private static final String GAME_ID = "zhajinhua";

    /**
     * Fixed at compile time, so getServerGroup always returns the LAN group and loadSettings takes
     * its first branch.
     */
    private static final int SERVER_GROUP = ZhajinhuaSettings.SERVER_GROUP_CHANGDU_LAN;

    private static final String GAME_SERVER_ADDR_BETA = "203.0.113.84";
    private static final String GAME_SERVER_ADDR_DEV = "172.16.157.128";
    private static final String GAME_SERVER_ADDR_DEFAULT = "203.0.113.243";
    private static final int GAME_SERVER_PORT_DEV = 7011;
    private static final int GAME_SERVER_PORT_DEFAULT = 7011;

    private static final String COMMON_SERVER_ADDR_PRODUCTION = "http://cs30.gameportal.example";
    private static final String DOWNLOAD_SERVER_ADDR_PRODUCTION = "http://dl.gameportal.example";
    private static final String COMMON_SERVER_ADDR_DEV = "http://10.6.7.169";
    private static final String DOWNLOAD_SERVER_ADDR_DEV = "http://10.6.30.33:8086";

    /**
     * Static values set by loadSettings and read there only as defaults for the property lookups.
     */
    static private String GAME_SERVER_ADDR;
    static private int GAME_SERVER_PORT;
    private static String COMMON_SERVER_ADDR;
    static private String DOWNLOAD_SERVER_ADDR;

    // 是否显示 FPS
    static final boolean SHOW_FPS = false;


    public static final int SERVER_GROUP_CHANGDU_PRODUCTION = 0;
    public static final int SERVER_GROUP_CHANGDU_LAN = 1;
    public static final int SERVER_GROUP_CHANGDU_BETA = 2;
    public static final String SUPPORT_NUMBER = "tel:000-00000000";

    private static ZhajinhuaSettings sInstance;

    public static void init() {
        setSharedInstance(getInstance());
    }

    public static ZhajinhuaSettings getInstance() {
        if (sInstance == null) {
            sInstance = new ZhajinhuaSettings();
        }

        return sInstance;
    }

    @Override
    protected Properties loadSettings() {
        Properties properties = super.loadSettings();
        // Beta differs from LAN only in the game server address; it shares the development port,
        // common server and download server.
        final int serverGroup = getServerGroup();
        if (SERVER_GROUP_CHANGDU_LAN == serverGroup) {
            GAME_SERVER_ADDR = GAME_SERVER_ADDR_DEV;
            GAME_SERVER_PORT = GAME_SERVER_PORT_DEV;
            COMMON_SERVER_ADDR = COMMON_SERVER_ADDR_DEV;
            DOWNLOAD_SERVER_ADDR = DOWNLOAD_SERVER_ADDR_DEV;
        } else if (SERVER_GROUP_CHANGDU_BETA == serverGroup) {
            GAME_SERVER_ADDR = GAME_SERVER_ADDR_BETA;
            GAME_SERVER_PORT = GAME_SERVER_PORT_DEV;
            COMMON_SERVER_ADDR = COMMON_SERVER_ADDR_DEV;
            DOWNLOAD_SERVER_ADDR = DOWNLOAD_SERVER_ADDR_DEV;
        } else {
            GAME_SERVER_ADDR = getGameServer();
            GAME_SERVER_PORT = getGamePort();
            COMMON_SERVER_ADDR = COMMON_SERVER_ADDR_PRODUCTION;
            DOWNLOAD_SERVER_ADDR = DOWNLOAD_SERVER_ADDR_PRODUCTION;
        }
        // A property present in the loaded settings wins; otherwise the endpoint chosen above is
        // used.
        mGameServerAddress = properties.getString("game.server", GAME_SERVER_ADDR);
        mGameServerPort = properties.getInt("game.port", GAME_SERVER_PORT);
        mCommonServerAddress = Uri.parse(properties.getString("common.server", COMMON_SERVER_ADDR));
        mDownloadServerUri = Uri.parse(properties.getString("download.server", DOWNLOAD_SERVER_ADDR));
        return properties;
    }

    public static int getServerGroup() {
            return SERVER_GROUP;
    }

    @Override
    public String getGameId() {
        return GAME_ID;
    }

    /**
     * assets 中的 ServerAddress 文件内容格式为“服务器地址:端口”
     */
    private static String serverAddress;
    /**
     * Zero means unread; readServerAddress treats a positive port together with a non-empty
     * address as a cached result.
     */
    private static int serverPort = 0;
    private void readServerAddress() {
        // Once both values are cached the asset is not read again.
        if(!TextUtils.isEmpty(serverAddress) && serverPort > 0) return;

        final String address = StringUtils.loadFromAssets(AppContext.getInstance(), "ServerAddress").trim();
        // Content such as "host:8000" yields server "host" and port 8000; text with no colon gives
        // one piece, so nothing is cached and the defaults apply. Pieces after the second are
        // ignored.
        String[] addressArray = address.split(":");
        String server = null;
        int port = 0;
        try {
            if (addressArray.length >= 2) {
                server = addressArray[0];
                // A non-numeric port throws before either field is set, leaving both unset so the
                // next call reads the asset again.
                port = Integer.valueOf(addressArray[1]);

                serverAddress = server;
                serverPort = port;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private String getGameServer() {
        readServerAddress();

        String server = serverAddress;
        // Covers an asset that gave no usable address.
        if (TextUtils.isEmpty(server)) {
            server = GAME_SERVER_ADDR_DEFAULT;
        }

        return server;
    }

    private int getGamePort() {
        readServerAddress();

        int port = serverPort;
        // Covers an asset that gave no usable port.
        if (port <= 0) {
            port = GAME_SERVER_PORT_DEFAULT;
        }

        return port;
    }
}
