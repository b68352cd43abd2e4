/*
 * Builds the calculator's math engine and, on its first run per instance, changes the static
 * symbol maps and derivative rules of the Symja library so the app's custom functions resolve by
 * lowercase name and can be differentiated. Callers set strictMode and the collaborator fields,
 * then call createEngine. That method hands those fields to a new AppMath, updates the
 * lowercase-name map for the predefined and strict-only classes, and runs the guarded one-time
 * setup. Finally it drops its references to the collaborators. Every map and rule list touched
 * here is static library state, so the changes outlive this object and affect any engine in the
 * process.
 */
package unnamed;

import de.quariria.gtr.math.custom.brackets.BrRe;
import de.quariria.gtr.math.custom.brackets.BrRo;
import de.quariria.gtr.math.custom.brackets.BrSw;
import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.custom.function.ApproxRational;
import de.quariria.gtr.math.custom.function.BinomialDistribution;
import de.quariria.gtr.math.custom.function.BinomialDistributionAccumulated;
import de.quariria.gtr.math.custom.function.CSolve;
import de.quariria.gtr.math.custom.function.CZeros;
import de.quariria.gtr.math.custom.function.ComDenom;
import de.quariria.gtr.math.custom.function.ConstructMatrix;
import de.quariria.gtr.math.custom.function.Count;
import de.quariria.gtr.math.custom.function.CountIf;
import de.quariria.gtr.math.custom.function.DegreeFunction;
import de.quariria.gtr.math.custom.function.DegreeToDecimal;
import de.quariria.gtr.math.custom.function.DelVar;
import de.quariria.gtr.math.custom.function.Det;
import de.quariria.gtr.math.custom.function.Divide;
import de.quariria.gtr.math.custom.function.Domain;
import de.quariria.gtr.math.custom.function.DummyFactrl;
import de.quariria.gtr.math.custom.function.EPow;
import de.quariria.gtr.math.custom.function.Erf;
import de.quariria.gtr.math.custom.function.Erfi;
import de.quariria.gtr.math.custom.function.ExpandExtern;
import de.quariria.gtr.math.custom.function.Factor;
import de.quariria.gtr.math.custom.function.FactorComplex;
import de.quariria.gtr.math.custom.function.FactorSimja;
import de.quariria.gtr.math.custom.function.FreqTable;
import de.quariria.gtr.math.custom.function.GCD;
import de.quariria.gtr.math.custom.function.IntDiv;
import de.quariria.gtr.math.custom.function.LinRegBx;
import de.quariria.gtr.math.custom.function.LinRegMx;
import de.quariria.gtr.math.custom.function.LinSolve;
import de.quariria.gtr.math.custom.function.ListToMatrix;
import de.quariria.gtr.math.custom.function.Ln;
import de.quariria.gtr.math.custom.function.Log10;
import de.quariria.gtr.math.custom.function.MatrixTimes;
import de.quariria.gtr.math.custom.function.MatrixToList;
import de.quariria.gtr.math.custom.function.NDeriv;
import de.quariria.gtr.math.custom.function.NPr;
import de.quariria.gtr.math.custom.function.NSolve;
import de.quariria.gtr.math.custom.function.NewMatrix;
import de.quariria.gtr.math.custom.function.NormalDistribution;
import de.quariria.gtr.math.custom.function.NormalDistributionAccumulated;
import de.quariria.gtr.math.custom.function.NormalDistributionInverse;
import de.quariria.gtr.math.custom.function.NormalLine;
import de.quariria.gtr.math.custom.function.NthRoot;
import de.quariria.gtr.math.custom.function.Percent;
import de.quariria.gtr.math.custom.function.Piecewise;
import de.quariria.gtr.math.custom.function.PolyDegree;
import de.quariria.gtr.math.custom.function.PolyGCD;
import de.quariria.gtr.math.custom.function.PolyRoots;
import de.quariria.gtr.math.custom.function.PowerReg;
import de.quariria.gtr.math.custom.function.Product;
import de.quariria.gtr.math.custom.function.PropFrac;
import de.quariria.gtr.math.custom.function.Rand;
import de.quariria.gtr.math.custom.function.RandInt;
import de.quariria.gtr.math.custom.function.RandSamp;
import de.quariria.gtr.math.custom.function.RandomMatrix;
import de.quariria.gtr.math.custom.function.Ref;
import de.quariria.gtr.math.custom.function.Remain;
import de.quariria.gtr.math.custom.function.RowReduce;
import de.quariria.gtr.math.custom.function.SecantLine;
import de.quariria.gtr.math.custom.function.Seq;
import de.quariria.gtr.math.custom.function.SeqGen;
import de.quariria.gtr.math.custom.function.SeqN;
import de.quariria.gtr.math.custom.function.Set;
import de.quariria.gtr.math.custom.function.Simult;
import de.quariria.gtr.math.custom.function.SolveExtern;
import de.quariria.gtr.math.custom.function.SortA;
import de.quariria.gtr.math.custom.function.SortD;
import de.quariria.gtr.math.custom.function.Sqrt;
import de.quariria.gtr.math.custom.function.Square;
import de.quariria.gtr.math.custom.function.StDevPop;
import de.quariria.gtr.math.custom.function.StDevSamp;
import de.quariria.gtr.math.custom.function.Subtract;
import de.quariria.gtr.math.custom.function.Sum;
import de.quariria.gtr.math.custom.function.SumIf;
import de.quariria.gtr.math.custom.function.TangentLine;
import de.quariria.gtr.math.custom.function.Taylorpolynom;
import de.quariria.gtr.math.custom.function.Value;
import de.quariria.gtr.math.custom.function.VarPop;
import de.quariria.gtr.math.custom.function.VarSamp;
import de.quariria.gtr.math.custom.function.Zeros;
import de.quariria.gtr.math.custom.function.angle.ArcCosDD;
import de.quariria.gtr.math.custom.function.angle.ArcCotDD;
import de.quariria.gtr.math.custom.function.angle.ArcSinDD;
import de.quariria.gtr.math.custom.function.angle.ArcTanDD;
import de.quariria.gtr.math.custom.function.angle.CosDD;
import de.quariria.gtr.math.custom.function.angle.Cot;
import de.quariria.gtr.math.custom.function.angle.CotDD;
import de.quariria.gtr.math.custom.function.angle.PseudoDegree;
import de.quariria.gtr.math.custom.function.angle.SinDD;
import de.quariria.gtr.math.custom.function.angle.TanDD;
import de.quariria.gtr.math.custom.symbol.Ans;
import de.quariria.gtr.math.custom.symbol.Ans2;
import de.quariria.gtr.math.custom.symbol.Ans3;
import de.quariria.gtr.math.custom.symbol.Ans4;
import de.quariria.gtr.math.custom.symbol.Ans5;
import de.quariria.gtr.math.custom.symbol.Equal;
import de.quariria.gtr.math.custom.symbol.Greater;
import de.quariria.gtr.math.custom.symbol.GreaterEqual;
import de.quariria.gtr.math.custom.symbol.Less;
import de.quariria.gtr.math.custom.symbol.LessEqual;
import de.quariria.gtr.math.custom.symbol.StatResults;
import de.quariria.gtr.math.custom.symbol.StatValues;
import de.quariria.gtr.math.custom.symbol.Unequal;
import de.quariria.gtr.math.custom.symbol.Xor;
import de.quariria.gtr.math.custom.system.Load;
import de.quariria.gtr.math.custom.system.Save;
import de.quariria.gtr.util.Cache;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.matheclipse.core.convert.AST2Expr;
import org.matheclipse.core.eval.Namespace;
import org.matheclipse.core.eval.SystemNamespace;
import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.reflection.system.Sin;
import org.matheclipse.core.reflection.system.rules.DerivativeRules;

