/*
 * Task posted as a no-op; run ignores the stored purchase listener and does nothing.
 */
package unnamed;

final class EmptyRunnable implements Runnable {

	final PurchaseQueryListener purchaseListener;

	EmptyRunnable(PurchaseQueryListener purchaseListener) {
		this.purchaseListener = purchaseListener;
	}

	@Override
	public final void run() {
		// do nothing
	}

}
