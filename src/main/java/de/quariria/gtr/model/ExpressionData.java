/*
 * Holds one calculator entry: normalized input text, its evaluation result, and volatile progress
 * and cancel flags. calculate hands the text to a Term and wraps the caller's callback, so each
 * thread event first updates this object's result and flags and then forwards the event. An empty
 * StringX result marks an entry as not yet evaluated.
 */
package de.quariria.gtr.model;

import de.quariria.gtr.math.function.Term;
import de.quariria.gtr.math.function.TermEvaluator.ITermEvaluatorCallback;

import org.matheclipse.core.expression.F;
import org.matheclipse.core.expression.StringX;
import org.matheclipse.core.interfaces.IExpr;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ExpressionFormatter;

/**
 * Kapselt alle notwendigen Daten, die zu einem Ausdruck gehören:
 * <ul>
 * <li>mRaw ist der rohe einzugebende Ausdruck (vom Benutzer eingegeben), der zum Anzeigen
 * mehrreihig dargestellt wird.</li>
 * <li>mResult ist das Ergebnis vom Auswerten des Ausdruckes.</li>
 * </ul>
 */
public class ExpressionData {
    final static Logger LOG = LoggerFactory.getLogger(ExpressionData.class);

    /**
     * Volatile so that writes made by the callbacks in calculate become visible to any thread
     * reading them.
     */
    volatile boolean mInProgress = false;
    volatile boolean mCancelled = false;

    private final boolean mSaveAns;
    private final boolean mNumericEvaluation;
    private String mRaw;

    /**
     * An empty StringX means not evaluated yet; calculate treats null the same way.
     */
    IExpr mResult;

    /**
     * Erstellt einen Ausdruck
     */
    private ExpressionData(String raw, IExpr result, boolean saveAns, boolean numericEvaluation) {
        mSaveAns = saveAns;
        mNumericEvaluation = numericEvaluation;

        // Roh Ausdruck stripen, normalisieren und im Anschluss einzeilig bereinigten Ausdruck setzen
        if (raw == null || "".equals(raw)) {
            mRaw = "";
        } else {
            mRaw = ExpressionFormatter.stripAngleBrackets(ExpressionFormatter.normalizeInput(raw));
        }

        mResult = result;
    }

    public ExpressionData() {
        this("");
    }

    public ExpressionData(String raw) {
        this(raw, true, true);
    }

    public ExpressionData(String raw, boolean saveAns, boolean numericEvaluation) {
        this(raw, F.stringx(""), saveAns, numericEvaluation);
    }

    /**
     * Copies text, result and options but not the flags, which start false; the text is normalized
     * once more.
     */
    public ExpressionData(ExpressionData original) {
        this(original.getRaw(), original.mResult, original.mSaveAns, original.mNumericEvaluation);
    }

    public String getRaw() {
        return mRaw;
    }

    public void setRaw(String raw) {
        mRaw = raw;
    }

    public IExpr getResult() {
        return mResult;
    }

    public String getResultAsString() {
        // StringX results, such as the empty placeholder, are shown verbatim; any other expression
        // goes through the formatter.
        return (mResult instanceof StringX) ? mResult.toString() : ExpressionFormatter.toPlainString(mResult);
    }

    public void clear() {
        mRaw = "";
        mResult = F.stringx("");
    }

    public boolean isEmpty() {
        return mRaw == null || "".equals(mRaw);
    }

    public ExpressionData calculate(final ITermEvaluatorCallback callback) {
        // Evaluates only when no result is stored. Otherwise it reports finished at once, passing
        // null rather than the stored result, which stays unchanged.
        if (mResult == null || F.stringx("").equals(mResult)) {
            final Term term = new Term(mRaw);


            // Each wrapper updates result and flags before forwarding, so the caller's callback
            // already sees the new state. The last argument is the negated numeric option.
            term.calculate(mSaveAns, new ITermEvaluatorCallback() {
                @Override
                public void onThreadStart() {
                    ExpressionData.this.mResult = F.stringx("");
                    ExpressionData.this.mInProgress = true;
                    ExpressionData.this.mCancelled = false;
                    callback.onThreadStart();
                }

                @Override
                public void onThreadFinished(IExpr result) {
                    ExpressionData.this.mResult = result;
                    ExpressionData.this.mInProgress = false;
                    ExpressionData.this.mCancelled = false;
                    callback.onThreadFinished(result);
                }

                @Override
                public void onThreadCanceled() {
                    ExpressionData.this.mResult = F.stringx("");
                    ExpressionData.this.mInProgress = false;
                    ExpressionData.this.mCancelled = true;
                    callback.onThreadCanceled();
                }

                @Override
                public void onTimerLongTimeOut(final Term term) {
                    callback.onTimerLongTimeOut(term);
                }
            }, !mNumericEvaluation);
        } else {
            callback.onThreadFinished(null);
        }

        return this;
    }

    @Override
    public String toString() {
        return mRaw;
    }

    public boolean inProgress() {
        return mInProgress;
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ExpressionData that = (ExpressionData) o;

        boolean result = true;

        // Options, flags, raw text and result must all match, and two null results also match. So
        // an entry being evaluated does not equal a fresh copy of itself.
        if (mSaveAns != that.mSaveAns) result = false;
        else if (mNumericEvaluation != that.mNumericEvaluation) result = false;
        else if (mInProgress != that.mInProgress) result = false;
        else if (mCancelled != that.mCancelled) result = false;
        else if (!mRaw.equals(that.mRaw)) result = false;
        else if (mResult == null) {
            if(that.mResult != null) {
                result = false;
            }
        } else {
            result = mResult.equals(that.mResult);
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Keeps only the low 32 bits of hashId.
        long result = hashId();
        return (int) result;
    }

    public long hashId() {
        long result;
        // With inProgress true and cancelled false the value is 1*2+0=2, then 2*5 plus the
        // result's hash, then times 31 plus the text's hash, with 0 for null text.
        result = (mInProgress ? 1L : 0L);
        result = result * 2 + (mCancelled ? 1L : 0L);
        result = result * 5 + mResult.hashCode();
        result = result * 31 + (mRaw != null ? mRaw.hashCode() : 0L);
        return result;
    }

    public String deepString() {
        StringBuilder sb = new StringBuilder();
        sb.append(mRaw);
        sb.append(" -> ");
        sb.append(mResult);
        sb.append(" (P:");
        sb.append(mInProgress);
        sb.append(", C:");
        sb.append(mCancelled);
        sb.append(")");
        return sb.toString();
    }
}
