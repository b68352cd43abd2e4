// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.parser.client.ast;

import org.matheclipse.parser.client.SyntaxError;

/** A parse tree (made by Symja 3.0.0's parser, relaxed syntax); AST2Expr turns it into an expression. */
public abstract class ASTNode {
	private final symja3.org.matheclipse.parser.client.ast.ASTNode node;

	protected ASTNode(symja3.org.matheclipse.parser.client.ast.ASTNode node) {
		this.node = node;
	}

	/** A node of another parser: its toString() is its full form (head[args]). */
	protected ASTNode() {
		this(null);
	}

	/** The Symja 3.0.0 node (that of the full form for a node of another parser). */
	public symja3.org.matheclipse.parser.client.ast.ASTNode node() {
		if (node == null) {
			return new symja3.org.matheclipse.parser.client.Parser(true).parse(toString());
		}
		return node;
	}

	/**
	 * Parses input text: f(x) and f[x] calls, {lists}, + - * / ^, =, ==, -&gt;; Java number text such as 1.0E-5 is
	 * read as a number.
	 */
	public static ASTNode parse(String text) {
		String t = text.replaceAll("(?<![A-Za-z_$0-9.])([0-9]+(?:\\.[0-9]*)?|\\.[0-9]+)[eE]([+-]?[0-9]+)(?![A-Za-z0-9_])", "$1*^$2");
		try {
			return new ASTNode(new symja3.org.matheclipse.parser.client.Parser(true).parse(t)) {
			};
		} catch (RuntimeException e) {
			throw new SyntaxError(e.getMessage());
		}
	}

	@Override
	public String toString() {
		return node.toString();
	}
}
