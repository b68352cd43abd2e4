/*
 * Turns a formula string into a tree of ExpressionPart nodes. parse hands the text to parseString,
 * which uses normalize, findBrackets and findMatchingBracket to cut it into chunks, each ending
 * right after a top-level bracket group. A chunk with a bracket goes to parseFunctionString, which
 * separates leading operator text, a function name and argument text. The argument text is split
 * at top-level commas and each piece is parsed again through parseString. Bracket-free text is cut
 * into tokens by parseOperatorString, and empty or "$" arguments become PlaceholderParts that
 * record their function and argument index.
 */
package de.quariria.gtr.model.expression;

import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CharClassifier;
import unnamed.InputController;
import unnamed.RegexUtils;

public class ExpressionParser {

    private static final Logger LOG = LoggerFactory.getLogger(ExpressionParser.class);

    /**
     * Suffix names come from InputController and are joined by RegexUtils.toAlternation; they are
     * read once when the class is initialized, unlike the function names in parseOperatorString,
     * which are read on each '<'.
     */
    private static final String CUSTOM_FUNCTIONS = RegexUtils.toAlternation(InputController.getSuffixNames());

    /**
     * Group 1 is leading text without an opening square bracket, group 2 a listed suffix name and
     * group 3 the argument text. The closing bracket is optional, so an unclosed chunk still
     * matches, with its arguments running to the end; the next pattern does the same for round
     * brackets.
     */
    private static final Pattern PATTER_FUNCTION_ONE = Pattern.compile("^([^\\[]*?)(" + CUSTOM_FUNCTIONS + ")\\[(.*?)\\]?$", Pattern.CASE_INSENSITIVE);
    private static final Pattern PATTER_FUNCTION_TWO = Pattern.compile("^([^\\(]*?)(" + CUSTOM_FUNCTIONS + ")\\((.*?)\\)?$", Pattern.CASE_INSENSITIVE);
    /**
     * Fallback for any name of letters followed by digits or primes. Group 3 is that suffix, so
     * the arguments are group 4: "2*f'(x)" with the round form gives "2*", "f'", "'", "x".
     */
    private static final Pattern PATTER_FUNCTION_THREE = Pattern.compile("^([^\\[]*?)([a-zA-Z]+([0-9']*)?)\\[(.*?)\\]?$", Pattern.CASE_INSENSITIVE);
    private static final Pattern PATTER_FUNCTION_FOUR = Pattern.compile("^([^\\(]*?)([a-zA-Z]+([0-9']*)?)\\((.*?)\\)?$", Pattern.CASE_INSENSITIVE);
    private static final Pattern LETTERPATTERN = Pattern.compile("^[a-zA-Z\\p{L}]+([0-9]*)?");

    /**
     * A run of digits and dots with an optional upper-case E exponent, so "3.5E2+x" yields
     * "3.5E2"; a lower-case e is not taken.
     */
    static final Pattern DIGITPATTERN = Pattern.compile("^[0-9\\.]+(E[0-9]+)?");

    /**
     * Removes every whitespace run, so "sin( x )" gives "sin(x)"; parse does not call it.
     */
    public static String validate(final String pText) {
        return pText.replaceAll("\\s+", "");
    }

    /**
     * Lists each top-level bracket group from left to right. Scanning resumes at the end of each
     * group, so nested groups are not listed on their own.
     */
    private List<Bracket> findBrackets(final String pFormula) {
        List<Bracket> brackets = new LinkedList<>();
        int start = 0;
        while (start != -1) {
            int square = pFormula.indexOf("[", start);
            int paren = pFormula.indexOf("(", start);
            // Takes the earlier of the two brackets, or -1 when neither is left, which ends the
            // loop.
            start = square == -1 || paren < square && paren >= 0 ? paren : square;

            if (start >= 0) {
                int end = findMatchingBracket(pFormula, start, pFormula.charAt(start));
                brackets.add(new Bracket(this, start, end));
                // An unclosed group ends at the string length, where indexOf returns -1 and the
                // loop stops.
                start = end;
            }
        }
        return brackets;
    }

    /**
     * Only the given bracket kind is counted, so the other kind does not affect matching. The
     * result is the index just past the match, 7 for "f(a(b))+1" from index 1, or the length if
     * the group never closes.
     */
    private int findMatchingBracket(final String pFormula, int start, final char pOpen) {
        int c = 1;
        int i = start;
        final int close = pOpen == '(' ? ')' : ']';
        while (c > 0) {
            i++;
            if (i == pFormula.length()) {
                return i;
            }
            char charAt = pFormula.charAt(i);
            if (charAt == pOpen) {
                c++;
            } else if (charAt == close) {
                c--;
            }
        }
        return i + 1;
    }

