package common.helper.app.http;

/**
 * Settings of the app's HTTP requests, set once at start (AppInitializer): what the client
 * building the requests and the handler turning failures into messages read.
 */
public final class RequestConfig {

    /** Whether requests and responses are written to the log. */
    public static boolean logEnabled;
    /** Whether a request whose connection failed is tried again. */
    public static boolean retryOnFailure;

    /** Timeouts, in seconds. */
    public static int connectTimeout = 10;
    public static int writeTimeout = 10;
    public static int readTimeout = 10;

    /** Messages shown for failed requests. */
    public static String parseErrorMessage;
    public static String timeoutMessage;
    public static String connectErrorMessage;
    public static String unknownErrorMessage;

    private RequestConfig() {
    }
}
