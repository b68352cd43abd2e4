// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.convert;

import java.math.BigInteger;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.ISymbol;
import org.matheclipse.parser.client.ast.ASTNode;

import symja3.org.matheclipse.parser.client.ast.FloatNode;
import symja3.org.matheclipse.parser.client.ast.FractionNode;
import symja3.org.matheclipse.parser.client.ast.FunctionNode;
import symja3.org.matheclipse.parser.client.ast.IntegerNode;
import symja3.org.matheclipse.parser.client.ast.PatternNode;
import symja3.org.matheclipse.parser.client.ast.StringNode;
import symja3.org.matheclipse.parser.client.ast.SymbolNode;

/** Parse tree -&gt; expression; names are resolved lower-case through the two name maps. */
public class AST2Expr {
	/** Lower-case name -> canonical name: Symja 3.0.0's built-ins, plus what the program adds. */
	public static final Map<String, String> PREDEFINED_SYMBOLS_MAP = new ConcurrentHashMap<>(Symja3.builtinNames());

	static {
		PREDEFINED_SYMBOLS_MAP.putIfAbsent("i", "I");
		PREDEFINED_SYMBOLS_MAP.putIfAbsent("e", "E");
	}

	/**
	 * The lowercase flag is ignored in this stub, so names are always resolved lower-case through
	 * the two name maps, unlike the library's AST2Expr, whose flag chooses whether symbol names
	 * are matched case-insensitively.
	 */
	public AST2Expr(boolean lowercase) {
	}

	public IExpr convert(ASTNode node) {
		return convertNode(node.node());
	}

	/** The symbol a name in the input stands for. */
	protected ISymbol symbol(String name) {
		String key = name.toLowerCase(Locale.US);
		ISymbol s = F.PREDEFINED_SYMBOLS_MAP.get(key);
		if (s != null) return s;
		String canonical = PREDEFINED_SYMBOLS_MAP.get(key);
		return F.$s(canonical != null ? canonical : name);
	}

	private IExpr convertNode(symja3.org.matheclipse.parser.client.ast.ASTNode n) {
		if (n instanceof FunctionNode) {
			FunctionNode f = (FunctionNode) n;
			if (f.get(0) instanceof SymbolNode && f.get(0).getString().equals("Slot") && f.size() == 2
					&& "1".equals(f.get(1).getString())) {
				return F.Slot1;
			}
			IAST a = new AST(convertNode(f.get(0)));
			for (int i = 1; i < f.size(); i++) a.add(convertNode(f.get(i)));
			return a;
		}
		if (n instanceof SymbolNode) return symbol(n.getString());
		if (n instanceof IntegerNode) {
			IntegerNode i = (IntegerNode) n;
			return F.integer(new BigInteger(i.toString(), i.getNumberFormat()));
		}
		if (n instanceof FractionNode) {
			FractionNode fr = (FractionNode) n;
			IntegerNode num = fr.getNumerator(), den = fr.getDenominator();
			BigInteger p = new BigInteger(num.toString(), num.getNumberFormat());
			BigInteger q = new BigInteger(den.toString(), den.getNumberFormat());
			return F.fraction(fr.isSign() ? p.negate() : p, q);
		}
		if (n instanceof FloatNode) return F.num(Double.parseDouble(n.toString().replace("*^", "E")));
		if (n instanceof StringNode) return F.stringx(n.getString());
		if (n instanceof PatternNode) {
			PatternNode p = (PatternNode) n;
			IAST blank = new AST(F.$s("Blank"));
			if (p.getConstraint() != null) blank.add(convertNode(p.getConstraint()));
			return p.getSymbol() == null ? blank : new AST(F.$s("Pattern"), symbol(p.getSymbol().getString()), blank);
		}
		throw new ConversionException("cannot convert " + n);
	}
}
