/*
 * Contract shared by both clients: JSON requests answered through a callback, raw stream fetches,
 * and singleton reset.
 */
package app.net;

import java.io.InputStream;
import java.util.Map;

public interface NetworkClient {
	public void request(String path, Map<String, String> params,
			final JsonCallback callback);
	
	public InputStream fetchStream(String path, Map<String, String> params);
	
	public void reset();
}
