/*
 * Computes descriptive statistics for a Symja list expression or a list of expression strings:
 * median, min, max, mean, sample standard deviation and first and third quartile. IAST inputs are
 * wrapped in the matching Symja function and evaluated to a double. String lists are joined into a
 * "{a,b}" literal, put inside a function-call string and evaluated through a Term. Quartiles sort
 * the values, keep one half and take its median.
 */
package de.quariria.gtr.math.helper;

import de.quariria.gtr.math.custom.evaluate.GTREvalDouble;
import de.quariria.gtr.math.custom.function.StDevSamp;
import de.quariria.gtr.math.function.Term;
import de.quariria.gtr.util.Pair;

import java.util.Arrays;
import java.util.List;

import org.matheclipse.core.convert.ConversionException;
import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.INumber;
import org.matheclipse.parser.client.SyntaxError;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatisticCalculationHelper {

  private static final Logger LOG = LoggerFactory.getLogger(StatisticCalculationHelper.class);
  /**
   * Shared evaluator used for quartile element conversion and the IAST standard deviation; the
   * other IAST methods each create their own.
   */
  static GTREvalDouble EVALUATOR = new GTREvalDouble();

  public static Double getMedian(IAST ast) {
    // A Symja list counts its head in size(), so size 1 means no elements, and empty input yields
    // 0 instead of evaluating Median of nothing.
    return ast.size() == 1 ? 0. : Double.valueOf(new GTREvalDouble().evaluate(new AST(F.Median, ast)));
  }

  public static Double getMedian(List<String> list) {
    // Blank entries are dropped by listToListString, and a non-numeric result becomes 0 in
    // evaluate.
    return list.isEmpty() ? 0. : evaluate(new Term(F.Median.toString() + "(" + listToListString(list) + ")"));
  }


  public static Double getMin(IAST ast) {
    return ast.size() == 1 ? 0. : (Double) new GTREvalDouble().evaluate(F.Min(ast));
  }

  public static Double getMin(List<String> list) {
    return list.isEmpty() ? 0. : evaluate(new Term(F.Min.toString() + "(" + listToListString(list) + ")"));
  }


  public static Double getMax(IAST ast) {
    return ast.size() == 1 ? 0. : (Double) new GTREvalDouble().evaluate(F.Max(ast));
  }

  public static Double getMax(List<String> list) {
    return list.isEmpty() ? 0. : evaluate(new Term(F.Max.toString() + "(" + listToListString(list) + ")"));
  }


  public static Double getMean(IAST ast) {
    return ast.size() == 1 ? 0. : Double.valueOf(new GTREvalDouble().evaluate(new AST(F.Mean, ast)));
  }

  public static Double getMean(List<String> list) {
    return list.isEmpty() ? 0. : evaluate(new Term(F.Mean.toString() + "(" + listToListString(list) + ")"));
  }


  private static <T> Pair<Integer,Boolean> getOffsetIsExpression(List<T> list) {
    // NOTE: list = null ==> return null
    // NOTE: list is not of type IAST or not a list ==> offset = 0 ==> otherwise offset = 1
    if(list instanceof IAST && ((IAST)list).isList()) return new Pair<>(1, true);
    else if(list == null) return null;
    else return new Pair<>(0, false);
  }

  /**
   * Returns the sorted lower or upper half of the numeric values, or null for a null list or for
   * an element that cannot be parsed or converted.
   */
  private static <T> double[] getSortedPartial(List<T> list, boolean firstPart) {

    final Pair<Integer,Boolean> offsetIsExpression = getOffsetIsExpression(list);

    // check if list is null
    if(offsetIsExpression == null) { return null; }

    final int offset = offsetIsExpression.first;
    final boolean isExpression = offsetIsExpression.second;

    final int listLength = list.size();

    try {
      int length = listLength - offset;

      // NOTE: workaround if length == 0
      if(length == 0)
        return new double[]{0d};
      else {
        // create array with dimensions of list (without offset)
        final double[] coll = new double[length];
        for (int i = 0; i < length; i++) {
          // NOTE: offset is needed because a List in Symja is also an IAST object (i = 0 is symja's List)
          if(isExpression) {
            coll[i] = EVALUATOR.evaluate((IExpr) list.get(i + offset));
          } else {
            // Without an IAST list, elements must be Strings; each is parsed, numerically
            // evaluated and read back as a double from its printed form.
            coll[i] = Double.parseDouble(F.evaln(Parser.parse((String) list.get(i + offset), Parser.Mode.Gtr2Expr)).toString());
          }
        }

        Arrays.sort(coll);

        // NOTE: start is inclusive, end is exclusive
        int start = firstPart ? 0 : Double.valueOf(Math.floor(length / 2d)).intValue();
        int end = firstPart ? Double.valueOf(Math.ceil(length / 2d)).intValue() : length;

        return Arrays.copyOfRange(coll, start, end);
      }
    } catch (NumberFormatException | ConversionException | SyntaxError t) {
      return null;
    }
  }

  /**
   * Median of the lower half: for 1,2,3,4,5 the half is 1,2,3, giving 2, and the third quartile
   * likewise gives 4 from 3,4,5; an empty list gives the half {0} and so 0.
   */
  public static <T> Double getFirstQuantile(List<T> list) {
    final double[] firstPart = getSortedPartial(list, true);
    // NOTE: workaround if first part is null but not empty
    return firstPart == null ? Double.NaN : getMedian(F.List(firstPart));
  }

  public static <T> Double getThirdQuantile(List<T> list) {
    final double[] thirdPart = getSortedPartial(list, false);
    // NOTE: workaround if third part is null but not empty
    return thirdPart == null ? Double.NaN : getMedian(F.List(thirdPart));
  }


  public static Double getStandardDeviation(IAST ast) {
    // The function symbol is looked up by the simple name of the StDevSamp class rather than taken
    // from F.
    return ast.size() == 1 ? 0. : Double.valueOf(EVALUATOR.evaluate(new AST(F.predefinedSymbol(StDevSamp.class.getSimpleName()), ast)));
  }

  public static Double getStandardDeviation(List<String> list) {
    return list.isEmpty() ? 0. : evaluate(new Term(StDevSamp.class.getSimpleName() + "(" + listToListString(list) + ")"));
  }


  private static Double evaluate(Term term) {
    // The term's result is evaluated numerically; only an INumber is read, by its real part, and
    // anything else yields 0.
    IExpr expr = F.evaln(term.calculateTermImmediately(false, true));
    return isNumberExpression(expr) ? getNumberFromExpression(expr) : 0d;
  }

  public static IAST listToIAST(List<String> list) {
    final IExpr expr = Parser.parse(listToListString(list), Parser.Mode.Gtr2Expr);
    // A parse result that is not a list collapses to an empty List.
    return expr.isList() ? (IAST)expr : F.List();
  }

  private static String listToListString(List<String> list) {
    StringBuilder s = new StringBuilder("{");
    boolean firstIteration = true;
    for(String e : list) {
      // Entries must be non-null since trim is called; blank ones are skipped before the comma
      // flag changes, so "1", " ", "2" gives "{1,2}" without stray commas.
      if (e.trim().equals("")) continue;
      if (firstIteration) firstIteration = false;
      else s.append(",");
      s.append(e);
    }
    return s.append("}").toString();
  }

  private static boolean isNumberExpression(IExpr expr) { return expr instanceof INumber; }

  private static Double getNumberFromExpression(IExpr expr) { return ((INumber)expr).getRe().doubleValue(); }

}
