package de.quariria.gtr.util;

import de.quariria.gtr.math.function.AnalyticResult;
import de.quariria.gtr.math.function.DoublePointForFunction;
import de.quariria.gtr.math.helper.Parser;

import java.util.List;

import org.matheclipse.core.interfaces.IExpr;

/**
 * Memory of parse results, sampled values, analyses and factorised terms. Every get gives null on
 * a miss; every put returns the value it stored. Implementations must be thread-safe.
 */
public interface Cache {

    void clear();

    /**
     * A key made of the subject, a tag and the parameters, e.g. (body, "values", from, step, to).
     */
    String getKey(Object subject, String tag, Object... params);

    /**
     * Like getKey, but for a polynomial the range parameters are left out: its analysis does not
     * depend on the range asked for.
     */
    String getPolyOrNotKey(IExpr function, String tag, Object... params);

    List<AnalyticResult> getAnalysis(String key);

    List<AnalyticResult> putAnalysis(String key, List<AnalyticResult> value);

    List<DoublePointForFunction> getValues(String key);

    List<DoublePointForFunction> putValues(String key, List<DoublePointForFunction> value);

    /**
     * The flag marks lists of undefined points; they are kept like any other list.
     */
    List<DoublePointForFunction> putValues(String key, List<DoublePointForFunction> value, boolean undefined);

    IExpr getParseResult(String text, Parser.Mode mode);

    IExpr putParseResult(String text, IExpr value, Parser.Mode mode);

    IExpr getTerm(IExpr term);

    IExpr putTerm(IExpr term, IExpr value);
}
