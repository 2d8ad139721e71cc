/*
 * Supplies the server response timeout from one shared instance. The value is a fixed constant.
 */
package network;

/**
 * How long a background call waits for the server's answer.
 */
public class RequestConfig {

    /**
     * 30,000 milliseconds, that is 30 seconds.
     */
    private static final long TIMEOUT_MILLIS = 30_000;
    private static RequestConfig instance;

    public static synchronized RequestConfig getInstance() {
        if (instance == null) {
            instance = new RequestConfig();
        }
        return instance;
    }

    /** In milliseconds. */
    public long getTimeout() {
        return TIMEOUT_MILLIS;
    }
}
