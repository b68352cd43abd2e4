/*
 * Two-entry StringDecoder array whose codec entries each take bytes from a decode call.
 */
package unnamed;

final class SoundResourceTable {

	static final StringDecoder[] soundResources = {
			new FirstCodec(StringDecoder.decode("")),
			new SecondCodec(StringDecoder.decode("")) };
}
