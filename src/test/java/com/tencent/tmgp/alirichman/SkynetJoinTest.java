package com.tencent.tmgp.alirichman;

import android.os.Looper;

import com.dornero.android.ChannelServer;
import com.dornero.android.Skynet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's side of the channel SDK: the engine's login call signs in through Skynet and the
 * result, then a sign-out, reach the engine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SkynetJoinTest.ShadowLogin.class, SkynetJoinTest.ShadowLogout.class})
public class SkynetJoinTest {
    static final List<String> engine = new CopyOnWriteArrayList<String>();

    @Implements(GL2JNILib.class)
    public static class ShadowLogin {
        @Implementation
        protected static void onLogin(boolean success, String tokenID, String account, boolean isNew) {
            engine.add("onLogin " + success + " " + tokenID + " " + account + " " + isNew);
        }
    }

    @Implements(NativeHelper.class)
    public static class ShadowLogout {
        @Implementation
        protected static void afterLogout() {
            engine.add("afterLogout");
        }
    }

    static String await(String prefix) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String e : engine) {
                if (e.startsWith(prefix)) {
                    return e;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + prefix + " in " + engine);
    }

    @Test
    public void engineLoginSignsInThroughSkynet() throws Exception {
        ChannelServer server = new ChannelServer();
        System.setProperty("skynet.server", server.url());
        try {
            AliRichman game = Robolectric.buildActivity(AliRichman.class).setup().get();
            PetBridger.login(1);
            String[] login = await("onLogin").split(" ");
            assertTrue(login[1].equals("true") && server.sessions.get(login[2]).equals(login[3]));
            Skynet.logout(game);
            await("afterLogout");
        } finally {
            server.stop();
        }
    }
}
