/*
 * Parses by recursive descent. Each parseX method handles one binding level and calls the next
 * tighter one, from parseAssign down to parsePrimary, and builds FunctionNodes named after engine
 * heads. Subtraction and division get no heads of their own: a - b becomes Plus[a, Times[-1, b]]
 * or Plus[a, -n] for a number, and a / b becomes Times[a, Power[b, -1]]. Input, position and
 * bracket depth are fields that parse resets, so an instance parses one input at a time.
 */
package de.quariria.gtr.math.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.matheclipse.parser.client.SyntaxError;
import org.matheclipse.parser.client.ast.ASTNode;

/**
 * Parses the calculator's input text into a syntax tree. Calls are written name(args) or
 * name[args], lists {a,b}; operators by binding: = (an assignment at the top, an equation inside
 * brackets), ->, ||, &&, == != < <= > >=, + -, * / and juxtaposition (2x, 3(x+1)), unary -, ^,
 * postfix ! % °. GTRAST2Expr turns the tree into an expression.
 */
public class MathParser {

    /** A node of this parser's tree. */
    public abstract static class Node extends ASTNode {
    }

    /** A call, also of an operator: name[args]. */
    public static final class FunctionNode extends Node {
        public final String name;
        public final List<Node> args;

        /**
         * The list is kept as passed; every caller builds a fresh one.
         */
        FunctionNode(String name, List<Node> args) {
            this.name = name;
            this.args = args;
        }

        @Override
        public String toString() {
            // Prints the name followed by the list's own format, for example Plus[x, 1].
            return name + args;
        }
    }

    /** A name. */
    public static final class SymbolNode extends Node {
        public final String name;

