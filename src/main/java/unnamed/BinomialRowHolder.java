/*
 * Holds the three ExpressionViews of one binomial table row, so BinomialTableAdapter can refill a
 * reused row without looking its views up again.
 */
package unnamed;

import de.quariria.gtr.view.template.ExpressionView;

final class BinomialRowHolder {
    private BinomialRowHolder(final BinomialTableAdapter owner) {
        this.owner = owner;
    }

    BinomialRowHolder(final BinomialTableAdapter owner, final byte unused) {
        this(owner);
    }

    final BinomialTableAdapter owner;
    ExpressionView indexView;
    ExpressionView probabilityView;
    ExpressionView cumulativeView;
}
