/*
 * Turns a definition expression into a cached list of doubles, or hands a list of two-element rows
 * to PointList. The constructor picks the path: a list of lists only goes through
 * checkDefinitionForPointList and this object is not registered, while any other definition is
 * evaluated at once and then added to the function manager. getValues fills mValues on first use,
 * and setDefinition empties it and refills it. Equality and hashing go by name only.
 */
package de.quariria.gtr.math.function;

import de.quariria.gtr.math.custom.evaluate.GTREvalDouble;
import de.quariria.gtr.math.function.interfaces.IListable;
import de.quariria.gtr.math.function.interfaces.IState;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AppMath;

public class ValueList implements IListable, IState{

	private final static Logger LOG = LoggerFactory.getLogger(ValueList.class);

	private IExpr mName;
	private IExpr mDefinition;
	private List<Double> mValues;
	private boolean mIsActive = false;

	public ValueList(IExpr name, IExpr definition) {
		mName = name;
		mDefinition = definition;
		if (mDefinition.isListOfLists()) {
			checkDefinitionForPointList();
		}
		else {
			try {
				getValues();
				AppMath.instance.functionManager.addValueList(this);
			} catch (Exception e) {
				LOG.error("", e);
			}
		}
	}

	public double getValueForIndex(int index) {
		return getValues().get(index);
	}

	public int size() {
		return getValues().size();
	}

	/**
	 * Lazily builds the values: substitutes workspace definitions into the definition, evaluates
	 * it with evaln, then converts each element to a double.
	 */
	public List<Double> getValues() {
		if (mValues == null) {
			List<Double> values = new LinkedList<>();
			String varName = mName.toString();
			HashSet<IExpr> iEHash = new HashSet<>();
			// The cast requires the evaluated definition to be an AST; anything else throws
			// ClassCastException.
			IAST valueList = (IAST) F.evaln(AppMath.instance.functionManager.substitute(mDefinition, varName,
					iEHash));

			GTREvalDouble gtred = new GTREvalDouble();

			for (IExpr iE : valueList) {

				double d = gtred.evaluate(iE);

				values.add(d);
			}
			mValues = values;
		}
		return mValues;
	}

	private void checkDefinitionForPointList() {

		if (mDefinition.isAST()) {

			boolean isPointList = true;

			if (((IAST) mDefinition).size() > 1) {
				for (int i = 1; i < ((IAST) mDefinition).size(); i++) {
					// An IAST's size counts its head, so 3 means two entries: {1,2} is List[1,2]
					// with size 3.
					if (((IAST) ((IAST) mDefinition).get(i)).size() != 3) {
						isPointList = false;
						break;
					}
				}
			} else {
				// An empty list has size 1 (head only), so nothing is created.
				return;
			}

			if (isPointList) {
				new PointList(mName, mDefinition);
			}
		}
	}

	@Override
	public String toExpressionRep() {

		String expr = "";

		expr += mName.toString();
		expr += " = ";
		expr += mDefinition.toString();

		// Order matters: commas become semicolons first, then dots become commas, so {1.5,2} turns
		// into {1,5;2}.
		expr = expr.replaceAll(",", ";");
		expr = expr.replaceAll("\\.", ",");

		return expr;
	}

	@Override
	public String getName() {
		return mName.toString();
	}

	public void setName(IExpr iEName) {
		this.mName = iEName;
	}

	@Override
	public String getDefinition() {
		return mDefinition.toString();
	}

	public void setDefinition(IExpr definition) {

		mDefinition = definition;

		if (mValues != null) {
			mValues.clear();
		}
		// Recomputes right away so the new definition is evaluated now rather than on the next
		// read.
		mValues = null;
		getValues();

	}

	@Override
	public boolean equals(Object o) {
		// Matches hashCode, which also uses only the name; other types fall back to identity.
		if (o instanceof ValueList) {
			return ((ValueList) o).getName().equals(this.getName());
		} else {
			return super.equals(o);
		}
	}

	@Override
	public int hashCode() {
		return getName().hashCode();
	}

	@Override
	public boolean isActive() {
		return mIsActive;
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public void setVisible(boolean enable) {
	}

	@Override
	public void setActive(boolean enable) {
		mIsActive = enable;
	}

}
