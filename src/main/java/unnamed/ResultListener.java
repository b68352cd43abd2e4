package unnamed;

/**
 * Receives close, refresh and input events; onInput carries a string.
 */
public interface ResultListener {

    void onClose();

    void onRefresh();

    void onInput(String result);

}