/**
 * An instance acts as a single-use builder: createEngine consumes the collaborator fields and
 * leaves them null.
 */
public final class MathFunctionInitializer {

	// Commands in the following array are registered only in strict mode
	// and removed otherwise.
	private static final Class<?>[] strictOnlyClasses = { CZeros.class,
			FactorComplex.class, CSolve.class, Domain.class, ComDenom.class,
			ExpandExtern.class, FactorSimja.class, PolyGCD.class };

	// Always registered as predefined symbols.
	private static final Class<?>[] predefinedClasses = { Ans.class, Ans2.class,
			Ans3.class, Ans4.class, Ans5.class, Xor.class, Less.class,
			Greater.class, LessEqual.class, GreaterEqual.class, Unequal.class,
			StatResults.class, StatValues.class, SinDD.class, CosDD.class,
			TanDD.class, CotDD.class, ArcSinDD.class, ArcCosDD.class,
			ArcTanDD.class, ArcCotDD.class, PseudoDegree.class, NthRoot.class,
			Square.class, EPow.class, Subtract.class, Percent.class, Set.class,
			Sum.class, SumIf.class, Product.class, PropFrac.class,
			Remain.class, Ln.class, GCD.class, Factor.class,
			MatrixToList.class, ListToMatrix.class, DegreeToDecimal.class,
			PolyRoots.class, NewMatrix.class, RandomMatrix.class,
			ConstructMatrix.class, SortA.class, SortD.class, Count.class,
			CountIf.class, SeqGen.class, SeqN.class, Seq.class,
			ApproxRational.class, FreqTable.class, Log10.class,
			TangentLine.class, NormalLine.class, NPr.class, Rand.class,
			RandInt.class, RandSamp.class, StDevPop.class, StDevSamp.class,
			VarPop.class, VarSamp.class, LinRegBx.class, LinRegMx.class,
			PowerReg.class, Simult.class, NDeriv.class, DelVar.class,
			IntDiv.class, NSolve.class, DegreeFunction.class, Ref.class,
			LinSolve.class, MatrixTimes.class, Det.class, Erf.class,
			Erfi.class, Piecewise.class, BinomialDistribution.class,
			BinomialDistributionAccumulated.class, NormalDistribution.class,
			NormalDistributionAccumulated.class,
			NormalDistributionInverse.class, RowReduce.class,
			SecantLine.class, PolyDegree.class, Taylorpolynom.class,
			DummyFactrl.class, Divide.class, Sqrt.class, SolveExtern.class,
			Zeros.class, BrRo.class, BrRe.class, BrSw.class, Save.class,
			Load.class,
			Value.class, Domain.class, MessageExpression.class,
			MessageExpression.class };

