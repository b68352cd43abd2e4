/*
 * Holds one result of a function analysis: an x value that is either a Double or a symbolic period
 * string, plus an optional y, and the constructors turn negative zero into 0.0. Numeric results
 * are formatted through the shared FunctionManager number format. Symbolic ones are parsed, have
 * approximate parts rewritten into exact forms by approximatePiExpression, and are rendered as
 * HTML with a trailing integer range. Equality and hashing use only x, and ordering goes through
 * getDouble, which evaluates a period after putting 1 for its integer variable.
 */
package de.quariria.gtr.math.function;

import de.quariria.gtr.math.custom.evaluate.GTREvalDouble;
import de.quariria.gtr.math.custom.function.ApproxRational;
import de.quariria.gtr.math.custom.function.MatrixTimes;
import de.quariria.gtr.math.helper.MathDataHelper;
import de.quariria.gtr.math.helper.Parser;
import de.quariria.gtr.math.helper.Parser.Mode;
import de.quariria.gtr.model.AngleMode;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.expression.FractionSym;
import org.matheclipse.core.expression.IntegerSym;
import org.matheclipse.core.expression.Num;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.INumber;

import unnamed.AppMath;
import unnamed.FunctionManager;

public class AnalyticResult implements Comparable<AnalyticResult> {

  /**
   * Character limit for getSingleShortValue; a leading minus sign is not counted against it.
   */
  private static final int MAX_SHORT_VALUE_LENGTH = 6;

  /**
   * Either a Double or a String period; the methods branch on instanceof Double to pick numeric or
   * symbolic handling.
   */
  private final Object mXValue;
  /**
   * Null when no y is known; getLongValue then prints x only.
   */
  private Double mYValue;
  private boolean mResultHasRange = false;

  /**
   * Konstruktor für ein nicht numerisches Ergebnis
   */
  public AnalyticResult(String period) {
    mXValue = period;
    mYValue = null;
  }

  public AnalyticResult(String period, Double y) {
    mXValue = period;
    // Double.equals compares bit patterns, so this matches only -0.0 and never +0.0; storing 0.0
    // keeps a minus sign out of printed values.
    if (y != null && y.equals(new Double(-0.0))) {
      mYValue = 0.0;
    } else {
      mYValue = y;
    }
  }

  public AnalyticResult(Double mXValue, Double mYValue) {
    if (mXValue != null && mXValue.equals(new Double(-0.0))) {
      this.mXValue = 0.0;
    } else {
      this.mXValue = mXValue;
    }
    if (mYValue != null && mYValue.equals(new Double(-0.0))) {
      this.mYValue = 0.0;
    } else {
      this.mYValue = mYValue;
    }
  }

  public List<DoublePointForFunction> getDoublePoints(double from, double to) {
    return new ArrayList<DoublePointForFunction>();
  }

  public String getShortValue(AngleMode angleMode) {
    // Only a Double x is shortened; a period goes through toString, so its HTML form is returned
    // whole.
    return mXValue instanceof Double
        ? getSingleShortValue(AppMath.instance.functionManager.getNumberFormat().format(mXValue),
            angleMode)
        : this.toString();
  }

  private String getSingleShortValue(String numString, AngleMode angleMode) {
    // Truncates without rounding: "3.14159" keeps six characters as "3.1415", while "-3.14159"
    // keeps seven as "-3.1415".
    String retval = numString.charAt(0) == '-' ? numString
        .substring(0, Math.min(MAX_SHORT_VALUE_LENGTH + /*-*/1, numString.length()))
        : numString.substring(0, Math.min(MAX_SHORT_VALUE_LENGTH, numString.length()));
    return angleMode == AngleMode.DEG ? retval.concat(" °") : retval;
  }

  public String getLongValue(AngleMode angleMode) {
    if (mXValue instanceof Double) {
      if (angleMode == AngleMode.DEG) {
        return mYValue != null
            ? cutValue((Double) mXValue).concat(" °")
            .concat(" | ").concat(cutValue(mYValue)).concat(" °")
            : cutValue((Double) mXValue).concat(" °");
      } else {
        return mYValue != null
            ? cutValue((Double) mXValue).concat(" | " + cutValue(mYValue))
            : cutValue((Double) mXValue);
      }
    } else {
      return this.toString();
    }

  }

