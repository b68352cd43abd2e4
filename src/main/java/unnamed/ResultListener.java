package unnamed;

/**
 * Receives clear, refresh and input events; onInput carries a string.
 */
public interface ResultListener {

    void onClearRequested();

    void onRefresh();

    void onInput(String result);

}
