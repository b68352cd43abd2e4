/*
 * Callback interface through which a ChartException is handed to a listener.
 */
package unnamed;

public interface ErrorResponseListener {
   public void onErrorResponse(ChartException e);
}
