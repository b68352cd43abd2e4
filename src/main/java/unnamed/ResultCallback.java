/*
 * Receives a Job's result, a result together with a follow-up Runnable, or a ChartException
 * failure.
 */
package unnamed;

public interface ResultCallback {
    
    void onResult(Job<?> source, Result<?> result);
    
    void onResultThen(Job<?> source, Result<?> result, Runnable r);
    
    void onFailure(Job<?> source, ChartException oops);
    
}
