/*
 * Chart exception subtype that can be built with or without a chart error.
 */
package unnamed;

public final class FunctionAdapter extends ChartException {
	public FunctionAdapter(final ChartError error) {
		super(error);
	}

	public FunctionAdapter() {
	}
}
