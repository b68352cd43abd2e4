package unnamed;

/**
 * The activity that owns the CustomActionBar.
 */
public interface ActionBarHolder {
}
