package unnamed;

import java.util.Collections;
import java.util.Map;

/**
 * A server's answer to one job: status code, body and headers.
 */
public final class ChartError {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;

    public ChartError(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers != null ? headers : Collections.<String, String>emptyMap();
    }
}
