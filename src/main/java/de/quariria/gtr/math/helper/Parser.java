/*
 * Turns text into a Symja expression, memoised per text and mode in AppMath.cache. On a miss, four
 * regular expressions rewrite the text, a per-thread MathParser builds an ASTNode, and a
 * per-thread converter picked by mode turns it into an expression. DegRad mode then applies
 * DegRadConverter before the result is stored. ThreadLocal fields give each thread its own parser
 * and converters.
 */
package de.quariria.gtr.math.helper;

import java.util.regex.Pattern;

import org.matheclipse.core.convert.AST2Expr;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.parser.client.ast.ASTNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AppMath;

public class Parser {

    private static final Logger LOG = LoggerFactory.getLogger(Parser.class);

    private static final transient ThreadLocal<MathParser> PARSER = new ThreadLocal<MathParser>() {

        @Override
        public final MathParser initialValue() {
            return new MathParser();
        }
    };

    private static final transient ThreadLocal<GTRAST2Expr> GtrAst2Expr = new ThreadLocal<GTRAST2Expr>() {

        @Override
        public final GTRAST2Expr initialValue() {
            return new GTRAST2Expr();
        }
    };

    private static final transient ThreadLocal<AST2Expr> AST2Expr = new ThreadLocal<AST2Expr>() {

        @Override
        public final AST2Expr initialValue() {
            return new AST2Expr(true);
        }
    };

    /**
     * The variable needs a preceding non-letter, so 2x( becomes 2x*( but an x( at the very start
     * is left alone.
     */
    private static final Pattern MULT_PATTERN =             Pattern.compile("([^a-zA-Z][wxyzWXYZ])\\(");
    /**
     * 5.999999999999 becomes (5+1); nine 9s, or a trailing digit after the 9s, prevents a match.
     */
    private static final Pattern STRANGE_NUMBER =           Pattern.compile("([0-9]+)\\.[9]{10,}\\b");
    private static final Pattern BRACKET_STRIP =            Pattern.compile("<([a-zA-Z]+)>");
    private static final Pattern E_REPLACE =                Pattern.compile("2.71828182845[0-9]+");

    public static IExpr parse(Object string, Mode mode) {
        if (string == null) {
            throw new IllegalArgumentException("Object may not be null");
        }

        String txt = string instanceof String ? (String) string : string.toString();

        // The key is the raw text before preprocessing; a hit skips everything below.
        IExpr value = AppMath.cache.getParseResult(txt, mode);


        if (value == null) {
            //replace 123x(1+x) to 123x*(1+x)
            String preprocString = MULT_PATTERN.matcher(txt).replaceAll("$1*(");
            //replace numbers like 2.9999999999 to (2+1)
            String strangeNumStrip = STRANGE_NUMBER.matcher(preprocString).replaceAll("($1+1)");
            //replace <abc> to abc
            String bracketStripped = BRACKET_STRIP.matcher(strangeNumStrip).replaceAll("$1");
            //replace 2.718281828459045 to E
            String eReplace = E_REPLACE.matcher(bracketStripped).replaceAll("E");

            //parse the received string and return the root node of AST
            ASTNode parse = PARSER.get().parse(eReplace);

            //convert AST to IExpr structure
            switch (mode) {
                case Ast2Expr:
                    value = AST2Expr.get().convert(parse);
                    break;
                // DegRad has no case of its own, so it converts like Gtr2Expr before the angle
                // step.
                case Gtr2Expr:
                default:
                    value = GtrAst2Expr.get().convert(parse);
                    break;
            }

            if (mode == Mode.DegRad) {
                // Only the ordinal is read: 0 runs replaceRadToDeg then replaceDegToRad, 1 runs
                // only replaceDegToRad, and others change nothing.
                switch (AppMath.instance.functionManager.getAngleMode().ordinal()) {
                    case 0:
                        value = DegRadConverter.replaceRadToDeg(value);
                        value = DegRadConverter.replaceDegToRad(value);
                        break;
                    case 1:
                        value = DegRadConverter.replaceDegToRad(value);
                        break;
                    default:
                        break;
                }
            }
            // The caller receives whatever putParseResult returns.
            value = AppMath.cache.putParseResult(txt, value, mode);
        }
        return value;
    }

    public static enum Mode {
        Gtr2Expr,
        Ast2Expr,
        DegRad
    }
}
