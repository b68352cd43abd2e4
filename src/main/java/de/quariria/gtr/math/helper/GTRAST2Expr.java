package de.quariria.gtr.math.helper;

import java.math.BigInteger;
import java.util.Locale;

import org.matheclipse.core.convert.AST2Expr;
import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.ISymbol;
import org.matheclipse.parser.client.ast.ASTNode;

/**
 * Turns MathParser's tree into an expression. Names are looked up without case: first in
 * F.PREDEFINED_SYMBOLS_MAP (aliases such as sum1 or times), then in AST2Expr.PREDEFINED_SYMBOLS_MAP
 * (the registered classes); any other name is a symbol of its own. Heads keep the names the app
 * uses (Divide, Subtract, BrRo ...), nothing is rewritten.
 */
public class GTRAST2Expr extends AST2Expr {

    public GTRAST2Expr() {
        super(true);
    }

    @Override
    public IExpr convert(ASTNode node) {
        if (node instanceof MathParser.FunctionNode) {
            MathParser.FunctionNode function = (MathParser.FunctionNode) node;
            IAST ast = new AST(symbol(function.name));
            for (MathParser.Node arg : function.args) {
                ast.add(convert(arg));
            }
            return ast;
        }
        if (node instanceof MathParser.SymbolNode) {
            return symbol(((MathParser.SymbolNode) node).name);
        }
        if (node instanceof MathParser.NumberNode) {
            MathParser.NumberNode number = (MathParser.NumberNode) node;
            return number.decimal ? F.num(number.text) : F.integer(new BigInteger(number.text));
        }
        if (node instanceof MathParser.StringNode) {
            return F.stringx(((MathParser.StringNode) node).text);
        }
        return super.convert(node);
    }

    @Override
    public ISymbol symbol(String name) {
        String lower = name.toLowerCase(Locale.US);
        ISymbol symbol = F.PREDEFINED_SYMBOLS_MAP.get(lower);
        if (symbol != null) {
            return symbol;
        }
        String canonical = AST2Expr.PREDEFINED_SYMBOLS_MAP.get(lower);
        return F.$s(canonical != null ? canonical : name);
    }
}
