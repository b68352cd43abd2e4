package unnamed;

/**
 * Marks the objects that adapters keep as a row view's tag.
 */
public interface ViewHolder {
}
