// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.generic;

public interface ITernaryComparator<T> {
	enum COMPARE_RESULT {
		TRUE, FALSE, UNDEFINED
	}
}