    /**
     * Cuts the formula into chunks that each end right after a top-level bracket group, plus any
     * tail, so "2+sin(x)*cos[y]" gives "2+sin(x)" and "*cos[y]". Joining the chunks gives back the
     * input.
     */
    private List<String> normalize(final String pFormula) {
        List<String> result = new LinkedList<>();
        List<Bracket> brackets = findBrackets(pFormula);
        int x = 0;
        if (brackets.size() > 0) {
            for (Bracket b : brackets) {
                String substring = pFormula.substring(x, b.mEnd);
                result.add(substring);
                x = b.mEnd;
            }
            if (x < pFormula.length()) {
                result.add(pFormula.substring(x, pFormula.length()));
            }
        } else {
            result.add(pFormula);
        }
        return result;
    }

    /**
     * Null or empty input gives an empty StringPart; any other input is parsed at top level with
     * no function name.
     */
    public ExpressionPart parse(String formula) {
        return TextUtils.isEmpty(formula) ? new StringPart("") : parseString(formula, "", 0);
    }

    private ExpressionPart parseString(String pFormula, String functionName, int argumentPos) {
        ExpressionPart part;
        // Empty or "$" text is an unfilled slot, and the PlaceholderPart records which function
        // and argument index it belongs to.
        if (Character.toString('$').equals(pFormula) || TextUtils.isEmpty(pFormula)) {
            part = new PlaceholderPart(functionName, argumentPos);
        } else {
            ListPart parts = new ListPart();
            List<String> bracketParts = normalize(pFormula);
            for (String s : bracketParts) {
                int square = s.indexOf('[');
                int paren = s.indexOf('(');
                // Each chunk goes to the parser for whichever bracket kind appears first in it.
                if (square >= 0 && (paren == -1 || square < paren)) {
                    parts.add(parseFunctionString(s, '['));
                } else if (paren >= 0) {
                    parts.add(parseFunctionString(s, '('));
                } else {
                    parts.add(parseOperatorString(s));
                }
            }
            // A single chunk is returned on its own instead of as a one-element ListPart.
            part = parts.size() == 1 ? parts.get(0) : parts;
        }
        return part;
    }

    /**
     * Listed suffix names are tried before the generic letter-name pattern. The result is always a
     * ListPart, even when it holds one element.
     */
    private ExpressionPart parseFunctionString(String pPart, char pBracket) {
        ListPart lp = new ListPart();
        Pattern pattern = pBracket == '[' ? PATTER_FUNCTION_ONE : PATTER_FUNCTION_TWO;
        Matcher matcher = pattern.matcher(pPart);
        if (matcher.find()) {
            if (!TextUtils.isEmpty(matcher.group(1))) {
                lp.add(parseOperatorString(matcher.group(1)));
            }
            String functionName = matcher.group(2);
            // The arguments are parsed with this name, so empty slots inside them know their
            // function.
            lp.add(new FunctionPart(functionName, parseFunctionArguments(matcher.group(3), functionName, pBracket)));
        } else {
            pattern = pBracket == '[' ? PATTER_FUNCTION_THREE : PATTER_FUNCTION_FOUR;
            matcher = pattern.matcher(pPart);
            if (matcher.find()) {
                if (!TextUtils.isEmpty(matcher.group(1))) {
                    lp.add(parseOperatorString(matcher.group(1)));
                }
                String functionName = matcher.group(2);
                lp.add(new FunctionPart(functionName, parseFunctionArguments(matcher.group(4), functionName, pBracket)));
            } else {
                lp.add(parseOperatorString(pPart));
            }
        }
        // If neither pattern matches, the chunk is read as operator text.
        return lp;
    }