        SymbolNode(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /** A number as written: an integer, or a decimal when it holds '.' or an exponent. */
    public static final class NumberNode extends Node {
        public final String text;
        public final boolean decimal;

        NumberNode(String text, boolean decimal) {
            this.text = text;
            this.decimal = decimal;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /** A quoted text. */
    public static final class StringNode extends Node {
        public final String text;

        StringNode(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return '"' + text + '"';
        }
    }

    /**
     * depth counts the open brackets around pos; parseAssign uses it to tell a top-level Set from
     * an Equal inside brackets.
     */
    private String text;
    private int pos;
    private int depth;

    /**
     * Any text left over after one full expression is an error; for example, "2)" fails at the
     * ')'.
     */
    public ASTNode parse(String input) {
        text = input;
        pos = 0;
        depth = 0;
        Node node = parseAssign();
        skipSpace();
        if (pos < text.length()) {
            throw error("unexpected '" + text.charAt(pos) + "'");
        }
        return node;
    }

    private SyntaxError error(String message) {
        // pos is the position reached when the error was made, which locates it in the quoted
        // input.
        return new SyntaxError(message + " at " + pos + " in \"" + text + "\"");
    }

    private void skipSpace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    /**
     * Skips whitespace first, so operators may have spaces around them; only that whitespace is
     * consumed.
     */
    private boolean peek(String op) {
        skipSpace();
        return text.startsWith(op, pos);
    }

    private boolean accept(String op) {
        if (peek(op)) {
            pos += op.length();
            return true;
        }
        return false;
    }

    private static FunctionNode call(String name, Node... args) {
        List<Node> list = new ArrayList<>();
        Collections.addAll(list, args);
        return new FunctionNode(name, list);
    }

    /**
     * The right side recurses into parseAssign, so a = b = c nests as Set[a, Set[b, c]].
     */
    private Node parseAssign() {
        Node left = parseRule();
        if (peek("=") && !peek("==")) {
            // peek has already skipped the spaces, so this steps over exactly the '='.
            pos++;
            Node right = parseAssign();
            return call(depth == 0 ? "Set" : "Equal", left, right);
        }
        return left;
    }

    private Node parseRule() {
        Node left = parseOr();
        // Only one arrow is read; in a -> b -> c the second arrow is left over and becomes a
        // syntax error.
        if (accept("->")) {
            return call("Rule", left, parseOr());
        }
        return left;
    }

    private Node parseOr() {
        Node left = parseAnd();
        while (accept("||")) {
            left = call("Or", left, parseAnd());
        }
        return left;
    }

    private Node parseAnd() {
        Node left = parseRelation();
        while (accept("&&")) {
            left = call("And", left, parseRelation());
        }
        return left;
    }

    private Node parseRelation() {
        Node left = parseSum();
        // <= and >= are tried before < and > so that they aren't read as < followed by =; only one
        // relation is read, so a < b < c is rejected.
        String[][] ops = {{"==", "Equal"}, {"!=", "Unequal"}, {"<=", "LessEqual"}, {">=", "GreaterEqual"},
                {"<", "Less"}, {">", "Greater"}};
        for (String[] op : ops) {
            if (accept(op[0])) {
                return call(op[1], left, parseSum());
            }
        }
        return left;
    }

    private Node parseSum() {
        Node left = parseProduct();
        while (true) {
            // Stops at -> so its minus isn't taken as subtraction; parseRule consumes the arrow.
            if (peek("->")) {
                return left;
            }
            if (accept("+")) {
                left = call("Plus", left, parseProduct());
            } else if (accept("-")) {
                left = call("Plus", left, negate(parseProduct()));
            } else {
                return left;
            }
        }
    }

    private static Node negate(Node node) {
        // A number takes the sign itself, so 2 - 3 becomes Plus[2, -3]. A number that is already
        // negative, as in --3, is wrapped in Times[-1, -3] instead of becoming "--3".
        if (node instanceof NumberNode && !((NumberNode) node).text.startsWith("-")) {
            return new NumberNode("-" + ((NumberNode) node).text, ((NumberNode) node).decimal);
        }
        return call("Times", new NumberNode("-1", false), node);
    }

    private Node parseProduct() {
        Node left = parseUnary();
        while (true) {
            if (accept("*")) {
                left = call("Times", left, parseUnary());
            } else if (accept("/")) {
                // Left-associative: 8/2/2 becomes Times[Times[8, Power[2, -1]], Power[2, -1]].
                left = call("Times", left, call("Power", parseUnary(), new NumberNode("-1", false)));
            } else if (startsPrimary()) {
                // Juxtaposition binds at power level: 2x^2 is Times[2, Power[x, 2]]. Because
                // parsePower is called and not parseUnary, "2 -x" is still a subtraction.
                left = call("Times", left, parsePower());
            } else {
                return left;
            }
        }
    }

    /**
     * Spaces are skipped, so "2 3" also multiplies; the '.' case lets 2.5 .5 multiply as well.
     */
    private boolean startsPrimary() {
        skipSpace();
        if (pos >= text.length()) {
            return false;
        }
        char c = text.charAt(pos);
        return Character.isLetterOrDigit(c) || c == '(' || c == '{' || c == '.' || c == 'π' || c == '∞';
    }

    private Node parseUnary() {
        // Unary minus binds looser than ^, so -x^2 becomes Times[-1, Power[x, 2]].
        if (accept("-")) {
            return negate(parseUnary());
        }
        if (accept("+")) {
            return parseUnary();
        }
        return parsePower();
    }

    private Node parsePower() {
        Node base = parsePostfix();
        if (accept("^")) {
            // The exponent goes through parseUnary, so it may be signed (2^-1) and chains to the
            // right: 2^3^2 is 2^(3^2).
            return call("Power", base, parseUnary());
        }
        return base;
    }

    private Node parsePostfix() {
        Node node = parsePrimary();
        while (true) {
            // "!=" is left for parseRelation; repeated postfixes nest, so 3!! becomes
            // Factorial[Factorial[3]].
            if (peek("!") && !peek("!=")) {
                pos++;
                node = call("Factorial", node);
            } else if (accept("%")) {
                node = call("Percent", node);
            } else if (accept("°")) {
                node = call("DegreeFunction", node);
            } else {
                return node;
            }
        }
    }

    /**
     * Raising depth makes '=' inside arguments an Equal. An immediate close bracket gives no
     * arguments, as in f() or {}. If an error is thrown, depth stays raised until parse resets it.
     */
    private List<Node> parseArguments(String close) {
        List<Node> args = new ArrayList<>();
        depth++;
        if (!accept(close)) {
            do {
                args.add(parseAssign());
            } while (accept(","));
            if (!accept(close)) {
                throw error("'" + close + "' expected");
            }
        }
        depth--;
        return args;
    }

    private Node parsePrimary() {
        skipSpace();
        if (pos >= text.length()) {
            throw error("unexpected end");
        }
        char c = text.charAt(pos);
        if (c == '(') {
            pos++;
            // Parentheses make no node of their own; they only raise depth, so (a = b) becomes
            // Equal.
            depth++;
            Node inner = parseAssign();
            depth--;
            if (!accept(")")) {
                throw error("')' expected");
            }
            return inner;
        }
        if (c == '{') {
            pos++;
            return new FunctionNode("List", parseArguments("}"));
        }
        if (c == '"') {
            // There are no escapes: the text runs to the next quote.
            int end = text.indexOf('"', pos + 1);
            if (end < 0) {
                throw error("'\"' expected");
            }
            String s = text.substring(pos + 1, end);
            pos = end + 1;
            return new StringNode(s);
        }
        if (c == 'π') {
            pos++;
            return new SymbolNode("Pi");
        }
        if (c == '∞') {
            pos++;
            return new SymbolNode("Infinity");
        }
        if (Character.isDigit(c) || c == '.') {
            return parseNumber();
        }
        // After the first character, digits, $, ' and _ also belong to the name, so f'(x) calls
        // f'. The bracket must follow with no space: "f (x)" is the symbol f times x.
        if (Character.isLetter(c) || c == '$') {
            int start = pos;
            while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos))
                    || text.charAt(pos) == '$' || text.charAt(pos) == '\'' || text.charAt(pos) == '_')) {
                pos++;
            }
            String name = text.substring(start, pos);
            if (pos < text.length() && text.charAt(pos) == '(') {
                pos++;
                return new FunctionNode(name, parseArguments(")"));
            }
            if (pos < text.length() && text.charAt(pos) == '[') {
                pos++;
                return new FunctionNode(name, parseArguments("]"));
            }
            return new SymbolNode(name);
        }
        throw error("unexpected '" + c + "'");
    }

    /**
     * Reads digits, an optional '.' with more digits, and an optional exponent, so ".5" and "1."
     * are both decimals.
     */
    private Node parseNumber() {
        int start = pos;
        boolean decimal = false;
        while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
            pos++;
        }
        if (pos < text.length() && text.charAt(pos) == '.') {
            decimal = true;
            pos++;
            while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
                pos++;
            }
        }
        // An exponent only where E is followed by digits, so 2E stays 2*E.
        if (pos + 1 < text.length() && (text.charAt(pos) == 'E' || text.charAt(pos) == 'e')) {
            int p = pos + 1;
            if (p < text.length() && (text.charAt(p) == '+' || text.charAt(p) == '-')) {
                p++;
            }
            // If no digit follows, pos stays at the E, so 2e+x parses as Plus[Times[2, e], x].
            if (p < text.length() && Character.isDigit(text.charAt(p))) {
                while (p < text.length() && Character.isDigit(text.charAt(p))) {
                    p++;
                }
                pos = p;
                decimal = true;
            }
        }
        String number = text.substring(start, pos);
        // Only a lone "." is rejected; "." followed by digits is a number.
        if (".".equals(number)) {
            throw error("number expected");
        }
        return new NumberNode(number, decimal);
    }
}
