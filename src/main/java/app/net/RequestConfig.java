/*
 * Public holder for a request path and its parameter map.
 */
package app.net;

import java.util.HashMap;
import java.util.Map;

public class RequestConfig {
    public String path;
    public Map<String, String> params;

    public RequestConfig() {
        params = new HashMap<String, String>();
    }

    /**
     * Unlike the no-argument constructor, this one leaves params null until setParams is called,
     * so getParams can return null.
     */
    public RequestConfig(String path) {
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> getParams() {
        return this.params;
    }

}