    /**
     * Cuts bracket-free text into tokens from the left, each step taking one token; an empty
     * string yields an empty ListPart. For example, "3.5x2+$" gives "3.5", "x2", "+" and a
     * PlaceholderPart.
     */
    private ExpressionPart parseOperatorString(String pPart) {

        ListPart lp = new ListPart();
        ExpressionPart part = lp;
        while (pPart.length() > 0) {
            char read = pPart.charAt(0);
            if (read == '<') {
                // The function names are fetched on each '<'. A "<name>" with a known name is kept
                // whole; otherwise '<' falls through and becomes a one-character token.
                Pattern pattern = Pattern.compile("^<(" + RegexUtils.toAlternation(InputController.getFunctionNames()) + ")>", Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(pPart);
                if (matcher.find(0)) {
                    lp.add(new StringPart(matcher.group()));
                    pPart = pPart.substring(0 + matcher.group().length());
                    continue;
                }
            }
            if (Character.isDigit(read)) {
                Matcher matcher = DIGITPATTERN.matcher(pPart);
                if (matcher.find(0)) {
                    lp.add(new StringPart(matcher.group()));
                    pPart = pPart.substring(0 + matcher.group().length());
                } else {
                    lp.add(new StringPart(Character.toString(read)));
                    pPart = pPart.substring(1);
                }
            } else if (Character.isLetter(read) || CharClassifier.isUmlaut(read)) {
                // Takes letters, including any Unicode letter, then optional digits, so "ab2c"
                // gives "ab2" and then "c". A character accepted by CharClassifier.isUmlaut but
                // not by the pattern becomes a single token.
                Matcher matcher = LETTERPATTERN.matcher(pPart);
                if (matcher.find(0)) {
                    lp.add(new StringPart(matcher.group()));
                    pPart = pPart.substring(0 + matcher.group().length());
                } else {
                    lp.add(new StringPart(Character.toString(read)));
                    pPart = pPart.substring(1);
                }
            } else if (!isBracket(read)) {
                Pattern pattern = Pattern.compile(String.format("^(%s)", Pattern.quote("+-*/")));
                Matcher matcher = pattern.matcher(pPart);
                if (matcher.find(0)) {
                    lp.add(new StringPart(matcher.group()));
                    pPart = pPart.substring(0 + matcher.group().length());
                } else if (read == '$') {
                    // A bare '$' becomes an unnamed placeholder at position 0.
                    lp.add(new PlaceholderPart("", 0));
                    pPart = pPart.substring(1);
                } else if (read == '#') {
                    lp.add(new MatrixPlaceholderPart());
                    pPart = pPart.substring(1);
                } else {
                    lp.add(new StringPart(Character.toString(read)));
                    pPart = pPart.substring(1);
                }
            } else {
                // Brackets left in operator text, braces included, become one-character tokens.
                lp.add(new StringPart(Character.toString(read)));
                pPart = pPart.substring(1);
            }
        }
        // A single token is returned on its own; otherwise the whole list is returned.
        return lp.size() == 1 ? lp.get(0) : part;
    }

    /**
     * Empty argument text yields no arguments. Otherwise each top-level piece is parsed with its
     * index, so "f(a,,b)" gives a PlaceholderPart for f at index 1.
     */
    private List<ExpressionPart> parseFunctionArguments(final String pFunctionParts, String functionName, final char pBracket) {
        List<ExpressionPart> arguments = new LinkedList<>();
        if (pFunctionParts.length() > 0) {
            List<String> splittedArguments = splitOnRootline(pFunctionParts, pBracket);
            for (int i = 0; i < splittedArguments.size(); i++) {
                arguments.add(parseString(splittedArguments.get(i), functionName, i));
            }
        }
        return arguments;
    }

    /**
     * Splits on commas that are outside any round or square bracket: "a,(b,c),d" with '(' gives
     * ["a", "(b,c)", "d"]. An empty middle argument is kept ("a,,b" gives three parts), but a
     * trailing empty one is dropped ("a," gives ["a"]).
     */
    private List<String> splitOnRootline(final String pParts, final char pOpen) {
        List<String> result = new LinkedList<>();
        StringBuilder sb = new StringBuilder();
        final int length = pParts.length();
        int c = 0;
        for (int i = 0; i < length; i++) {
            final char charAt = pParts.charAt(i);
            if (charAt == ',' && c == 0) {
                result.add(sb.toString());
                sb.setLength(0);
            } else {
                sb.append(charAt);
                if (charAt == '(' || charAt == '[') {
                    c++;
                } else if (charAt == ')' || charAt == ']') {
                    c--;
                }
            }
        }
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
        return result;
    }

    private boolean isBracket(final char pChar) {
        return pChar == '(' || pChar == '[' || pChar == '{' || pChar == ')' || pChar == ']' || pChar == '}';
    }
}
