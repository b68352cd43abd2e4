/*
 * Opens an HttpURLConnection for the job's URL, with 10-second connect and read limits and no
 * caching, and writes the body when there is one. It then collects the status, the first value of
 * each header and the body into a ChartError. readBody picks the stream to read by status code.
 * The finally block disconnects on every path once a connection exists.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sends a job over HTTP(S): a POST of its form-encoded body, or a GET when it has none.
 */
public final class Network {
    private static final int TIMEOUT_MS = 10000;

    /**
     * Returns the server's 2xx answer. Another status throws a FunctionAdapter holding the answer;
     * no answer at all (no connection, unknown host, time-out) throws a WorkspaceException with
     * the cause and no answer.
     */
    public ChartError performRequest(Job<?> job) throws ChartException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(job.getUrl()).openConnection();
            // A server that stays silent past 10000 ms causes a timeout IOException, which is
            // rethrown as WorkspaceException.
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            byte[] body = job.getBody();
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int statusCode = connection.getResponseCode();
            // getResponseCode gives -1 when the reply is not valid HTTP. Throwing an IOException
            // sends that case down the same no-answer path as a lost connection.
            if (statusCode == -1) {
                throw new IOException("No valid HTTP response");
            }
            // The case-insensitive order lets a lookup of "content-type" find "Content-Type". Only
            // the first value of a repeated header is kept, and the null key (the status line) is
            // skipped.
            Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            ChartError response = new ChartError(statusCode, readBody(connection, statusCode), headers);
            if (statusCode < 200 || statusCode > 299) {
                throw new FunctionAdapter(response);
            }
            return response;
        } catch (IOException e) {
            throw new WorkspaceException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] readBody(HttpURLConnection connection, int statusCode) throws IOException {
        // For status 400 and up, getInputStream would throw, so the error stream is read instead.
        // The error stream can be null, which yields an empty body. For example, 404 reads the
        // error stream and 304 reads the input stream.
        InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            try {
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, count);
                }
            } finally {
                in.close();
            }
        }
        return bytes.toByteArray();
    }
}
