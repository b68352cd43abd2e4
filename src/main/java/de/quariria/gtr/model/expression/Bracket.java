/*
 * Holds one bracket group's span: the index of its opening bracket and the index just past its
 * close.
 */
package de.quariria.gtr.model.expression;

class Bracket {

    final ExpressionParser owner;

    int mStart;
    int mEnd;

    Bracket(ExpressionParser pExpressionParser, final int pStart, final int pEnd) {
        owner = pExpressionParser;
        mStart = pStart;
        mEnd = pEnd;
    }

}