  private String cutValue(Double value) {
    String period = value.toString();
    if (value.isNaN()) {
      period = "Not a number";
    } else if (value.isInfinite()) {
      period = "Infinite";
    } else {
      // NaN and infinity get fixed words; any other value is formatted with at most six fraction
      // digits.
      FunctionManager printer = AppMath.instance.functionManager;
      // This changes the format object held by the shared FunctionManager, so the six-digit limit
      // stays in place for later users of that object.
      printer.numberFormat.setMaximumFractionDigits(6);
      period = printer.numberFormat.format(value);
      // Appends an ellipsis when digits past the sixth decimal were dropped: 0.25 gives 250000, an
      // integer, so no ellipsis; 1.0/3 gives 333333.33..., so one is added.
      if (Math.rint(value * Math.pow(10, 6)) != value * Math.pow(10, 6)) {
        period = period.concat("...");
      }
    }
    return period;
  }

  public boolean containsDoubleValue() {
    return mXValue instanceof Double;
  }

  public Double getY() {
    return mYValue;
  }

  public void setY(double y) {
    mYValue = y;
  }

  @Override
  public int hashCode() {
    // Hash and equality use only x, so two results with equal x and different y count as the same,
    // for example in a HashSet.
    return this.mXValue.hashCode();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof AnalyticResult ? ((AnalyticResult) o).mXValue.equals(this.mXValue)
        : super.equals(o);
  }

  public double getDouble() {
    // Puts 1 for each n or N, with any following digits, that is not preceded by a word character,
    // then evaluates: "2*Pi*n" becomes "2*Pi*1", about 6.283, while the n inside "Sin" stays.
    return containsDoubleValue()
        ? ((Double) mXValue).doubleValue()
        : new GTREvalDouble().evaluate(getPeriod().replaceAll("(?<!\\w)[nN][0-9]*", "1"));
  }

  public String getPeriod() {
    // Numeric results report "0"; symbolic ones drop every "PseudoDegree" text before parsing or
    // display.
    return !containsDoubleValue() ? mXValue.toString().replaceAll("PseudoDegree","") : "0";
  }

  public void setHasRange(boolean hasRange) {
    mResultHasRange = hasRange;
  }

  public boolean hasRange() {
    return mResultHasRange;
  }

  @Override
  public int compareTo(AnalyticResult o) {
    // The identical x object compares as 0 directly; otherwise the order follows getDouble().
    return this.mXValue == o.mXValue ? 0 : Double.compare(getDouble(), o.getDouble());
  }

  @Override
  public String toString() {
    if (containsDoubleValue()) {
      IExpr expr = F.num(((Double) mXValue).doubleValue());
      // Integral doubles print without a fraction: 3.0 gives "3", 2.5 gives "2.5".
      if (expr.isNumIntValue()) {
        return "" + Math.round(((Double) mXValue).doubleValue());
      }
      return mXValue.toString();
    } else {
      String period = getSimpleString();
      // The not-a-number marker is returned as is, without degree marks or the k suffix.
      if (!period.equals(AppMath.resultNotANumber)) {
        if (AppMath.instance.functionManager.getAngleMode() == AngleMode.DEG) {
          String modified = "";
          int end = 0;
          // In DEG mode every digit run gets a degree sign, so "2*Pi*n" becomes "2°*Pi*n" before
          // the HTML replacements.
          Matcher matcher = Pattern.compile("\\d+").matcher(period);
          while (matcher.find()) {
            modified = modified
                .concat(period.substring(end, matcher.start()))
                .concat(matcher.group() + "°");
            end = matcher.end();
          }
          period = modified.concat(period.substring(end));
        }
        // Produces HTML entities. For example, "2*Pi*n" becomes "2&middot;&pi;&middot;k;
        // k&isin;Z".
        period = period.replaceAll("[nN]", "k")
            .replaceAll(" ", "")
            .replaceAll("Pi|pi", "&pi;")
            .replaceAll("\\*", "&middot;")
            .concat("; k&isin;Z");
      }
      return period;
    }
  }

  public String getSimpleString() {
    if (getPeriod().equals(AppMath.resultNotANumber)) {
      return this.getPeriod();
    }
    IExpr expression = Parser.parse(getPeriod(), Parser.Mode.Gtr2Expr);
    String period;
    // Whole-number expressions print as plain ints; anything else is rewritten by
    // approximatePiExpression and then evaluated.
    if (expression.isNumIntValue()) {
      period = "" + ((INumber) expression).getRe().toInt();
    } else {
      expression = approximatePiExpression(expression);
      period = F.eval(expression).toString();
    }
    return period;
  }

