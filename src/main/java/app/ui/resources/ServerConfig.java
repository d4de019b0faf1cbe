/*
 * Holds the endpoint overrides as public static strings. Each is read once from a JVM system
 * property when the class loads, and an unset property gives an empty string rather than null.
 */
package app.ui.resources;

/**
 * Server settings read at run time. SERVER_ENDPOINT_OVERRIDE, when not empty, replaces the
 * server address of the string resources (see getServerUrl); it starts from the system property
 * "server.endpoint.override", so a run can point the app at a server on this machine.
 * S3_ENDPOINT_OVERRIDE, when not empty, is the address uploads go to instead of Amazon S3 (path-style
 * bucket and key under it); it starts from the system property "s3.endpoint.override".
 */
public final class ServerConfig {

    /**
     * The property is read only at class initialisation, so setting it later has no effect. The
     * field is not final, though, so code can still assign a new value at run time.
     */
    public static String SERVER_ENDPOINT_OVERRIDE = System.getProperty("server.endpoint.override", "");

    /**
     * When not empty (an address such as http://127.0.0.1:8080), the PubNub client goes to this
     * server instead of PubNub's own host (see ApiModule.providePubNub); it starts from the system
     * property "pubnub.endpoint.override".
     */
    public static String PUBNUB_ENDPOINT_OVERRIDE = System.getProperty("pubnub.endpoint.override", "");

    /**
     * Like the other overrides, this defaults to an empty string, so callers test for emptiness
     * rather than null.
     */
    public static String S3_ENDPOINT_OVERRIDE = System.getProperty("s3.endpoint.override", "");

    /**
     * When not empty, replaces Giphy's gif address (GiphyRemoteSource.BASE_URL); it starts from the
     * system property "giphy.endpoint.override", so a run can point the gif picker at this machine.
     */
    public static String GIPHY_ENDPOINT_OVERRIDE = System.getProperty("giphy.endpoint.override", "");

    /**
     * The private constructor blocks instances from outside; the class only carries static fields.
     */
    private ServerConfig() {
    }
}
