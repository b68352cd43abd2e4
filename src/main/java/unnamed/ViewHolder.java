package unnamed;

/**
 * Marks the objects that list adapters keep as a row view's tag.
 */
interface ViewHolder {
}
