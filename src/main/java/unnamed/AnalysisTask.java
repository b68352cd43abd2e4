package unnamed;

import android.os.AsyncTask;
import android.view.View;

import de.quariria.gtr.math.function.AnalyticResult;
import de.quariria.gtr.math.function.Function;
import de.quariria.gtr.math.function.Function.AnalysisFlag;
import de.quariria.gtr.view.template.AnalyzeView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;

/**
 * This is the background task for the analysis of the selected functions. The
 * results known so far are published after each function.
 */
public final class AnalysisTask extends AsyncTask {

    /**
     * This is the visual element owning the analysis.
     */
    final AnalyzeView view;

    /** The current analysis type (minimum,maximum,...). */
    private final AnalysisKind kind;

    /** The final result container object. */
    private List<List<AnalyticResult>> results = new ArrayList<List<AnalyticResult>>();

    /** The function list indices to analyze. */
    private List<Integer> indices;

    /** A snapshot list of all functions (used within the task). */
    private CopyOnWriteArrayList<Function> functions;

    /** The bounds of the analysis. */
    private double xMin, xMax;

    /**
     * The x position used for the derivative calculations.
     */
    private double point;

    /**
     * Constructor.
     * 
     * @param owner
     *            The attaching user interface element.
     */
    public AnalysisTask(AnalyzeView owner) {

        // the view
        this.view = owner;

        // the analysis type
        this.kind = AnalyzeView.getMode(this.view);
    }

    /**
     * Runs off the main thread; indices and functions must already be set by startAnalysis.
     */
    @Override
    protected final Object doInBackground(Object[] arg0) {
        return this.calculateAll();
    }

    /**
     * The progress bar is hidden even when cancelled; results are applied only when not cancelled.
     */
    @Override
    protected final void onPostExecute(Object value) {

        // hide progress bar
        AnalyzeView.getProgressBar(this.view).setVisibility(View.GONE);

        // avoid crashes if cancelled
        if (!this.isCancelled()) {

            // re-show final results
            AnalyzeView.applyResults(this.view, this.functions, this.indices, this.results,
                    Double.valueOf(this.xMin), Double.valueOf(this.xMax));
        }
    }

    /**
     * Redraws everything known so far after each function, so earlier functions show before later
     * ones finish.
     */
    @Override
    public final void onProgressUpdate(Object[] value) {

        // avoid crashes if cancelled
        if (!this.isCancelled()) {

            // periodically re-show known results
            AnalyzeView.applyResults(this.view, this.functions, this.indices, this.results,
                    Double.valueOf(this.xMin), Double.valueOf(this.xMax));
        }
    }

    /**
     * Analyzes each selected function in order and publishes after each one; cancellation stops
     * the loop between functions.
     */
    private Void calculateAll() {
        // number of active functions
        int size = this.indices.size();

        // initialize result array
        int index;
        // One list per index is created first, so INTER can add intersections to the lists of
        // later functions before their turn.
        for (index = 0; index < size && !this.isCancelled(); index++) {
            this.results.add(new CopyOnWriteArrayList<AnalyticResult>());
        }

        // for all functions, calculate the stuff
        ArrayList<AnalyticResult> resultList;
        for (index = 0; index < size && !this.isCancelled(); index++) {

            // initialize list
            resultList = new ArrayList<AnalyticResult>();

            long t0 = System.currentTimeMillis();

            // get current function from application
            Function function = this.functions.get(this.indices.get(index));

            // calculate certain analysis purpose
            try {
                // kind was read at construction, so a later mode change does not affect a running
                // task.
                switch (this.kind) {
                    case MIN:
                        resultList.clear();
                        resultList.addAll(function.analyseFunction(this.xMin, this.xMax,
                                AnalysisFlag.EXTREMA_MINIMA));
                        break;
                    case MAX:
                        resultList.clear();
                        resultList.addAll(function.analyseFunction(this.xMin, this.xMax,
                                AnalysisFlag.EXTREMA_MAXIMA));
                        break;
                    case WP:
                        resultList.clear();
                        resultList.addAll(function.analyseFunction(this.xMin, this.xMax,
                                AnalysisFlag.WP));
                        break;
                    case NST:
                        resultList.clear();
                        // Roots are reported with y forced to 0, whatever getRoots returned.
                        resultList.addAll(function.getRoots(this.xMin, this.xMax));

                        // set all y to 0
                        for (AnalyticResult r : resultList) {
                            r.setY(0);
                        }
                        break;
                    case FIRST:
                        resultList.clear();
                        // The point goes in as text via String.valueOf, e.g. 1.5 becomes "1.5" and
                        // 0.0001 becomes "1.0E-4".
                        resultList.add(function.getDerivativeNthOrder(String.valueOf(this.point), 1));
                        break;
                    case SECOND:
                        resultList.clear();
                        resultList.add(function.getDerivativeNthOrder(String.valueOf(this.point), 2));
                        break;
                    case THIRD:
                        resultList.clear();
                        resultList.add(function.getDerivativeNthOrder(String.valueOf(this.point), 3));
                        break;
                    case INTER:
                
                        // search for intersections with all following functions
                        if (size > 1) {
                            // Each pair is computed once, from the lower index; with three
                            // functions, index 0 pairs with 1 and 2, index 1 with 2.
                            for (int startIndex = index + 1; startIndex < size; startIndex++) {
                                List<AnalyticResult> intersection = function.getIntersection(
                                        this.functions.get(this.indices.get(startIndex)), this.xMin,
                                        this.xMax);
                                resultList.addAll(intersection);
                                this.results.get(startIndex).addAll(intersection);
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                // A failing function is logged and the loop goes on; its list keeps whatever was
                // added before the failure.
                AnalyzeView.LOG.error("Problems during calculation of {}", function, e);
            }

            // added to the global list, which may already hold intersections found by earlier functions
            this.results.get(index).addAll(resultList);

            // trigger periodic updates
            publishProgress();

            // timing information of the calculation (not logged)
            Logger logger = AnalyzeView.LOG;
            Object[] timing = {function, this.kind.name(), System.currentTimeMillis() - t0};

            // Checked once per function, so cancellation takes effect only between functions.
            if (this.isCancelled()) {
                break;
            }
        }
        return null;
    }

    /**
     * Starts the analysis of the given functions within the given range. The
     * indices and all functions are copied before the task is executed.
     */
    public final void startAnalysis(List<Integer> indices, final double xMin, final double xMax,
            double point) {

        // copy current list of indices
        this.indices = new CopyOnWriteArrayList<Integer>(indices);

        // take a snapshot of all the functions
        this.functions = new CopyOnWriteArrayList<Function>(AppMath.instance.functionManager
                .getFunctions());

        // copy view parameters
        this.xMax = xMax;
        // All inputs are copied before execute(); an AsyncTask runs only once, so each analysis
        // needs a new AnalysisTask.
        this.xMin = xMin;
        this.point = point;

        // calculate results
        super.execute();
    }
}
