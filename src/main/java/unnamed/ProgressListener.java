/*
 * Callback that reports progress values and then the end of the work.
 */
package unnamed;

public interface ProgressListener {
    public void onProgress(int progress);

    public void onFinish();
}
