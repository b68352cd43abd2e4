package unnamed;

/**
 * Denotes an object that is focusable.
 */
public interface FocusAware {

    /**
     * Reports whether the object currently holds the input focus.
     */
    public boolean hasFocus();
};