  /**
   * Ersetzt Näherungswerte in den Teilausdrücken durch exakte Darstellungen mit Pi, Wurzeln
   * oder Brüchen.
   *
   * @param expression Ausdruck
   * @return Ersatz
   */
  private IExpr approximatePiExpression(IExpr expression) {
    // Works in place: replacements are written into the given AST with set, so the caller's
    // expression is changed as well as returned.
    IExpr approximatedPartPeriod = expression;
    if (approximatedPartPeriod.isAST()) {
      for (IExpr part : ((IAST) approximatedPartPeriod)) {
        IExpr pi = F.Pi;
        // Parts that are Pi, print like Pi, or print like its numeric value skip approximation and
        // are set to the Pi symbol in the final else branch.
        if (!part.equals(pi) && !part.toString().equals(pi.toString())
            && !part.toString().equals(F.evaln(pi).toString())) {
          IExpr partPeriod = null;
          if (part instanceof INumber && !(part instanceof IntegerSym) && !part
              .isNumIntValue()) {
            // A number whose square evaluates to an integer k becomes a symbol printed from k to
            // the power 0.5.
            if (!part.isNumIntValue() && F.eval(F.Sqr(part)).isNumIntValue()) {
              partPeriod = F.predefinedSymbol(
                  F.Power(F.integer(((Num) F.eval(F.Sqr(part))).round().toInt()), F.num(0.5))
                      .toString());
            } else if (!part.isNumIntValue() && F.eval(F.Sqrt(part)).isNumIntValue()) {
              partPeriod = F.predefinedSymbol(
                  F.Power(F.integer(((Num) F.eval(F.Sqrt(part))).round().toInt()), F.C2)
                      .toString());
            } else {
              // In a product the number is approximated by ApproxRational with tolerance 1e-8; a
              // result that is not a fraction ends the whole walk and is returned in place of the
              // expression.
              if (isTimesExpression(approximatedPartPeriod)) {
                partPeriod = F.eval(new AST(
                    F.predefinedSymbol(ApproxRational.class.getSimpleName()),
                    part,
                    F.num(1E-8)));
                FractionSym frac = convertToFraction(partPeriod.toString());
                if (frac == null) {
                  return partPeriod;
                }
                // A fraction with denominator 1 is reduced to its integer numerator.
                if (frac.getDenominator().equals(F.C1)) {
                  partPeriod = frac.getNumerator();
                }
              } else if (approximatedPartPeriod.isPlus()) {
                // In a sum the number is divided by Pi first, so 1.5707963... gives 1/2 and is
                // rebuilt as the symbol Pi/2, while 3/4 becomes 3*Pi/4.
                partPeriod = F.eval(new AST(
                    F.predefinedSymbol(ApproxRational.class.getSimpleName()),
                    F.evaln(F.Divide(part, F.Pi)),
                    F.num(1E-8)));
                if (partPeriod != null && partPeriod.isSymbol()) {
                  FractionSym frac = convertToFraction(partPeriod.toString());
                  if (frac != null) {
                    if (frac.getNumerator().equals(F.C1) && !frac.getDenominator().equals(F.C1)) {
                      partPeriod = F.predefinedSymbol("Pi/" +
                          frac.getDenominator().toString());
                    } else if (!frac.getDenominator().equals(F.C1)) {
                      partPeriod = F.predefinedSymbol(
                          F.Times(frac.getNumerator(), F.predefinedSymbol("Pi"))
                              .toString()
                              + "/" +
                              frac.getDenominator().toString());
                    } else {
                      partPeriod = F.predefinedSymbol(
                          F.Times(frac.getNumerator(), F.predefinedSymbol("Pi"))
                              .toString());
                    }
                  }
                }
              }
            }
            // Only a symbol result is written back; any other result leaves the part unchanged.
            if (partPeriod != null && partPeriod.isSymbol()) {
              int index = ((IAST) approximatedPartPeriod).indexOf(part);
              ((IAST) approximatedPartPeriod).set(index, partPeriod);
            }
          } else {
            // Integral numbers are replaced by exact integers and nested ASTs are processed
            // recursively.
            if (MathDataHelper.isNumInteger(part)) {
              ((IAST) approximatedPartPeriod)
                  .set(((IAST) approximatedPartPeriod).indexOf(part),
                      F.integer(MathDataHelper.getNumInteger(part)));
            } else if (part.isAST()) {
              ((IAST) approximatedPartPeriod)
                  .set(((IAST) approximatedPartPeriod).indexOf(part),
                      approximatePiExpression(part));
            }
          }
        } else {
          ((IAST) approximatedPartPeriod)
              .set(((IAST) approximatedPartPeriod).indexOf(part), F.predefinedSymbol("Pi"));
        }
      }
    }
    return approximatedPartPeriod;
  }

  private FractionSym convertToFraction(String fraction) {
    // Returns null for any text that does not parse to a FractionSym.
    IExpr expr = Parser.parse(fraction, Parser.Mode.Gtr2Expr);
    return expr instanceof FractionSym ? (FractionSym) expr : null;
  }

  private boolean isTimesExpression(IExpr expression) {
    // True for ordinary products and for expressions whose head prints as MatrixTimes.
    return (expression.isTimes() || expression.head().toString()
        .equals(MatrixTimes.class.getSimpleName()));
  }
}
