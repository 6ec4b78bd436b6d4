/*
 * Lazily created singleton NetworkClient that reads streams through a StreamLoader subclass whose
 * onError override returns null for any error; reset drops the instance, so the next getInstance
 * call builds a fresh one.
 */
package app.net;

import http.StreamLoader;

import java.io.InputStream;
import java.util.Map;

public class LocalNetworkClient implements NetworkClient {

	private static LocalNetworkClient instance;
	
	private NullErrorHandler errorHandler;
	
	private LocalNetworkClient() {
		errorHandler = new NullErrorHandler();
	}

    public static synchronized LocalNetworkClient getInstance() {
        if (instance == null) {
            instance = new LocalNetworkClient();
        }
        return instance;
    }
	
	@Override
	public InputStream fetchStream(String path, Map<String, String> params) {
		// Passes null as the loader's third argument and returns whatever stream the loader
		// yields.
		return errorHandler.load(path, params, null);
	}
	
	@Override
	public void request(String path, Map<String, String> params,
			final JsonCallback callback) {
		
	}

	@Override
	public void reset() {
        instance = null;
	}

	class NullErrorHandler extends StreamLoader {
		@Override
		public String onError(Throwable error, String response) {
			return null;
		}
	}

}
