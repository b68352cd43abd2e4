/*
 * Walks expression trees recursively over heads and arguments to switch angle functions between
 * radians and degrees. Both methods rebuild a node when a child object changed and detect changes
 * by reference, so unchanged subtrees are shared with the input.
 */
package de.quariria.gtr.math.helper;

import java.util.Arrays;
import java.util.List;

import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/**
 * Rewrites angle functions between radians and degrees. Both directions return the very input
 * object when nothing was rewritten.
 */
public final class DegRadConverter {

    /**
     * Names are compared with head.toString(), so a head matches only if it prints exactly as one
     * of these.
     */
    private static final List<String> TRIG = Arrays.asList("Sin", "Cos", "Tan", "Cot");

    private static final List<String> ARC = Arrays.asList("ArcSin", "ArcCos", "ArcTan", "ArcCot");

    private DegRadConverter() {
    }

    /**
     * Sin, Cos, Tan, Cot and their inverses become the degree functions SinDD ... ArcCotDD.
     */
    public static IExpr replaceRadToDeg(IExpr expr) {
        if (!expr.isAST()) {
            return expr;
        }
        IAST ast = (IAST) expr;
        // The head is converted too, for heads that are themselves expressions.
        IExpr head = replaceRadToDeg(ast.head());
        String name = head.toString();
        // A reference check works because the recursion returns the very same object when it
        // rewrote nothing.
        boolean changed = head != ast.head();
        if (TRIG.contains(name) || ARC.contains(name)) {
            // For example, ArcTan becomes the predefined symbol ArcTanDD.
            head = F.predefinedSymbol(name + "DD");
            changed = true;
        }
        IAST result = new AST(head);
        for (int i = 1; i < ast.size(); i++) {
            IExpr arg = replaceRadToDeg(ast.get(i));
            changed |= arg != ast.get(i);
            result.add(arg);
        }
        return changed ? result : expr;
    }

    /**
     * SinDD(x) becomes Sin(x*Pi/180), ArcSinDD(x) becomes 180/Pi*ArcSin(x), and so on.
     */
    public static IExpr replaceDegToRad(IExpr expr) {
        if (!expr.isAST()) {
            return expr;
        }
        IAST ast = (IAST) expr;
        IExpr head = replaceDegToRad(ast.head());
        // Arguments are converted first, so nested calls such as SinDD(ArcSinDD(x)) are rewritten
        // from the inside out.
        boolean changed = head != ast.head();
        IAST args = new AST(head);
        for (int i = 1; i < ast.size(); i++) {
            IExpr arg = replaceDegToRad(ast.get(i));
            changed |= arg != ast.get(i);
            args.add(arg);
        }
        String name = head.toString();
        // Only calls with one argument are rewritten (size counts the head). CosDD(60) becomes
        // Cos(60*Pi*180^-1), and ArcTanDD(1) becomes 180*Pi^-1*ArcTan(1), both unevaluated.
        if (name.endsWith("DD") && args.size() == 2) {
            String radian = name.substring(0, name.length() - 2);
            if (TRIG.contains(radian)) {
                return new AST(F.predefinedSymbol(radian), F.Times(args.arg1(), F.Pi, F.Power(F.integer(180), F.CN1)));
            }
            if (ARC.contains(radian)) {
                return F.Times(F.integer(180), F.Power(F.Pi, F.CN1), new AST(F.predefinedSymbol(radian), args.arg1()));
            }
        }
        // A DD name whose stem isn't one of the listed functions is kept as it is.
        return changed ? args : expr;
    }
}
