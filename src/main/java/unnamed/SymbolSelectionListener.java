/*
 * Callbacks for a reset, a chosen symbol, a clear request and a changed drawing listener.
 */
package unnamed;

import org.matheclipse.core.interfaces.ISymbol;

public interface SymbolSelectionListener {
	void onReset();

	void onSymbolSelected(final ISymbol symbol);

	void onClearRequested();

	void onSelectionChanged(final DrawingListener listener);
}
