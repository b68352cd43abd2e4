/*
 * Lists one row for each success count k = 0..n of a binomial distribution, showing k, P(X = k)
 * and P(X ≤ k) to six decimals. getView reuses row views through a BinomialRowHolder stored as the
 * view's tag. It takes the numbers from getProbabilityPair, which computes each pair once and
 * caches it by k. The distribution is set only from the constructor, so the cache never mixes
 * values of two distributions.
 */
package unnamed;

import android.content.Context;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.quariria.gtr.view.template.ExpressionView;

import org.apache.commons.math3.distribution.BinomialDistribution;

public final class BinomialTableAdapter extends BaseAdapter {

    private Context mContext;
    private BinomialDistribution distribution;
    private int distributionHash;

    private final LayoutInflater inflater;

    @Override
    public final long getItemId(final int position) {
        // The + binds tighter than <<, so the int hash is shifted by position + 16 and then
        // widened to long. Java uses only the low five bits of the distance, so position 20 shifts
        // by 36 mod 32 = 4.
        return this.distributionHash << position + 16;
    }

    /**
     * Holds a (probability, cumulative probability) pair per k, filled lazily by
     * getProbabilityPair.
     */
    private final SparseArray<Pair<Double, Double>> cache;

    @Override
    public final Object getItem(final int position) {
        return this.getProbabilityPair(position);
    }

    public BinomialTableAdapter(final Context context, final BinomialDistribution distribution) {
        this.cache = new SparseArray<Pair<Double, Double>>();
        this.mContext = context;
        this.distribution = null;
        this.distributionHash = 0;
        this.inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.setDistribution(distribution);
    }

    private void setDistribution(final BinomialDistribution distribution) {
        this.distribution = distribution;
        this.distributionHash = ((this.distribution == null) ? 0 : this.distribution.hashCode());
    }

    @Override
    public final int getCount() {
        // n trials give n + 1 rows, k = 0..n; for example, 10 trials give 11 rows. Without a
        // distribution the list is empty.
        return (this.distribution == null) ? 0 : (this.distribution.getNumberOfTrials() + 1);
    }

    /**
     * The caller must pass a k while a distribution is set. A missing entry is computed once and
     * kept, so scrolling back reads the cache instead of recomputing.
     */
    public final Pair<Double, Double> getProbabilityPair(final int index) {
        Pair<Double, Double> tmp = this.cache.get(index);

        if (tmp == null) {
            tmp = new Pair<Double, Double>(this.distribution.probability(index), this.distribution.cumulativeProbability(index));
            this.cache.put(index, tmp);
        }

        return tmp;
    }

    @Override
    public final View getView(final int position, final View inCellView, final ViewGroup parent) {
        View cellView;
        BinomialRowHolder cellContent;
        if (inCellView == null) {
            cellView = this.inflater.inflate(R.layout.binomial_row, parent, false);
            cellContent = new BinomialRowHolder(this, (byte) 0);
            cellContent.indexView = (ExpressionView) cellView.findViewById(R.id.index_view);
            cellContent.probabilityView = (ExpressionView) cellView.findViewById(R.id.probability_view);
            cellContent.cumulativeView = (ExpressionView) cellView.findViewById(R.id.cumulative_view);
            cellView.setTag(cellContent);
        } else {
            cellView = inCellView;
            cellContent = (BinomialRowHolder) inCellView.getTag();
        }

        final Pair<Double, Double> prob = this.getProbabilityPair(position);
        cellContent.indexView.setText(String.valueOf(position));
        cellContent.probabilityView.setText(formatProbability(prob.first));
        cellContent.cumulativeView.setText(formatProbability(prob.second));

        return cellView;
    }

    private static String formatProbability(final double prob) {
        // Uses six fixed decimals, so 0.0546875 becomes 0.054688. No locale is given, so the
        // default locale picks the decimal separator.
        return String.format("%.6f", prob);
    }
}
