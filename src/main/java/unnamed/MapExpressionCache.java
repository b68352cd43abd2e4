/*
 * Memoizes four kinds of results in separate thread-safe maps: parsed expressions, analysis lists
 * and point lists under string keys, and term results keyed by the expression itself. Each put
 * returns the value it was given, stored or not, so a caller can wrap a computation in the put. A
 * lookup returns null on a miss. clear empties all four maps together.
 */
package unnamed;

import de.quariria.gtr.math.function.AnalyticResult;
import de.quariria.gtr.math.function.DoublePointForFunction;
import de.quariria.gtr.math.helper.Parser;
import de.quariria.gtr.util.Cache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.matheclipse.core.interfaces.IExpr;

/**
 * The default Cache: one concurrent map per kind of entry. What a cancelled task puts while it is
 * being interrupted is not kept: its evaluations were cut short (NaN values, roots not found).
 */
public class MapExpressionCache implements Cache {

    private final Map<String, IExpr> parseResults = new ConcurrentHashMap<>();

    private final Map<String, List<AnalyticResult>> analyses = new ConcurrentHashMap<>();

    private final Map<String, List<DoublePointForFunction>> values = new ConcurrentHashMap<>();

    private final Map<IExpr, IExpr> terms = new ConcurrentHashMap<>();

    @Override
    public void clear() {
        parseResults.clear();
        analyses.clear();
        values.clear();
        terms.clear();
    }

    @Override
    public String getKey(Object subject, String tag, Object... params) {
        // Example: subject "x^2", tag "roots" and params (1, new double[]{0, 2}) give
        // "x^2#roots#[1, [0.0, 2.0]]". deepToString prints nested arrays by their contents, so
        // equal array arguments give equal keys.
        return subject + "#" + tag + "#" + Arrays.deepToString(params);
    }

    @Override
    public String getPolyOrNotKey(IExpr function, String tag, Object... params) {
        // Same scheme as getKey, so the key depends on the expression's toString text.
        return getKey(function, tag, params);
    }

    @Override
    public List<AnalyticResult> getAnalysis(String key) {
        return analyses.get(key);
    }

    @Override
    public List<AnalyticResult> putAnalysis(String key, List<AnalyticResult> value) {
        // ConcurrentHashMap rejects null keys and values, so those are skipped rather than thrown.
        // isInterrupted only reads the flag and does not clear it, so the cancelled task still
        // sees its interrupt.
        if (key != null && value != null && !Thread.currentThread().isInterrupted()) {
            analyses.put(key, value);
        }
        return value;
    }

    @Override
    public List<DoublePointForFunction> getValues(String key) {
        // A copy: Function adds the undefined points to the list it gets.
        List<DoublePointForFunction> value = values.get(key);
        return value == null ? null : new ArrayList<>(value);
    }

    @Override
    public List<DoublePointForFunction> putValues(String key, List<DoublePointForFunction> value) {
        if (key != null && value != null && !Thread.currentThread().isInterrupted()) {
            // Stores its own copy, so later changes to the caller's list do not reach the cached
            // entry.
            values.put(key, new ArrayList<>(value));
        }
        return value;
    }

    @Override
    public List<DoublePointForFunction> putValues(String key, List<DoublePointForFunction> value, boolean undefined) {
        // The undefined flag is ignored; this behaves exactly like the two-argument putValues.
        return putValues(key, value);
    }

    @Override
    public IExpr getParseResult(String text, Parser.Mode mode) {
        // The mode is part of the key, so the same text parsed under different modes is kept as
        // separate entries.
        return parseResults.get(mode + ":" + text);
    }

    @Override
    public IExpr putParseResult(String text, IExpr value, Parser.Mode mode) {
        // Unlike the other puts, this one stores even while the thread is interrupted.
        if (text != null && value != null) {
            parseResults.put(mode + ":" + text, value);
        }
        return value;
    }

    @Override
    public IExpr getTerm(IExpr term) {
        return terms.get(term);
    }

    @Override
    public IExpr putTerm(IExpr term, IExpr value) {
        if (term != null && value != null && !Thread.currentThread().isInterrupted()) {
            terms.put(term, value);
        }
        return value;
    }

    @Override
    public String toString() {
        // Only the parse and term maps are described; the analysis and value maps are left out.
        return MathFunctionInitializer.describeMap("parse", parseResults)
                + MathFunctionInitializer.describeMap("terms", terms);
    }
}
