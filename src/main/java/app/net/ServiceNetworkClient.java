/*
 * Singleton NetworkClient that sends JSON requests over one shared HttpRequestClient, wrapping the
 * caller's JsonCallback in a CallbackAdapter and the parameter map in HttpParams. Reset clears the
 * instance, so the next getInstance creates a new client with a new HttpRequestClient.
 */
package app.net;

import http.HttpParams;
import http.HttpRequestClient;

import java.io.InputStream;
import java.util.Map;

public class ServiceNetworkClient implements NetworkClient {

    private static ServiceNetworkClient instance;
    private HttpRequestClient client;

    private ServiceNetworkClient() {
        client = new HttpRequestClient();
    }

    public static synchronized ServiceNetworkClient getInstance() {
        if (instance == null) {
            instance = new ServiceNetworkClient();
        }
        return instance;
    }


    @Override
    public InputStream fetchStream(String path, Map<String, String> params) {
        return null;
    }

    @Override
    public void request(String path, Map<String, String> params,
                        final JsonCallback callback) {

        // The adapter turns the library handler's callbacks into JsonCallback calls, so failures
        // reach the caller with a null body.
        CallbackAdapter cb = new CallbackAdapter(callback);
        HttpParams para = new HttpParams(params);
        client.send(path, para, cb);
    }

    @Override
    public void reset() {
        instance = null;
    }

}
