// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.basic;

public class Config {
	/** Names are matched lower-case (relaxed syntax). */
	public static boolean PARSER_USE_LOWERCASE_SYMBOLS = true;
}
