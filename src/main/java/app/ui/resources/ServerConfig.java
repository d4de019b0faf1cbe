package app.ui.resources;

/**
 * Server settings read at run time. SERVER_ENDPOINT_OVERRIDE, when not empty, replaces the
 * server address of the string resources (see getServerUrl); it starts from the system property
 * "server.endpoint.override", so a run can point the app at a server on this machine.
 */
public final class ServerConfig {

    public static String SERVER_ENDPOINT_OVERRIDE = System.getProperty("server.endpoint.override", "");

    /**
     * When not empty, replaces Giphy's gif address (GiphyRemoteSource.BASE_URL); it starts from the
     * system property "giphy.endpoint.override", so a run can point the gif picker at this machine.
     */
    public static String GIPHY_ENDPOINT_OVERRIDE = System.getProperty("giphy.endpoint.override", "");

    private ServerConfig() {
    }
}
