/*
 * Generic one-method callback that hands a response of type T to the receiver.
 */
package unnamed;

public interface ResponseCallback<T> {

    public void onResponse(T response);

}
