/*
 * Fills its two-entry StringDecoder array once, inside the class's static initializer.
 */
package unnamed;

final class TextResourceTable {

	static final StringDecoder[] textResources;

	static {
		final TextResourceTwo one = new TextResourceTwo(
				StringDecoder.decode(""));
		final TextResourceThree two = new TextResourceThree(
				StringDecoder.decode(""));
		// Construction order sets the indices: TextResourceTwo is element 0, TextResourceThree
		// element 1.
		textResources = new StringDecoder[] { one, two };
	}

}
