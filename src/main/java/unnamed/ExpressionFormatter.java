/*
 * Turns math-engine expressions into bracketed formula text, and turns editor input into the form
 * the parser reads. toPlainString first rewrites the tree through convertExpr. That step replaces
 * negative fractions, negative summands and negative exponents with explicit Divide and Subtract
 * nodes, and expands large integers and exponent notation. format then prints the tree as
 * Head[args] text, with <I> for the imaginary unit and constant names in angle brackets.
 * normalizeInput runs an ordered chain of regex replacements that inserts spaces and finally turns
 * the remaining spaces into multiplication signs, and stripAngleBrackets removes the brackets that
 * format adds.
 */
package unnamed;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.custom.function.MatrixTimes;
import de.quariria.gtr.math.helper.MathDataHelper;
import de.quariria.gtr.math.helper.Parser;
import de.quariria.gtr.util.helper.RegExHelper;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.ComplexNum;
import org.matheclipse.core.expression.ComplexSym;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.expression.StringX;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IComplex;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.IFraction;
import org.matheclipse.core.interfaces.INumber;
import org.matheclipse.core.interfaces.ISymbol;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExpressionFormatter {
    /**
     * Integers above 10,000,000 go through the exponent-notation path; values up to and including
     * it stay exact integers.
     */
    static final BigInteger MAX_PLAIN_INTEGER = BigInteger.valueOf((long) Math.pow(10, 7));
    private static final Logger LOG = LoggerFactory.getLogger(ExpressionFormatter.class);

    /**
     * Recursively rewrites one expression and returns the result. Message expressions pass through
     * untouched, and strings are parsed first and then handled like any other value. For function
     * nodes that fall to the generic branch, the arguments are replaced in place inside the given
     * node.
     */
    private static IExpr convertExpr(IExpr iExpr) {
        IExpr value = iExpr;

        if (value instanceof MessageExpression) {
            return value;
        }
        if (value instanceof StringX) {
            LOG.trace("Parse String {}", value);
            // The parsed value falls through to the checks below.
            value = Parser.parse(value, Parser.Mode.Gtr2Expr);
        }

        if (MathDataHelper.isNumInteger(value)) {
            BigInteger numInteger = MathDataHelper.getNumInteger(value);
            // For example, 12345678 exceeds the limit and becomes a double before exponent
            // handling, while 1234567 stays an exact integer.
            if (numInteger.compareTo(MAX_PLAIN_INTEGER) > 0) {
                value = convertExponentString(F.num(numInteger.doubleValue()));
            } else {
                value = F.integer(numInteger);
            }
        } else if (value.isFraction()) {
            IFraction fraction = (IFraction) value;
            // A negative fraction becomes -1 times a positive division; for example, -3/4 gives
            // Times(-1, Divide(3, 4)).
            if (fraction.isNegative()) {
                fraction = (IFraction) fraction.negative();
                value = F.Times(F.CN1, new AST(F.predefinedSymbol("Divide"),
                        convertExpr(fraction.getNumerator()), convertExpr(fraction.getDenominator())));
            } else {
                value = new AST(F.predefinedSymbol("Divide"),
                        convertExpr(fraction.getNumerator()), convertExpr(fraction.getDenominator()));
            }
        } else if (value.isSymbol()) {
            value = (ISymbol) value;
            // A symbol whose text contains a slash is split there and rebuilt as a Divide of the
            // first two parts, each parsed as a string; for example, a/b becomes Divide(a, b).
            if (value.toString().matches(".+/.+")) {
                final String[] tt = value.toString().split("/");
                // is a division
                value = new AST(F.predefinedSymbol("Divide"),
                        convertExpr(F.stringx(tt[0].trim())),
                        convertExpr(F.stringx(tt[1].trim())));
            }
        } else if (value.isAST()) {
            // iterate recursive through AST expressions
            value = (IAST) value;
            // Summands are sorted into positive terms and negated copies of the negative ones, so
            // the sum can be rebuilt as a chain of subtractions.
            if (value.isPlus()) {

                List<IExpr> positive = new ArrayList<>();
                List<IExpr> negative = new ArrayList<>();

                for (IExpr iExpr1 : (IAST) value) {
                    // A product counts as negative when its first factor is a negative number; for
                    // example, -2*y is stored as 2*y.
                    if ((iExpr1.isTimes() || RegexUtils.equalsIgnoreCase(iExpr1.head().toString(),
                            MatrixTimes.class.getSimpleName()))
                            && isNegativeNumber(iExpr1.getAt(1))) {
                        negative.add(convertExpr(iExpr1.negate()));
                    } else if (isNegativeNumber(iExpr1)) {
                        // A fraction is negated through its numerator, so the result is still a
                        // fraction.
                        if (iExpr1.isFraction()) {
                            IFraction iFraction = (IFraction) iExpr1;
                            negative.add(convertExpr(F.fraction(
                                    iFraction.getBigNumerator().negate(), iFraction.getBigDenominator())));
                        } else {
                            negative.add(convertExpr(((INumber) iExpr1).negative()));
                        }
                    } else {
                        positive.add(convertExpr(iExpr1));
                    }
                }

                // A single positive term is used as it is rather than wrapped in a one-argument
                // Plus.
                if (positive.size() == 1) {
                    value = positive.get(0);
                } else {
                    value = F.Plus(positive.toArray(new IExpr[positive.size()]));
                }

                // Subtractions nest to the left: x + (-2*y) + (-3) becomes Subtract(Subtract(x,
                // 2*y), 3), which prints as x-2*y-3.
                for (IExpr iExpr1 : negative) {
                    value = new AST(F.predefinedSymbol("Subtract"), value, iExpr1);
                }

            } else if (value.isTimes()
                    || RegexUtils.equalsIgnoreCase(((IAST) value).head().toString(),
                            MatrixTimes.class.getSimpleName())) {
                value = convertChildren((IAST) value);
            } else if (value.isPower() && hasNegativeExponent((IAST) value)) {
                // x^-1 = 1 / x
                value = divideByPower(F.C1, (IAST) value);
            } else {
                // Any other function node keeps its head, and each argument is converted and
                // written back into the same node.
                for (int i = 1; i < ((IAST) value).size(); i++) {
                    ((IAST) value).set(i, convertExpr(((IAST) value).get(i)));
                }
            }
        } else if (value.toString().matches("^([+-]?[0-9.,]+)E([+-]?[0-9]+)$")) {
            // Numbers whose text is in exponent notation, such as 2.2E-12, are expanded.
            value = convertExponentString(value);
        }

        return value;
    }

    /**
     * Converts a number in exponent notation, e.g. '2,2E-12', into a decimal
     * string or into a product with a power of ten.
     *
     * @param expr an IExpr object
     * @return an IExpr object
     */
    private static IExpr convertExponentString(IExpr expr) {
        // The input comes back unchanged when its text does not match the pattern or a number
        // cannot be parsed.
        IExpr result = expr;
        Pattern pattern = Pattern.compile("^([+-]?[0-9.,]+)E([+-]?[0-9]+)$",
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(expr.toString());
        try {
            if (matcher.find()) {
                String find = matcher.group(1),
                        mul = matcher.group(2);
                // An exponent too large for an int throws here and is caught below.
                int exp = Integer.parseInt(matcher.group(2));
                // A decimal comma is accepted in the mantissa, so 2,2 is read as 2.2.
                double base = Double.parseDouble(find.replaceAll(",", "."));

                // Exponents from -6 to 6 give a plain decimal with 15 fraction digits; for
                // example, 2,5E3 becomes 2500.000000000000000. Larger exponents keep a product of
                // the mantissa and a power of ten; for example, 2,2E-12 becomes 2.200000000000000
                // times 10 to the -12.
                if (Math.abs(exp) < 7) {
                    result.fullFormString();
                    result = F.stringx(String.format(Locale.ENGLISH, "%.15f", (base * Math.pow(10, exp))));
                } else {
                    result.fullFormString();
                    result = F.Times(
                            convertExpr(F.stringx(String.format(Locale.ENGLISH, "%.15f", base))),
                            F.Power(convertExpr(F.num("10")), convertExpr(F.stringx(mul.trim())))
                    );
                }
            }
        } catch (NumberFormatException e) {
            // do not exit
            LOG.error("Exception while conversion", e);
        }
        return result;
    }

    /**
     * Expects a Power node. Only a literal negative number counts as a negative exponent, so a
     * symbolic -n does not.
     */
    private static boolean hasNegativeExponent(IAST expr) {
        return isNegativeNumber(expr.get(2));
    }

    /**
     * Only number objects are checked for sign; symbols and compound expressions return false.
     */
    private static boolean isNegativeNumber(IExpr iExpr) {
        return iExpr.isNumber() && iExpr.isNegative();
    }

    /**
     * Copies a product into a new node with the same head, and the input node is not changed. Each
     * factor that is followed by a power with a negative exponent is merged with it into one
     * division; for example, Times(3, Power(x, -2)) becomes Times(Divide(3, x^2)). All other
     * factors are converted one by one.
     */
    private static IExpr convertChildren(IAST value) {
        IExpr result;

        IAST convertedAST = new AST(value.head());
        for (int i = 1; i < value.size(); i++) {
            IExpr currentElement = value.get(i);

            boolean lastElement = i + 1 >= value.size();
            if (!lastElement && value.get(i + 1).isAST()) {
                IAST nextElement = (IAST) value.get(i + 1);

                if (nextElement.isPower() && hasNegativeExponent(nextElement)) {
                    // one element can be skipped
                    convertedAST.add(divideByPower(currentElement, nextElement));
                    // Skips the power factor, which divideByPower has already consumed.
                    i++;
                    continue;
                }
            }

            convertedAST.add(convertExpr(currentElement));

        }
        result = convertedAST;
        return result;
    }

    /**
     * Builds Divide(numerator, denominator) from a factor and the power that follows it; the cast
     * requires the caller to have checked that the exponent is a number. For -1 the base alone is
     * the denominator. Otherwise the base is raised to the negated real part, so -2.5 becomes 2.5.
     */
    private static IExpr divideByPower(IExpr currentElement, IAST nextElement) {
        INumber exponent = (INumber) nextElement.get(2);
        IExpr power;
        if (MathDataHelper.isNumEqualInteger(exponent, F.CN1.intValue())) {
            // exponent -1: the base alone is the denominator
            power = convertExpr(nextElement.get(1));
        } else {
            power = new AST(F.Power_2, convertExpr(nextElement.get(1)),
                    convertExpr(F.num(exponent.getRe().doubleValue() * -1)));
        }

        return new AST(F.predefinedSymbol("Divide"), convertExpr(currentElement), power);
    }

    /**
     * Creates a plain String, e.g. with <I> for the imaginary unit of complex numbers.
     *
     * @param iExpr an IExpr expression object
     * @return a String expression
     */
    public static String toPlainString(IExpr iExpr) {
        // Conversion comes first, so format sees Divide and Subtract nodes instead of negative
        // terms; a top-level sum is not wrapped in brackets.
        iExpr = convertExpr(iExpr);
        return format(iExpr, false);
    }

    /**
     * Prints an expression as Head[arg,...] text, recursing through the arguments. br asks for
     * sums and differences to be wrapped in BrRo[...], and only the factors of a product pass
     * true; for example, 2*(a+b) prints as 2*BrRo[a+b].
     */
    private static String format(IExpr iExpr, boolean br) {
        if (iExpr.isAST()) {
            IAST ast = (IAST) iExpr;

            // avoid format
            String name = iExpr.head().toString();
            // String and message nodes are printed with their own toString.
            if (RegexUtils.equalsIgnoreCase("StringX", name)
                    || RegexUtils.equalsIgnoreCase("MessageExpression", name)) {
                return iExpr.toString();
            }

            // Creates a symbolic formula string with square brackets
            StringBuilder builder = new StringBuilder();
            if (ast.isTimes() || RegexUtils.equalsIgnoreCase(name, MatrixTimes.class.getSimpleName())) {
                for (int i = 1; i < ast.size(); i++) {
                    if (i > 1) {
                        builder.append("*");
                    }
                    // A -1 factor followed by another factor prints as a minus sign on that
                    // factor; for example, Times(-1, x) gives -x.
                    if (MathDataHelper.isNumInteger(ast.get(i))
                            && MathDataHelper.isNumEqualInteger(ast.get(i), F.CN1.intValue())
                            && i + 1 < ast.size()) {
                        builder.append("-").append(format(ast.get(i + 1), false));
                        i++;
                    } else {
                        builder.append(format(ast.get(i), true));
                    }
                }
            } else if (ast.isPlus()) {
                if (br) {
                    builder.append("BrRo[");
                }
                for (int i = 1; i < ast.size(); i++) {
                    final String s = format(ast.get(i), false);
                    // A plus sign is added only when the next term's text does not already start
                    // with a minus, so a+(-b) prints as a-b.
                    if (i > 1 && !s.startsWith("-")) {
                        builder.append("+");
                    }
                    builder.append(s);
                }
                if (br) {
                    builder.append("]");
                }
            } else if (RegexUtils.equalsIgnoreCase(name, "Subtract")) {
                if (br) {
                    builder.append("BrRo[");
                }
                for (int i = 1; i < ast.size(); i++) {
                    if (i > 1) {
                        builder.append("-");
                    }
                    builder.append(format(ast.get(i), false));
                }
                if (br) {
                    builder.append("]");
                }
            } else {
                // A division by the integer 1 collapses to its numerator.
                if (RegexUtils.equalsIgnoreCase(name, "Divide")
                        && MathDataHelper.isNumInteger(ast.get(2))
                        && MathDataHelper.isNumEqualInteger(ast.get(2), F.C1.intValue())) {
                    return format(ast.get(1), false);
                }
                builder.append(ast.head()).append("[");
                for (int i = 1; i < ast.size(); i++) {
                    if (i > 1) {
                        builder.append(",");
                    }
                    builder.append(format(ast.get(i), false));
                }
                builder.append("]");
            }
            return builder.toString();
        }

        String number = iExpr.toString();
        // Symbols that match one of AppMath.instance.primaryNames, ignoring case, are wrapped in
        // angle brackets, which stripAngleBrackets later removes.
        if (iExpr.isSymbol() && Pattern.compile(String.format("%s", RegexUtils.toAlternation(AppMath.instance.primaryNames)),
                Pattern.CASE_INSENSITIVE).matcher(number).matches()) {
            number = String.format("<%s>", iExpr.toString());
        } else if (iExpr.isComplex() || iExpr.isComplexNumeric()) {

            IExpr re, im;
            if (iExpr instanceof ComplexNum) {
                ComplexNum z = (ComplexNum) iExpr;
                re = z.getRe();
                im = z.getIm();
            } else if (iExpr instanceof IComplex) {
                ComplexSym z = (ComplexSym) iExpr;
                re = z.getRe();
                im = z.getIm();
            } else {
                return iExpr.toString();
            }

            // Leaves out a zero real part and an imaginary magnitude of 1; for example, 3-2i
            // prints as 3-2<I> and i alone as <I>.
            StringBuilder buffer = new StringBuilder();
            // (Complex[a, b] || (a + bI))
            if (!re.isZero()) {
                buffer.append(re);
                if (!im.isNegative()) {
                    buffer.append("+");
                }
            }
            if (im.isNegative()) {
                buffer.append("-");
            }
            if (!im.isNumEqualInteger(F.C1) && !im.isNumEqualInteger(F.CN1)) {
                if (im.isNegative()) {
                    buffer.append(im.negate());
                } else {
                    buffer.append(im);
                }
            }

            number = buffer.append("<I>").toString();
        } else if (number.matches("^([+-]?[0-9.,]+)E([+-]?[0-9]+)$")) {
            // Exponent text goes through the same conversion as in convertExpr.
            number = convertExponentString(iExpr).toString();
        } else if (iExpr.isFraction()) {
            IFraction ifract = (IFraction) iExpr;
            // A fraction prints as Divide[numerator, denominator] with a space after the comma.
            number = "Divide[" + String.valueOf(ifract.getBigNumerator()) + ", "
                    + String.valueOf(ifract.getBigDenominator()) + "]";
        } else {
            // Other values use full form with backslash-newline continuations removed.
            number = iExpr.fullFormString().replaceAll("\\\\\\n", "");
        }

        return number;
    }

    /**
     * Formatting the editor string to internally use.
     *
     * @param s a string
     * @return a string
     */
    public static String normalizeInput(String s) {

        // The steps run in a fixed order: placeholder cleanup, space insertion, whitespace
        // collapse, trimming around operators and brackets, and finally every remaining space
        // becomes *. For example, 2x + 3 becomes 2 x + 3, then 2 x+3, then 2*x+3. This first step
        // removes a List[...] that holds only # placeholders, together with its leading comma, so
        // f[a,List[#,#]] becomes f[a].
        s = s.replaceAll(",?List\\[(,?#)*\\]", "");
        // Drops a trailing # argument, so g[x,#] becomes g[x].
        s = s.replaceAll(",?#\\]", "]");

        // pad spaces around constants in angle brackets
        s = RegExHelper.replaceCallback(s, String.format("<(%s)>",
                RegexUtils.toAlternation(AppMath.instance.primaryNames)), Pattern.CASE_INSENSITIVE,
                new PadSpaceCallback());

        // pad a space after a numeric character followed by a letter
        s = RegExHelper.replaceCallback(s, "([0-9\\.])([a-zA-Z\\p{L}])",
                Pattern.CASE_INSENSITIVE, new DigitSpaceCallback());
        // pad a space at the beginning of a function call
        s = RegExHelper.replaceCallback(
                s,
                String.format("(%s)[%s]", RegexUtils.toAlternation(AppMath.instance.secondaryNames),
                        Pattern.quote(CharClassifier.openBracketsString())),
                Pattern.CASE_INSENSITIVE, new PrefixSpaceCallback());
        // pad space to beginning of a function call
        s = RegExHelper.replaceCallback(
                s,
                String.format("[a-zA-Z\\p{L}]+([0-9]*)[%s]",
                        Pattern.quote(CharClassifier.openBracketsString())),
                Pattern.CASE_INSENSITIVE, new TermSpaceCallback());

        // Without this collapse, a run of two spaces would later become **.
        s = s.replaceAll("\\s+", " ");
        s = s.replaceAll("^\\s+", "");
        s = s.replaceAll("\\s+$", "");

        // Trim all whitespace around mathematical operators
        s = RegExHelper.replaceCallback(s,
                String.format("\\s*([%s]+)\\s*", Pattern.quote("+-*/,")),
                Pattern.CASE_INSENSITIVE, new OperatorTrimCallback());

        // Quick trim of spaces in front of/behind brackets
        s = RegExHelper.replaceCallback(
                s,
                String.format("(([%s]+)\\s*)|(\\s*([%s]+))",
                        Pattern.quote("(["),
                        Pattern.quote("])")), Pattern.CASE_INSENSITIVE,
                new BracketGroupCallback());
        // remaining spaces become multiplications
        s = s.replaceAll("\\s", "*");
        return s;
    }

    /**
     * Remove the "<" and ">" angle brackets.
     *
     * @param text a String in angle brackets
     * @return a formatted String
     */
    public static String stripAngleBrackets(String text) {
        // Reverses the wrapping done in format: <c> becomes c for a name in primaryNames, and
        // other bracketed text is kept.
        return RegExHelper.replaceCallback(text,
                String.format("<(%s)>", RegexUtils.toAlternation(AppMath.instance.primaryNames)),
                Pattern.CASE_INSENSITIVE, new AngleBracketCallback());
    }

}
