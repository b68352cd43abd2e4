package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * POSTs a sign-in token to the licence server and delivers its answer as text. Each answer
 * belongs to its token, so none is cached.
 */
public class AuthRequest extends Job<String> {
    private final String token;
    private final ResponseCallback<String> listener;

    public AuthRequest(String url, String token, ResponseCallback<String> listener, ErrorResponseListener errorListener) {
        super(url, errorListener);
        this.token = token;
        this.listener = listener;
        shouldCache = false;
    }

    /**
     * A new mutable map each call, so subclasses can add their own parameters.
     */
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        return params;
    }

    @Override
    protected Result<String> parseNetworkResponse(ChartError response) {
        try {
            return Result.success(new String(response.data, charsetOf(response.headers)), null);
        } catch (UnsupportedEncodingException e) {
            return Result.failure(new WorkspaceException(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }

    /**
     * The charset named in the Content-Type header, else UTF-8.
     */
    private static String charsetOf(Map<String, String> headers) {
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1];
                }
            }
        }
        return "UTF-8";
    }
}
