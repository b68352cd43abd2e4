package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * One request of the RequestQueue: its URL and form parameters, how its answer is parsed and to
 * whom the result or the error is delivered. Higher priorities go first, then the order of adding.
 */
public abstract class Job<T> implements Comparable<Job<T>> {

    private final String url;
    private final ErrorResponseListener errorListener;

    RequestQueue requestQueue;
    Integer sequence;
    boolean shouldCache = true;
    final MarkerLog worker = MarkerLog.ENABLED ? new MarkerLog() : null;

    protected Job(String url, ErrorResponseListener errorListener) {
        this.url = url;
        this.errorListener = errorListener;
    }

    public String getUrl() {
        return url;
    }

    public String getCacheKey() {
        return url;
    }

    public Priority getPriority() {
        return Priority.NORMAL;
    }

    /**
     * The form parameters sent in the body; null sends no body (a GET).
     */
    protected Map<String, String> getParams() {
        return null;
    }

    /**
     * The parameters form-encoded in UTF-8, or null when there are none.
     */
    public byte[] getBody() {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            return body.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public void addMarker(String tag) {
        if (MarkerLog.ENABLED) {
            worker.enqueue(tag, Thread.currentThread().getId());
        }
    }

    protected abstract Result<T> parseNetworkResponse(ChartError response);

    protected abstract void deliverResponse(T response);

    public void deliverError(ChartException error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }

    /**
     * Removes this job from the queue; duplicates that waited for its cached answer go to the
     * cache queue now.
     */
    void finish(final String tag) {
        synchronized (requestQueue.currentRequests) {
            requestQueue.currentRequests.remove(this);
        }
        if (shouldCache) {
            synchronized (requestQueue.waitingRequests) {
                Queue<Job<?>> waiting = requestQueue.waitingRequests.remove(getCacheKey());
                if (waiting != null) {
                    requestQueue.cacheQueue.addAll(waiting);
                }
            }
        }
        if (MarkerLog.ENABLED) {
            final long threadId = Thread.currentThread().getId();
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(new DelayedCallRunnable(this, tag, threadId));
                return;
            }
            worker.enqueue(tag, threadId);
            worker.enqueue(toString());
        }
    }

    @Override
    public int compareTo(Job<T> other) {
        Priority left = getPriority();
        Priority right = other.getPriority();
        return left == right ? sequence - other.sequence : right.ordinal() - left.ordinal();
    }

    @Override
    public String toString() {
        return getPriority() + " " + url + " " + sequence;
    }

    /**
     * The timed marks of one job, logged together when it is finished (only with verbose logging
     * of the "Volley" tag).
     */
    static final class MarkerLog {
        static final boolean ENABLED = VolleyLog.DEBUG;

        private final List<String> names = new ArrayList<String>();
        private final List<Long> threads = new ArrayList<Long>();
        private final List<Long> times = new ArrayList<Long>();
        private boolean finished;

        synchronized void enqueue(String name, long threadId) {
            if (finished) {
                throw new IllegalStateException("Marker added to finished log");
            }
            names.add(name);
            threads.add(threadId);
            times.add(SystemClock.elapsedRealtime());
        }

        synchronized void enqueue(String header) {
            finished = true;
            if (times.isEmpty()) {
                return;
            }
            long first = times.get(0);
            VolleyLog.logDebug("(%-4d ms) %s", times.get(times.size() - 1) - first, header);
            long previous = first;
            for (int i = 0; i < names.size(); i++) {
                long time = times.get(i);
                VolleyLog.logDebug("(+%-4d) [%2d] %s", time - previous, threads.get(i), names.get(i));
                previous = time;
            }
        }
    }
}
