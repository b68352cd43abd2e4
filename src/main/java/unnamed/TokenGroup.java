/*
 * Plain int constants from 1 to 11 that name the categories stored in CalcToken.group, with
 * getValues returning all eleven.
 */
package unnamed;

public final class TokenGroup
{
	public static final int NONE = 1;
	public static final int MATH = 2;
	public static final int LIST = 3;
	public static final int SOLVER = 4;
	public static final int POWER = 5;
	public static final int LOGIC = 6;
	public static final int CALCULUS = 7;
	public static final int TRIG = 8;
	public static final int STATISTICS = 9;
	public static final int VARIABLE = 10;
	public static final int MATRIX = 11;

	private static final int[] allValues = {NONE, MATH, LIST, SOLVER, POWER, LOGIC, CALCULUS, TRIG, STATISTICS, VARIABLE, MATRIX};
	/**
	 * Returns a clone, so callers cannot alter the shared array.
	 */
	public static int[] getValues() { return allValues.clone(); }

	protected TokenGroup() { }
}
