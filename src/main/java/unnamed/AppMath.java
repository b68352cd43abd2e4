/*
 * Keeps the calculator's shared state in one live instance plus static fields, and decides whether
 * a symbolic result can be shown as a number. The constructor swaps in a new cache and preference
 * store, clearing the ones held before. It caches three result texts, publishes itself as
 * instance, then loads functions and indexes the tokens. Most static helpers read instance or the
 * cached texts, so a constructor must have run first; formatMessage alone copes with a null
 * instance.
 */
package unnamed;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.util.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.matheclipse.core.expression.F;
import org.matheclipse.core.expression.Num;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

public final class AppMath {
    public final Map<Integer,CalcToken> entriesById = new HashMap<>();
    public final Map<String,CalcToken> entriesByName = new HashMap<>();
    protected final boolean cas;
    public final Set<String> reservedNames;
    public final StatisticLabels messageFormatter;
    public final TermEvaluatorFactory colorScheme;
    public final FunctionManager functionManager;
    public static AppMath instance;
    public static String resultSuccess;
    public static String resultFailed;
    public static String resultNotANumber;
    public static PreferenceStore session;
    public static Cache cache;
    public final String[] primaryNames;
    public final String[] secondaryNames;
    
    AppMath(boolean cas, Cache cache, PreferenceStore session, StatisticLabels messageFormatter, TermEvaluatorFactory colorScheme, Set<String> reservedNames) {
        this.cas = cas;
        // Clears the previous calculator's cache before it is replaced; the first construction
        // skips this because the static field is still null.
        if(AppMath.cache!=null) {
            AppMath.cache.clear();
        }
        AppMath.cache = cache;
        if(AppMath.session!=null) {
            AppMath.session.clear();
        }
        AppMath.session = session;
        this.reservedNames = reservedNames;
        this.messageFormatter = messageFormatter;
        this.colorScheme = colorScheme;
        // These run before instance is reassigned, so the texts are taken directly from this
        // instance's formatter.
        resultSuccess = messageFormatter.getMessage(MessageExpression.Type.RESULT_SUCCESS, new Object[0]);
        resultFailed = messageFormatter.getMessage(MessageExpression.Type.RESULT_FAILED, new Object[0]);
        resultNotANumber = messageFormatter.getMessage(MessageExpression.Type.RESULT_EXCEPTION_NOT_A_NUMBER, new Object[0]);
        // Published before functionManager and the name arrays are assigned, so code reaching
        // instance while functions load sees those fields still null.
        instance = this;
        functionManager = new FunctionManager(session);
        functionManager.loadFromSettings();
        List<String> primaryNames = new ArrayList<>();
        List<String> secondaryNames = new ArrayList<>();
        // Later tokens with an equal code or lowercase name overwrite earlier map entries, and
        // name lookups must lowercase their key to match.
        for(CalcToken token : CalcToken.values()) {
            this.entriesById.put(token.code, token);
            this.entriesByName.put(token.value.toLowerCase(), token);
            // Constants go to primaryNames and functions to secondaryNames, in values() order;
            // tokens of other kinds appear only in the two maps.
            if(token.kind==TokenKind.CONSTANT) {
                primaryNames.add(token.value);
            }
            if(token.kind==TokenKind.FUNCTION) {
                secondaryNames.add(token.value);
            }
        }
        this.primaryNames = primaryNames.toArray(new String[primaryNames.size()]);
        this.secondaryNames = secondaryNames.toArray(new String[secondaryNames.size()]);
    }
    
    public static boolean isCAS() {
        return instance.cas;
    }
    
    public static boolean isCalculable(IExpr term) {
        // In CAS mode only the text "indeterminate", in any case, is rejected; otherwise the full
        // structural check runs.
        return isCAS() ? !term.toString().toLowerCase().equals("indeterminate") : isCalculableExpression(term);
    }
    
    public static boolean isCalculableExpression(IExpr expr) {
        // A compound expression passes only if it is not a DirectedInfinity itself and every
        // element passes recursively, so one infinite leaf anywhere makes the whole tree fail.
        if(expr.isAST()) {
            if(!expr.isDirectedInfinity()) {
                for(IExpr term : (IAST) expr) {
                    // An element of size 1 is a DirectedInfinity head with no arguments, which is
                    // rejected directly.
                    if(term.isAST() && ((IAST) term).size()==1 && term.getAt(0).equals(F.DirectedInfinity)) {
                        return false;
                    }
                    if(!isCalculableExpression(term)) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
        // For atoms, every infinity form is rejected, including a machine Num holding an infinite
        // double.
        if(expr.isDirectedInfinity() || expr.isInfinity() || expr.isNegativeInfinity() || expr instanceof Num && ((Num) expr).isInfinite() || expr.isComplexInfinity()) {
            return false;
        }
        // parity of negative factors in a product; if odd, the negated expression is checked as well
        boolean isDenominator = false;
        if(expr.isAST() && expr.isTimes()) {
            for(IExpr term : (((IAST) expr))) {
                if(term.isNegative()) {
                    isDenominator = !isDenominator;
                }
            }
        }
        if(isDenominator && !isCalculableExpression(F.eval(F.Times(F.CN1, expr)))) {
            return false;
        }
        // Text checks ignore case; resultNotANumber is null until a constructor runs, so this line
        // needs one first.
        if(expr.toString().toLowerCase().equals("indeterminate") || expr.toString().toLowerCase().equals(resultNotANumber.toLowerCase())|| expr.isDirectedInfinity()) {
            return false;
        }
        return true;
    }
    
    public static int getDefaultColor() {
        return instance.colorScheme.getDefaultColor();
    }
    
    public static String formatMessage(MessageExpression.Type type, Object... data) {
        // With no calculator built yet, the message type's own text stands in for the formatted
        // message.
        return instance == null ? type.toString() : instance.messageFormatter.getMessage(type,data);
    }

    @Override
    public final String toString() {
        return "Calculator {\n"+functionManager+"}\n";
    }
}
