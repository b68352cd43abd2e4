/*
 * Rounds a number, or each entry of a list or of a list of lists, to a given count of decimal
 * places (twelve when the second argument is left out), rounding halves up. evaluate checks the
 * arguments, builds one DecimalFormat for the whole call and hands each entry to roundSingleValue,
 * which substitutes user-defined functions, forces a numeric result and formats it.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.custom.exception.MessageExpression.Type;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.INumber;

import unnamed.AppMath;

public class Round extends AbstractFunctionEvaluator {

	private final int DEFAULT_DIGITS = 12;

	@Override
	public IExpr evaluate(IAST ast) {
		IExpr retVal = null, arg1;
		IAST result;
		// size() counts the head, so only one or two arguments pass.
		if(ast.size() <= 1 || ast.size() >= 4) {
			retVal = MessageExpression.raise(Type.RESULT_EXCEPTION_ARGUMENT_ERROR); 
		}
		else {
			arg1 = ast.arg1();
			int digits = DEFAULT_DIGITS;
			if(ast.size() == 3) {
				try {
					// Accepts an integer or a number with an integer value; anything else throws
					// and is reported as an argument error, as is a negative count.
					digits = getIntegerValueFromExpression(ast.arg2());
					if(digits < 0) {
						return MessageExpression.raise(Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
					}
				}
				catch(Exception e) {
					return MessageExpression.raise(Type.RESULT_EXCEPTION_ARGUMENT_ERROR); 
				}
			}
			// Each '#' allows one optional decimal place, so trailing zeros are dropped: for two
			// digits the pattern is "#.##", 3.14159 becomes "3.14" and 2.5 stays "2.5".
			String formattstring = "#.";
			for (int i = 0; i < digits; i++) {
				formattstring += "#";
			}
			// Setting the dot as separator keeps the formatted text readable as a number by F.num,
			// whatever the default locale.
			DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.GERMAN);
			dfs.setDecimalSeparator('.');
			DecimalFormat df = new DecimalFormat(formattstring,dfs);
			df.setRoundingMode(RoundingMode.HALF_UP);
			if(arg1.isListOfLists()) {
				result  = F.List();
				for (int i = 1; i < ((IAST) arg1).size(); i++) {
					IAST tmp = F.List();
					// Rows and entries start at index 1 because index 0 of an IAST holds its head.
					for (int j = 1; j < ((IAST) (((IAST) arg1).get(i))).size(); j++) {
						tmp.add(roundSingleValue(((IAST)((IAST)arg1).get(i)).get(j), df));
					}
					result.add(tmp);
				}
				retVal = result;
			}
			else if(arg1.isList()) {
				result  = F.List();
				for (int i = 1; i < ((IAST) arg1).size(); i++) {
					result.add(roundSingleValue(((IAST)arg1).get(i), df));
				}
				retVal = result;
			}
			else {
				retVal = roundSingleValue(arg1, df);
			}
		}
		return retVal;
	}

	private IExpr roundSingleValue(IExpr arg1, DecimalFormat df) {
		// Multiplying by 1.0 before evaluating pushes the engine to a numeric value, whose text is
		// parsed as a double, formatted and turned back into a number; text that doesn't parse
		// throws NumberFormatException.
		IExpr retVal = F.num(df.format(Double.valueOf(F.eval(F.Times(F.num(1.0), AppMath.instance.functionManager.substitute(arg1, null, null))).toString()).doubleValue()));
		return retVal;
	}

	private int getIntegerValueFromExpression(IExpr expr) throws Exception {
		if(expr.isInteger() || expr.isNumIntValue()) {
			return ((INumber) expr).getRe().toInt();
		} else throw new Exception("");
	}
}
