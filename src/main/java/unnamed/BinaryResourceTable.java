/*
 * Holds two StringDecoder entries, each built from the bytes of a decode call.
 */
package unnamed;

final class BinaryResourceTable {

	static final StringDecoder[] binaryResources = {
			new BinaryResourceOne(StringDecoder.decode("")),
			new BinaryResourceTwo(StringDecoder.decode("")) };

}