	/**
	 * The five public fields below are handed to AppMath by createEngine; callers may replace any
	 * of them before that call, and createEngine sets all five to null afterwards.
	 */
	public TermEvaluatorFactory evaluatorFactory;
	public Cache resultCache;
	public StatisticLabels stateStore;
	public PreferenceStore expressionHandler;
	public java.util.Set<String> registeredNames;

	/**
	 * Decides on each createEngine call whether the strict-only commands are added to or removed
	 * from the lowercase parser map; it is also passed to AppMath.
	 */
	public boolean strictMode = true;

	/**
	 * Guards the changes to static library maps and rule lists. The flag belongs to this instance
	 * while the state it guards is static, so another initializer runs the whole block again on
	 * its first call.
	 */
	private boolean needsSetup = true;

	/**
	 * Renders a map as one string for diagnostics: each entry becomes "[key; value]" plus a
	 * newline, and List values are expanded element by element. For text "cache" and a map holding
	 * a -> [1, 2] the result is "Map: cache{[a; [1, 2]]\n}"; an empty map gives "Map: cache{
	 * <empty> }". A null map throws NullPointerException at isEmpty.
	 */
	static String describeMap(final String text,
			final Map<?, ?> expressionCache) {
		StringBuilder result = new StringBuilder();
		result.append("Map: ").append(text).append("{");
		if (expressionCache.isEmpty()) {
			result.append(" <empty> ");
		} else {
			for (Map.Entry<?, ?> entry : expressionCache.entrySet()) {
				result.append("[").append(entry.getKey()).append("; ");
				Object value = entry.getValue();
				// Lists go through toArray and Arrays.deepToString, so arrays nested inside the
				// list print their contents instead of an array identity.
				if (value instanceof List<?>) {
					result.append(Arrays.deepToString(((List<?>) value)
							.toArray()));
				} else {
					result.append(value);
				}
				result.append("]\n");
			}
		}
		result.append("}");
		return result.toString();
	}

