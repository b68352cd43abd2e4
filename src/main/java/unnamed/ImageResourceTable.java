/*
 * Keeps a fixed two-entry StringDecoder array whose entries each wrap decoded bytes.
 */
package unnamed;

final class ImageResourceTable {

	static final StringDecoder[] imageResources = {
			new ImageResourceOne(StringDecoder.decode("")),
			new ImageResourceTwo(StringDecoder.decode("")) };

}
