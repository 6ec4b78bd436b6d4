/*
 * Exercises ApiRequest.request against a local ChannelServer and checks how paths, queries and
 * failures come back, then checks JsonSerializer and DataObject on small JSON texts. The request
 * helper blocks the test thread by polling a one-slot array that the callback fills, and idles the
 * Robolectric main looper between polls so that callbacks posted there get to run.
 */
package com.dornero.android;

import android.os.Looper;

import com.s1.data.json.DataObject;
import com.s1.data.json.JsonSerializer;
import com.s1.lib.config.InitConfig;
import com.s1.lib.config.SdkConfig;
import com.s1.lib.internal.ApiRequest;
import com.s1.lib.internal.OauthCallback;
import com.s1.lib.internal.ServerError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The request helper's address, query and error rules, and the JSON rules.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    /**
     * One slot shared by every call to request: the callback writes the success object or the
     * ServerError into it, and the polling loop reads it.
     */
    final Object[] answer = new Object[1];

    /**
     * Sends one request with a single param and waits for its answer. It gives up after 500 polls
     * of 10 ms, about 5 seconds, and then returns null.
     */
    Object request(String method, String path, String key, String value) throws InterruptedException {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(key, value);
        // Cleared first, so that an answer left from the previous call does not end the wait
        // before this request has answered.
        answer[0] = null;
        ApiRequest.request(method, path, params, 0, null, new OauthCallback() {
            public void onSuccess(Object o) { answer[0] = o; }
            public void onError(ServerError e) { answer[0] = e; }
        });
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer[0];
    }

    @Test
    public void pathsQueriesAndErrors() throws Exception {
        ChannelServer server = new ChannelServer();
        // Pointing baseUrl at the server lets the relative paths below resolve to it.
        SdkConfig.baseUrl = server.url();
        try {
            // The query a path holds, params added after it; a leading "/" and a full address
            // reach the same server; POST sends a form.
            String a = (String) request("GET", "sns/xLogin?token=t1", "channel_id", "c");
            String b = (String) request("GET", "/sns/xLogin", "token", "t1");
            String c = (String) request("POST", server.url() + "sns/xLogin?channel_id=c", "token", "t1");
            // a and c both carry token t1 and channel_id c, one in the path and one as a param, so
            // the test expects the same open_id. b sends no channel_id, so it is expected to
            // differ.
            String openId = DataObject.parse(a).get("open_id").getAsString();
            assertEquals(openId, DataObject.parse(c).get("open_id").getAsString());
            assertNotEquals(openId, DataObject.parse(b).get("open_id").getAsString());
            // The test expects a payment request that carries no session to fail with 401, and an
            // unknown path with 404.
            ServerError e = (ServerError) request("POST", "payments/create", "price", "1");
            assertEquals(401, e.code);
            assertEquals(404, ((ServerError) request("GET", "nothing", "k", "v")).code);
        } finally {
            server.stop();
        }
    }

    @Test
    public void jsonIntoFieldsAndBack() {
        // Keys map onto InitConfig fields of the same name.
        InitConfig config = new JsonSerializer().fromJson("{\"fake\":true,\"down_url\":\"http://d/x.apk\"}", InitConfig.class);
        assertEquals(true, config.fake);
        assertEquals("http://d/x.apk", config.down_url);
        DataObject o = DataObject.parse("{\"a\":\"x\",\"n\":5,\"o\":{\"b\":1}}");
        // getAsString gives a number as its text and a nested object as its JSON text.
        assertEquals("5", o.get("n").getAsString());
        assertEquals("{\"b\":1}", o.get("o").getAsString());
        // The test expects toJson to write keys back in the order they were parsed.
        assertEquals("{\"a\":\"x\",\"n\":5,\"o\":{\"b\":1}}", new JsonSerializer().toJson(o));
    }
}
