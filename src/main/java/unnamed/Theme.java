/*
 * The two visual themes; ResultListAdapter picks its row and text colours from these.
 */
package unnamed;

public enum Theme {
    LIGHT, DARK
};
