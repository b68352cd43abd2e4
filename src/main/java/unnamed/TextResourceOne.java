/*
 * EncodedBlob whose payload getter calls StringDecoder.decode again on each request.
 */
package unnamed;

final class TextResourceOne extends EncodedBlob {

	TextResourceOne(byte[] encoded) {
		super(encoded);
	}

	@Override
	protected final byte[] getPayload() {
		return StringDecoder.decode("");
	}

}
