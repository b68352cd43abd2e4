package unnamed;

/**
 * The four rows of the zoom-axis list, in row order.
 */
enum ChoiceKind {
    FIRST, SECOND, THIRD, FOURTH
}
