/*
 * Hands out the shared remote-service or local NetworkClient singleton through static accessors.
 */
package app.net;

public class ClientFactory {
    public static NetworkClient getServiceClient() {
        return ServiceNetworkClient.getInstance();
    }

    public static NetworkClient getLocalClient() {
        return LocalNetworkClient.getInstance();
    }
}
