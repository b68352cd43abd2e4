/*
 * EncodedBlob passing constructor bytes upward; each payload request runs a new decode call.
 */
package unnamed;

final class TextResourceTwo extends EncodedBlob {

	TextResourceTwo(byte[] bites) {
		super(bites);
	}

	@Override
	protected final byte[] getPayload() {
		return StringDecoder.decode("");
	}
}
