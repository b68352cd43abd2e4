package unnamed;

import java.util.Map;

/**
 * A cached answer: the body and headers of the response, with the time (ms) after which it is
 * stale and must be fetched again.
 */
public final class ResultError {
    public final byte[] data;
    public final Map<String, String> responseHeaders;
    public final long ttl;

    public ResultError(byte[] data, Map<String, String> responseHeaders, long ttl) {
        this.data = data;
        this.responseHeaders = responseHeaders;
        this.ttl = ttl;
    }

    public boolean isExpired() {
        return ttl < System.currentTimeMillis();
    }
}
