/*
 * Plain int constants from 1 to 5 for the category stored in CalcToken.kind.
 */
package unnamed;

public final class TokenKind
{
	public static final int KEY = 1;
	public static final int OPERATOR = 2;
	public static final int FUNCTION = 3;
	public static final int CONSTANT = 4;
	public static final int LETTER = 5;

	private static final int[] allValues = {KEY, OPERATOR, FUNCTION, CONSTANT, LETTER};

	protected TokenKind() { }
}
