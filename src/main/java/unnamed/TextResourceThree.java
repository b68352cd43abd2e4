/*
 * EncodedBlob that hands its bytes to the superclass and decodes its payload per call.
 */
package unnamed;

final class TextResourceThree extends EncodedBlob {

	TextResourceThree(byte[] bits) {
		super(bits);
	}

	@Override
	protected final byte[] getPayload() {
		return StringDecoder.decode("");
	}

}
