/*
 * Integer constants that choose which of the two probability series to use.
 */
package unnamed;

public final class SeriesKind {
	private static final int[] VALUES;
	public static final int FIRST_SERIES = 1;
	public static final int SECOND_SERIES = 2;

	static {
		VALUES = new int[]{FIRST_SERIES, SECOND_SERIES};
	}

	protected SeriesKind() {
	}
}