	/**
	 * Starts with the default in-memory implementations; each public field can be replaced before
	 * createEngine reads it.
	 */
	public MathFunctionInitializer() {
		this.evaluatorFactory = new DefaultTermEvaluatorFactory();
		this.resultCache = new MapExpressionCache();
		this.stateStore = new StatisticTypeLabels();
		this.expressionHandler = new MemoryPreferenceStore();
		this.registeredNames = new HashSet<>();
	}

	/**
	 * Builds one AppMath from the current fields and mode before anything is nulled. Because this
	 * method clears the fields at the end, they must be assigned again before any second call.
	 */
	public final AppMath createEngine() {
		AppMath mathStore = new AppMath(strictMode, this.resultCache,
				this.expressionHandler, this.stateStore,
				this.evaluatorFactory, this.registeredNames);

		// The mode is read once, so both branches below act on the same value.
		final boolean keysAreLegal = this.strictMode;
		for (Class<?> mathClass : predefinedClasses) {
			String name = mathClass.getSimpleName();
			AST2Expr.PREDEFINED_SYMBOLS_MAP.put(name.toLowerCase(Locale.US),
					name);
		}

		// This runs after the predefined loop, so for a class listed in both arrays the
		// strict-only handling wins. Domain is in both arrays, so in non-strict mode "domain" ends
		// up absent from the map.
		if (keysAreLegal) {
			for (Class<?> mathClass : strictOnlyClasses) {
				String name = mathClass.getSimpleName();
				AST2Expr.PREDEFINED_SYMBOLS_MAP.put(
						name.toLowerCase(Locale.US), name);
			}
		} else {
			// The removal happens on every non-strict call and acts on the shared static map.
			// Names registered by an earlier strict-mode engine therefore disappear for it as
			// well.
			for (Class<?> mathClass : strictOnlyClasses) {
				String name = mathClass.getSimpleName();
				AST2Expr.PREDEFINED_SYMBOLS_MAP.remove(name
						.toLowerCase(Locale.US));
			}
		}

		if (this.needsSetup) {

			// Adds the app's custom packages to the default namespace. These calls come before the
			// reflective copy below, so the copy is taken from the map as it stands after them.
			SystemNamespace.DEFAULT.add("de.quariria.gtr.math.custom.brackets");
			SystemNamespace.DEFAULT
					.add("de.quariria.gtr.math.custom.exception");
			SystemNamespace.DEFAULT
					.add("de.quariria.gtr.math.custom.function");
			SystemNamespace.DEFAULT
					.add("de.quariria.gtr.math.custom.function.angle");
			SystemNamespace.DEFAULT.add("de.quariria.gtr.math.custom.symbol");
            SystemNamespace.DEFAULT.add("de.quariria.gtr.math.custom.system");

            // Replace the package namespace map with a sorted copy
            Namespace nameSpace = SystemNamespace.DEFAULT;
            // Replaces the library's private package map with a TreeMap copy, so its iteration
            // follows the natural order of the package keys. Any failure here is swallowed and the
            // original map stays in place, for example when the field is absent or inaccessible,
            // or when the keys cannot be compared.
            try {
				Field field = Namespace.class.getDeclaredField("fPackageNamespaceMap");
				field.setAccessible(true);
				Map<String, Namespace> packages = (Map<String, Namespace>) field.get(nameSpace);
				Map<String, Namespace> nPackages = new TreeMap<>(packages);
				field.set(nameSpace, nPackages);
			} catch (Exception e) {
			}

			// Binds lowercase names of the degree trig functions to their symbols. The derivative
			// rules further down look these entries up, so these puts must run before those rules
			// are built.
			F.PREDEFINED_SYMBOLS_MAP.put("sindd", F.$s("SinDD"));
			F.PREDEFINED_SYMBOLS_MAP.put("cosdd", F.$s("CosDD"));
			F.PREDEFINED_SYMBOLS_MAP.put("tandd", F.$s("TanDD"));
			F.PREDEFINED_SYMBOLS_MAP.put("cotdd", F.$s("CotDD"));
			F.PREDEFINED_SYMBOLS_MAP.put("arcsindd", F.$s("ArcSinDD"));
			F.PREDEFINED_SYMBOLS_MAP.put("arccosdd", F.$s("ArcCosDD"));
			F.PREDEFINED_SYMBOLS_MAP.put("arctandd", F.$s("ArcTanDD"));
			F.PREDEFINED_SYMBOLS_MAP.put("arccotdd", F.$s("ArcCotDD"));

			// Aliases map several input spellings onto one symbol. "linearsolve" resolves to
			// LinSolve, and numbered forms such as "sum1", "sum2" and "sum3" all resolve to Sum,
			// so each suffixed spelling evaluates through the same symbol.
			F.PREDEFINED_SYMBOLS_MAP.put("piecewise", F.$s("Piecewise"));
			F.PREDEFINED_SYMBOLS_MAP.put("linearsolve", F.$s("LinSolve"));
			// Replaces any existing "times" entry, so the lowercase name "times" now resolves to
			// the MatrixTimes symbol.
			F.PREDEFINED_SYMBOLS_MAP.put("times",
					F.$s(MatrixTimes.class.getSimpleName()));
			F.PREDEFINED_SYMBOLS_MAP.put("seqn1", F.$s("SeqN"));
			F.PREDEFINED_SYMBOLS_MAP.put("seqn2", F.$s("SeqN"));
			F.PREDEFINED_SYMBOLS_MAP.put("sum1", F.$s("Sum"));
			F.PREDEFINED_SYMBOLS_MAP.put("sum2", F.$s("Sum"));
			F.PREDEFINED_SYMBOLS_MAP.put("sum3", F.$s("Sum"));
			F.PREDEFINED_SYMBOLS_MAP.put("product1", F.$s("Product"));
			F.PREDEFINED_SYMBOLS_MAP.put("product2", F.$s("Product"));
			F.PREDEFINED_SYMBOLS_MAP.put("product3", F.$s("Product"));
			F.PREDEFINED_SYMBOLS_MAP.put("polyroots1", F.$s("PolyRoots"));
			F.PREDEFINED_SYMBOLS_MAP.put("polyroots2", F.$s("PolyRoots"));
			F.PREDEFINED_SYMBOLS_MAP.put("npr1", F.$s("NPr"));
			F.PREDEFINED_SYMBOLS_MAP.put("npr2", F.$s("NPr"));
			F.PREDEFINED_SYMBOLS_MAP.put("npr3", F.$s("NPr"));

			F.PREDEFINED_SYMBOLS_MAP.put("stdevpop1", F.$s("StDevPop"));
			F.PREDEFINED_SYMBOLS_MAP.put("stdevpop2", F.$s("StDevPop"));
			F.PREDEFINED_SYMBOLS_MAP.put("stdevsamp1", F.$s("StDevSamp"));
			F.PREDEFINED_SYMBOLS_MAP.put("stdevsamp2", F.$s("StDevSamp"));

			F.PREDEFINED_SYMBOLS_MAP.put("varpop1", F.$s("VarPop"));
			F.PREDEFINED_SYMBOLS_MAP.put("varpop2", F.$s("VarPop"));

			F.PREDEFINED_SYMBOLS_MAP.put("varsamp1", F.$s("VarSamp"));
			F.PREDEFINED_SYMBOLS_MAP.put("varsamp2", F.$s("VarSamp"));

			// These aliases target symbols created by name through F.$s rather than from a class
			// imported here; the same holds for Limit below.
			F.PREDEFINED_SYMBOLS_MAP.put("fractionalpart1",
					F.$s("FractionalPart"));
			F.PREDEFINED_SYMBOLS_MAP.put("fractionalpart2",
					F.$s("FractionalPart"));
			F.PREDEFINED_SYMBOLS_MAP.put("fractionalpart3",
					F.$s("FractionalPart"));

			F.PREDEFINED_SYMBOLS_MAP.put("remain1", F.$s("Remain"));
			F.PREDEFINED_SYMBOLS_MAP.put("remain2", F.$s("Remain"));
			F.PREDEFINED_SYMBOLS_MAP.put("remain3", F.$s("Remain"));
			F.PREDEFINED_SYMBOLS_MAP.put("approxrational2",
					F.$s("ApproxRational"));
			F.PREDEFINED_SYMBOLS_MAP.put("limit1", F.$s("Limit"));
			F.PREDEFINED_SYMBOLS_MAP.put("limit2", F.$s("Limit"));

			// Drop the predefined "N"/"n" symbols and map "equal1"/"equal2"
			// to the Equal class.
			F.PREDEFINED_SYMBOLS_MAP.remove("N");
			F.PREDEFINED_SYMBOLS_MAP.remove("n");
			AST2Expr.PREDEFINED_SYMBOLS_MAP.remove("N");
			AST2Expr.PREDEFINED_SYMBOLS_MAP.remove("n");
			// Unlike the aliases above, these go into the AST2Expr map and store the class name
			// string, not a symbol.
			AST2Expr.PREDEFINED_SYMBOLS_MAP.put("equal1",
					Equal.class.getSimpleName());
			AST2Expr.PREDEFINED_SYMBOLS_MAP.put("equal2",
					Equal.class.getSimpleName());

			F.initFinalSymbol(SinDD.class.getSimpleName());
			F.initFinalSymbol(CosDD.class.getSimpleName());
			F.initFinalSymbol(TanDD.class.getSimpleName());
			F.initFinalSymbol(CotDD.class.getSimpleName());
			F.initFinalSymbol(ArcSinDD.class.getSimpleName());
			F.initFinalSymbol(ArcCosDD.class.getSimpleName());
			F.initFinalSymbol(ArcTanDD.class.getSimpleName());
			F.initFinalSymbol(ArcCotDD.class.getSimpleName());

			F.initFinalSymbol(Piecewise.class.getSimpleName());

			// Derivative rule for abs
			DerivativeRules.RULES.add(F.ISet(F.Derivative(F.Abs),
					F.Function(F.Sign(F.Slot1))));

			// Derivative rule for cot
			DerivativeRules.RULES
					.add(F.ISet(
							F.Derivative(F.PREDEFINED_SYMBOLS_MAP.get(Cot.class
									.getSimpleName().toLowerCase())),
							F.Function(F.Times(
									F.CN1,
									F.Power(new AST(
											F.PREDEFINED_SYMBOLS_MAP.get(Sin.class
													.getSimpleName()
													.toLowerCase()), F.Slot1),
											F.CN2)))));

			// The abs and cot rules above use F.Abs and the library's own "cot" and "sin" entries,
			// giving Abs' = Sign(#) and Cot' = -Sin(#)^-2. Each rule here is an ISet on the
			// Derivative of a looked-up symbol, bound to a pure function of Slot1; this one makes
			// SinDD' equal to CosDD(#). A key missing from the map would put null into the rule,
			// since Map.get returns null.
			DerivativeRules.RULES
					.add(F.ISet(F.Derivative(F.PREDEFINED_SYMBOLS_MAP
							.get(SinDD.class.getSimpleName().toLowerCase())),
							F.Function(new AST(F.PREDEFINED_SYMBOLS_MAP
									.get(CosDD.class.getSimpleName()
											.toLowerCase()), F.Slot1))));

			// CosDD' is -SinDD(#), written as Times(-1, SinDD(#)).
			DerivativeRules.RULES
					.add(F.ISet(F.Derivative(F.PREDEFINED_SYMBOLS_MAP
							.get(CosDD.class.getSimpleName().toLowerCase())), F
							.Function(F.Times(
									F.CN1,
									new AST(F.PREDEFINED_SYMBOLS_MAP
											.get(SinDD.class.getSimpleName()
													.toLowerCase()), F.Slot1)))));

			// TanDD' is CosDD(#)^-2, that is 1/cos²; at # = 0 it gives 1.
			DerivativeRules.RULES.add(F.ISet(F
					.Derivative(F.PREDEFINED_SYMBOLS_MAP
							.get(TanDD.class.getSimpleName().toLowerCase())), F
					.Function(F.Power(
							new AST(F.PREDEFINED_SYMBOLS_MAP.get(CosDD.class
									.getSimpleName().toLowerCase()), F.Slot1),
							F.CN2))));

			// CotDD' is -SinDD(#)^-2, the same form as the Cot rule but applied to the degree
			// symbols.
			DerivativeRules.RULES.add(F.ISet(F
					.Derivative(F.PREDEFINED_SYMBOLS_MAP
							.get(CotDD.class.getSimpleName().toLowerCase())), F
					.Function(F.Times(
							F.CN1,
							F.Power(new AST(F.PREDEFINED_SYMBOLS_MAP
									.get(SinDD.class.getSimpleName()
											.toLowerCase()), F.Slot1), F.CN2)))));

			// ArcSinDD' is (1 - #²)^(-1/2), where F.CN1D2 supplies the exponent -1/2; at # = 0 it
			// gives 1.
			DerivativeRules.RULES.add(F.ISet(F
					.Derivative(F.PREDEFINED_SYMBOLS_MAP
							.get(ArcSinDD.class.getSimpleName().toLowerCase())), F
					.Function(F.Power(
							F.Plus(F.C1, F.Times(F.CN1, F.Sqr(F.Slot1))),
							F.CN1D2))));

			// ArcCosDD' is the negation of the ArcSinDD rule, -(1 - #²)^(-1/2).
			DerivativeRules.RULES
					.add(F.ISet(F.Derivative(F.PREDEFINED_SYMBOLS_MAP
							.get(ArcCosDD.class.getSimpleName().toLowerCase())), F
							.Function(F.Times(
									F.CN1,
									F.Power(
											F.Plus(F.C1,
													F.Times(F.CN1, F.Sqr(F.Slot1))),
											F.CN1D2)))));

			// ArcTanDD' is (1 + #²)^-1; at # = 1 it gives 1/2.
			DerivativeRules.RULES.add(F.ISet(F
					.Derivative(F.PREDEFINED_SYMBOLS_MAP
							.get(ArcTanDD.class.getSimpleName().toLowerCase())), F
					.Function(F.Power(F.Plus(F.C1, F.Sqr(F.Slot1)), F.CN1))));

			// ArcCotDD' negates the ArcTanDD rule, -(1 + #²)^-1.
			DerivativeRules.RULES.add(F.ISet(F
					.Derivative(F.PREDEFINED_SYMBOLS_MAP
							.get(ArcCotDD.class.getSimpleName().toLowerCase())), F
					.Function(F.Times(F.CN1,
							F.Power(F.Plus(F.C1, F.Sqr(F.Slot1)), F.CN1)))));

			// This is set only after every step above has finished. If a step throws, the
			// exception leaves createEngine and the next call runs the whole block again,
			// appending any rules already added a second time.
			this.needsSetup = false;
		}

		// Once the engine owns the collaborators, the initializer drops its references. A later
		// createEngine call then passes null collaborators to AppMath unless the caller assigns
		// new ones first.
		this.evaluatorFactory = null;
		this.resultCache = null;
		this.stateStore = null;
		this.expressionHandler = null;
		this.registeredNames = null;

		return mathStore;
	}
}
