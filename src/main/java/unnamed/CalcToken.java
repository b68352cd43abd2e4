/*
 * Defines the fixed set of calculator tokens: keypad keys, operators, constants, letters and named
 * functions. Each token carries a numeric code, a string value, a TokenKind category and, for
 * functions, an argument range, an optional-arguments marker, two flag bits and a TokenGroup. Most
 * constants use one of several shorthand constructors that fill in defaults and forward, sometimes
 * in two hops, to the full nine-argument constructor, which is the only place fields are assigned.
 * Which shorthand is picked depends on argument types: an int final argument is a group, while a
 * byte final argument selects the overloads that force TokenGroup.NONE. Callers read the public
 * fields directly and query the private flags through hasFlag1 and hasFlag2.
 */
package unnamed;

/**
 * Variants of one operation often reuse the last digits of the code with a higher hundreds digit,
 * for example SIN 55_081 and SIN_DD 55_281, or PRODUCT1 to PRODUCT3 at 55_153, 55_253 and 55_353.
 * Nothing here checks that codes are distinct, so a new constant needs a code not already in use.
 */
public enum CalcToken
{
	UNKNOWN(55_000, "unknown", TokenKind.KEY),
	MODE_NUMERIC(55_001, "", TokenKind.KEY),
	MODE_ALPHA_NUMERIC(55_002, "", TokenKind.KEY),
	CATALOG(55_005, "", TokenKind.KEY),
	HIDE(55_006, "", TokenKind.KEY),
	DEL(55_007, "", TokenKind.KEY),
	DEL_ALL(55_008, "", TokenKind.KEY),
	COMMA(55_011, ".", TokenKind.OPERATOR),
	SEMICOLON(55_012, ",", TokenKind.OPERATOR),
	PIPE(55_013, "|", TokenKind.OPERATOR),
	/**
	 * Eight-argument form: minArgs also becomes maxArgs, so DEGREE takes exactly one argument,
	 * with argsOptional false. Its flags of 1 make hasFlag1 true and hasFlag2 false.
	 */
	DEGREE(55_014, "DegreeFunction", TokenKind.FUNCTION, true, 1, false, 1, TokenGroup.MATH),
	PSEUDO_DEGREE(55_114, "PseudoDegree", TokenKind.FUNCTION, false, 1, false, 1, TokenGroup.MATH),
	UNDERSCORE(55_015, "_", TokenKind.OPERATOR),
	PLUS(55_020, "+", TokenKind.OPERATOR),
	MINUS(55_021, "-", TokenKind.OPERATOR),
	MULTIPLY(55_022, "*", TokenKind.OPERATOR),
	/**
	 * Flags of 2 give the opposite result to DEGREE: 2 & 1 is 0, so hasFlag1 is false, and 2 & 2
	 * is 2, so hasFlag2 is true.
	 */
	DIVIDE(55_023, "Divide", TokenKind.FUNCTION, true, 2, false, 2, TokenGroup.MATH),
	PERCENT(55_024, "Percent", TokenKind.FUNCTION, true, 1, false, 1, TokenGroup.MATH),
	/**
	 * Four-argument boolean form: the token is not a function, takes exactly one argument and
	 * lands in TokenGroup.NONE.
	 */
	SQUARE_BRACKET(55_025, "BrRe", TokenKind.FUNCTION, false),
	SQUARE_BRACKET_LEFT(55_125, "[", TokenKind.KEY),
	SQUARE_BRACKET_RIGHT(55_026, "]", TokenKind.KEY),
	ROUND_BRACKET(55_027, "BrRo", TokenKind.FUNCTION, false),
	ROUND_BRACKET_LEFT(55_127, "(", TokenKind.KEY, false),
	ROUND_BRACKET_RIGHT(55_028, ")", TokenKind.KEY),
	/**
	 * Six-argument form with an int group: minArgs 1 is used for both bounds and the group is
	 * LIST.
	 */
	BRACE_BRACKET(55_029, "List", TokenKind.FUNCTION, true, 1, TokenGroup.LIST),
	BRACE_BRACKET_LEFT(55_129, "{", TokenKind.KEY, true),
	BRACE_BRACKET_RIGHT(55_030, "}", TokenKind.KEY),
	REPEAT(55_032, "", TokenKind.KEY),
	ENTER(55_033, "", TokenKind.KEY),
	ENTER_LONG(55_233, "", TokenKind.KEY),
	/**
	 * An int fourth argument selects the group-only overload, which sets isFunction to true with
	 * exactly one argument even for this CONSTANT-kind token, so kind and isFunction have to be
	 * read separately.
	 */
	ANS(55_034, "Ans", TokenKind.CONSTANT, TokenGroup.VARIABLE),
	/**
	 * The (byte) 0 picks the only five-argument overload, which ignores that byte and fixes
	 * exactly two arguments, flags 2 (hasFlag2 true) and group NONE. A plain int 0 here would not
	 * compile, because no five-argument overload takes an int.
	 */
	EQUATION(55_035, "Set", TokenKind.FUNCTION, true, (byte) 0),
	FRAC(55_036, "/", TokenKind.OPERATOR),
	TRUE(55_038, "true", TokenKind.CONSTANT, TokenGroup.LOGIC),
	FALSE(55_039, "false", TokenKind.CONSTANT, TokenGroup.LOGIC),
	CURSOR_UP(55_041, "UP", TokenKind.KEY),
	CURSOR_DOWN(55_042, "DOWN", TokenKind.KEY),
	CURSOR_LEFT(55_043, "LEFT", TokenKind.KEY),
	CURSOR_RIGHT(55_044, "RIGHT", TokenKind.KEY),
	FACULTY(55_050, "Factorial", TokenKind.FUNCTION, true, 1, false, 1, TokenGroup.POWER),
	POWER_2(55_051, "Square", TokenKind.FUNCTION, true, 1, false, 1, TokenGroup.POWER),
	POWER_X(55_052, "Power", TokenKind.FUNCTION, true, 2, false, 2, TokenGroup.POWER),
	SQRT_2(55_054, "Sqrt", TokenKind.FUNCTION, true, 1, TokenGroup.POWER),
	SQRT_X(55_055, "NthRoot", TokenKind.FUNCTION, true, 2, TokenGroup.POWER),
	LOG(55_056, "Log", TokenKind.FUNCTION, true, 2, TokenGroup.MATH),
	LOG_10(55_057, "Log10", TokenKind.FUNCTION, true, 1, TokenGroup.MATH),
	LN(55_058, "Ln", TokenKind.FUNCTION, true, 1, TokenGroup.MATH),
	E_X(55_059, "EPow", TokenKind.FUNCTION, true, 1, TokenGroup.MATH),
	/**
	 * Three-argument form: not a function, one argument, no flags, group NONE.
	 */
	E(55_060, "e", TokenKind.CONSTANT),
	PI(55_061, "PI", TokenKind.CONSTANT),
	UAMU(55_062, "UAMU01", TokenKind.CONSTANT),
	AVO(55_063, "AVO01", TokenKind.CONSTANT),
	MOLVOL(55_064, "MOLVOL01", TokenKind.CONSTANT),
	BOL(55_065, "BOL01", TokenKind.CONSTANT),
	EL(55_066, "EL01", TokenKind.CONSTANT),
	EC(55_067, "EC01", TokenKind.CONSTANT),
	EV(55_068, "EV01", TokenKind.CONSTANT),
	GFORCE(55_069, "GFORCE01", TokenKind.CONSTANT),
	FAR(55_070, "FAR01", TokenKind.CONSTANT),
	GRAVI(55_071, "GRAVI01", TokenKind.CONSTANT),
	LS(55_072, "LS01", TokenKind.CONSTANT),
	MA(55_073, "MA01", TokenKind.CONSTANT),
	MOE(55_074, "MOE01", TokenKind.CONSTANT),
	MON(55_075, "MON01", TokenKind.CONSTANT),
	MOP(55_076, "MOP01", TokenKind.CONSTANT),
	PLA(55_077, "PLA01", TokenKind.CONSTANT),
	UGC(55_078, "UGC01", TokenKind.CONSTANT),
	INFINITE(55_079, "Infinity", TokenKind.CONSTANT),
	I(55_080, "i", TokenKind.CONSTANT),
	/**
	 * argsOptional is true while flags stay 0, so both hasFlag1 and hasFlag2 return false for the
	 * plain trig tokens.
	 */
	SIN(55_081, "Sin", TokenKind.FUNCTION, true, 1, true, 0, TokenGroup.TRIG),
	SIN_DD(55_281, "SinDD", TokenKind.FUNCTION, true, 1, true, 0, TokenGroup.TRIG),
	COS(55_082, "Cos", TokenKind.FUNCTION, true, 1, true, 0, TokenGroup.TRIG),
	COS_DD(55_282, "CosDD", TokenKind.FUNCTION, true, 1, true, 0, TokenGroup.TRIG),
	TAN(55_083, "Tan", TokenKind.FUNCTION, true, 1, true, 0, TokenGroup.TRIG),
	TAN_DD(55_283, "TanDD", TokenKind.FUNCTION, true, 1, true, 0, TokenGroup.TRIG),
	ARC_SIN(55_084, "Arcsin", TokenKind.FUNCTION, true, 1, TokenGroup.TRIG),
	ARC_SIN_DD(55_284, "ArcsinDD", TokenKind.FUNCTION, false, 1, TokenGroup.TRIG),
	ARC_COS(55_085, "Arccos", TokenKind.FUNCTION, true, 1, TokenGroup.TRIG),
	ARC_COS_DD(55_285, "ArccosDD", TokenKind.FUNCTION, false, 1, TokenGroup.TRIG),
	ARC_TAN(55_086, "Arctan", TokenKind.FUNCTION, true, 1, TokenGroup.TRIG),
	ARC_TAN_DD(55_286, "ArctanDD", TokenKind.FUNCTION, false, 1, TokenGroup.TRIG),
	LESS_THAN(55_090, "Less", TokenKind.FUNCTION, true, 2, false, 2, TokenGroup.LOGIC),
	GREATER_THAN(55_091, "Greater", TokenKind.FUNCTION, true, 2, false, 2, TokenGroup.LOGIC),
	EQUAL1(55_092, "Equal1", TokenKind.FUNCTION, true, 2, true, 2, TokenGroup.LOGIC),
	EQUAL2(55_292, "Equal2", TokenKind.FUNCTION, false, 2, true, 2, TokenGroup.LOGIC),
	LESS_THAN_OR_EQUAL(55_093, "LessEqual", TokenKind.FUNCTION, true, 2, false, 2, TokenGroup.LOGIC),
	GREATER_THAN_OR_EQUAL(55_094, "GreaterEqual", TokenKind.FUNCTION, true, 2, false, 2, TokenGroup.LOGIC),
	UNEQUAL(55_095, "Unequal", TokenKind.FUNCTION, true, 2, false, 2, TokenGroup.LOGIC),
	ALPHA(55_100, "ALPHA", TokenKind.CONSTANT),
	BETA(55_101, "BETA", TokenKind.CONSTANT),
	GAMMA(55_102, "GAMMA", TokenKind.CONSTANT),
	DELTA(55_103, "DELTA", TokenKind.CONSTANT),
	EPSILON(55_104, "EPSILON", TokenKind.CONSTANT),
	PHI(55_105, "PHI", TokenKind.CONSTANT),
	COUNT(55_130, "Count", TokenKind.FUNCTION, true, 1, TokenGroup.LIST),
	COUNT_IF(55_131, "CountIf", TokenKind.FUNCTION, true, 2, TokenGroup.LIST),
	/**
	 * Seven-argument form with an int group: between 2 and 3 arguments.
	 */
	DERIV_N(55_132, "NDeriv", TokenKind.FUNCTION, true, 2, 3, TokenGroup.CALCULUS),
	/**
	 * minArgs is fixed when the enum is initialized: 1 if AppMath.isCAS() returns true at that
	 * moment, otherwise 4. maxArgs stays 4 either way, and the chosen value does not change for
	 * the life of the loaded class.
	 */
	INTEGRATE_N(55_133, "NIntegrate", TokenKind.FUNCTION, true, AppMath.isCAS() ? 1 : 4, 4, TokenGroup.CALCULUS),
	TANGENT_LINE(55_134, "TangentLine", TokenKind.FUNCTION, true, 3, TokenGroup.CALCULUS),
	SIMULT(55_135, "Simult", TokenKind.FUNCTION, false, 2, TokenGroup.SOLVER),
	SEQ(55_136, "seq", TokenKind.FUNCTION, true, 4, 5, TokenGroup.LIST),
	SEQ_GEN(55_137, "seqGen", TokenKind.FUNCTION, true, 4, 6, TokenGroup.LIST),
	/**
	 * Full nine-argument form: from 1 to 4 arguments, argsOptional true, flags 0.
	 */
	SEQ_N1(55_138, "seqn1", TokenKind.FUNCTION, true, 1, 4, true, 0, TokenGroup.LIST),
	SEQ_N2(55_238, "seqn2", TokenKind.FUNCTION, true, 1, 3, true, 0, TokenGroup.LIST),
	SUM_IF(55_139, "SumIf", TokenKind.FUNCTION, true, 2, 3, TokenGroup.LIST),
	SORT_A(55_140, "SortA", TokenKind.FUNCTION, true, 1, TokenGroup.LIST),
	SORT_D(55_141, "SortD", TokenKind.FUNCTION, true, 1, TokenGroup.LIST),
	SOLVE_N(55_142, "NSolve", TokenKind.FUNCTION, true, 2, 3, TokenGroup.SOLVER),
	CONSTRUCT_MATRIX(55_143, "ConstructMatrix", TokenKind.FUNCTION, true, 5, TokenGroup.MATRIX),
	CROSS(55_144, "cross", TokenKind.FUNCTION, false, 2, TokenGroup.MATRIX),
	DET(55_145, "det", TokenKind.FUNCTION, true, 1, TokenGroup.MATRIX),
	DOT(55_146, "dot", TokenKind.FUNCTION, false, 2, TokenGroup.MATRIX),
	IDENTITY_MATRIX(55_147, "IdentityMatrix", TokenKind.FUNCTION, true, 1, TokenGroup.MATRIX),
	NEW_MATRIX(55_148, "NewMatrix", TokenKind.FUNCTION, true, 2, TokenGroup.MATRIX),
	RANDOM_MATRIX(55_149, "RandomMatrix", TokenKind.FUNCTION, true, 2, TokenGroup.MATRIX),
	ROW_REDUCE(55_150, "RowReduce", TokenKind.FUNCTION, true, 1, TokenGroup.MATRIX),
	TRANSPOSE(55_151, "Transpose", TokenKind.FUNCTION, true, 1, TokenGroup.MATRIX),
	INVERSE(55_152, "Inverse", TokenKind.FUNCTION, true, 1, TokenGroup.MATRIX),
	PRODUCT1(55_153, "Product1", TokenKind.FUNCTION, true, 1, 3, true, 0, TokenGroup.LIST),
	PRODUCT2(55_253, "Product2", TokenKind.FUNCTION, true, 1, 3, true, 0, TokenGroup.MATRIX),
	PRODUCT3(55_353, "Product3", TokenKind.FUNCTION, true, 4, true, 0, TokenGroup.MATH),
	SUM1(55_154, "Sum1", TokenKind.FUNCTION, true, 1, 3, true, 0, TokenGroup.LIST),
	SUM2(55_254, "Sum2", TokenKind.FUNCTION, true, 1, 3, true, 0, TokenGroup.MATRIX),
	SUM3(55_354, "Sum3", TokenKind.FUNCTION, true, 4, true, 0, TokenGroup.MATH),
	/**
	 * isFunction is whatever AppMath.isCAS() returns during enum initialization, evaluated once
	 * like the minArgs of INTEGRATE_N.
	 */
	INTEGRATE(55_155, "Integrate", TokenKind.FUNCTION, AppMath.isCAS(), 1, 2, TokenGroup.CALCULUS),
	AND(55_156, "And", TokenKind.FUNCTION, true, 2, TokenGroup.LOGIC),
	NOT(55_157, "Not", TokenKind.FUNCTION, true, 1, TokenGroup.LOGIC),
	OR(55_158, "Or", TokenKind.FUNCTION, true, 2, TokenGroup.LOGIC),
	XOR(55_159, "Xor", TokenKind.FUNCTION, true, 2, TokenGroup.LOGIC),
	POLY_ROOTS1(55_160, "PolyRoots1", TokenKind.FUNCTION, true, 1, true, 0, TokenGroup.SOLVER),
	POLY_ROOTS2(55_260, "PolyRoots2", TokenKind.FUNCTION, true, 1, true, 0, TokenGroup.SOLVER),
	FREQ_TABLE(55_161, "FreqTable", TokenKind.FUNCTION, true, 2, TokenGroup.STATISTICS),
	MAX(55_162, "Max", TokenKind.FUNCTION, true, 1, TokenGroup.STATISTICS),
	MEAN(55_163, "Mean", TokenKind.FUNCTION, true, 1, TokenGroup.STATISTICS),
	MEDIAN(55_164, "Median", TokenKind.FUNCTION, true, 1, TokenGroup.STATISTICS),
	MIN(55_165, "Min", TokenKind.FUNCTION, true, 1, TokenGroup.STATISTICS),
	BINOMIAL(55_166, "Binomial", TokenKind.FUNCTION, true, 2, TokenGroup.STATISTICS),
	NPR1(55_167, "NPr1", TokenKind.FUNCTION, true, 2, true, 0, TokenGroup.STATISTICS),
	NPR2(55_267, "NPr2", TokenKind.FUNCTION, true, 2, true, 0, TokenGroup.STATISTICS),
	NPR3(55_367, "NPr3", TokenKind.FUNCTION, false, 2, true, 0, TokenGroup.STATISTICS),
	RAND(55_168, "Rand", TokenKind.FUNCTION, true, 1, TokenGroup.STATISTICS),
	RAND_INT(55_169, "RandInt", TokenKind.FUNCTION, true, 2, 3, TokenGroup.STATISTICS),
	RAND_SAMP(55_170, "RandSamp", TokenKind.FUNCTION, true, 3, TokenGroup.STATISTICS),
	ST_DEV_POP1(55_171, "StDevPop1", TokenKind.FUNCTION, true, 1, 2, true, 0, TokenGroup.STATISTICS),
	ST_DEV_POP2(55_271, "StDevPop2", TokenKind.FUNCTION, false, 1, 2, true, 0, TokenGroup.STATISTICS),
	ST_DEV_SAMP1(55_172, "StDevSamp1", TokenKind.FUNCTION, true, 1, 2, true, 0, TokenGroup.STATISTICS),
	ST_DEV_SAMP2(55_272, "StDevSamp2", TokenKind.FUNCTION, false, 1, 2, true, 0, TokenGroup.STATISTICS),
	VAR_POP1(55_173, "VarPop1", TokenKind.FUNCTION, true, 1, 2, true, 0, TokenGroup.STATISTICS),
	VAR_POP2(55_273, "VarPop2", TokenKind.FUNCTION, false, 1, 2, true, 0, TokenGroup.STATISTICS),
	VAR_SAMP1(55_174, "VarSamp1", TokenKind.FUNCTION, true, 1, 2, true, 0, TokenGroup.STATISTICS),
	VAR_SAMP2(55_274, "VarSamp2", TokenKind.FUNCTION, false, 1, 2, true, 0, TokenGroup.STATISTICS),
	STAT_RESULTS(55_175, "StatResults", TokenKind.CONSTANT, TokenGroup.STATISTICS),
	STAT_VALUES(55_176, "StatValues", TokenKind.CONSTANT, TokenGroup.STATISTICS),
	DEL_VAR(55_177, "DelVar", TokenKind.FUNCTION, true, 1, TokenGroup.VARIABLE),
	VALUE(55_305, "Value", TokenKind.FUNCTION, true, 2, TokenGroup.VARIABLE),
	APPROX_RATIONAL(55_178, "ApproxRational", TokenKind.FUNCTION, true, 1, 2, TokenGroup.MATH),
	LIST_TO_MATRIX(55_179, "ListToMatrix", TokenKind.FUNCTION, false, 1, 2, TokenGroup.MATRIX),
	MATRIX_TO_LIST(55_180, "MatrixToList", TokenKind.FUNCTION, false, 1, TokenGroup.MATRIX),
	ABS(55_181, "Abs", TokenKind.FUNCTION, true, 1, TokenGroup.MATH),
	FACTOR(55_182, "Factor", TokenKind.FUNCTION, true, 1, TokenGroup.MATH),
	CEILING(55_183, "Ceiling", TokenKind.FUNCTION, true, 1, TokenGroup.MATH),
	FLOOR(55_184, "Floor", TokenKind.FUNCTION, true, 1, TokenGroup.MATH),
	FRACTIONAL_PART1(55_185, "FractionalPart1", TokenKind.FUNCTION, true, 1, true, 0, TokenGroup.MATH),
	FRACTIONAL_PART2(55_385, "FractionalPart2", TokenKind.FUNCTION, true, 1, true, 0, TokenGroup.LIST),
	FRACTIONAL_PART3(55_485, "FractionalPart3", TokenKind.FUNCTION, true, 1, true, 0, TokenGroup.MATRIX),
	GCD(55_186, "GCD", TokenKind.FUNCTION, true, 2, TokenGroup.MATH),
	INT_DIV(55_187, "IntDiv", TokenKind.FUNCTION, true, 2, TokenGroup.MATH),
	PRIME_Q(55_188, "PrimeQ", TokenKind.FUNCTION, true, 1, TokenGroup.MATH),
	MOD(55_189, "Mod", TokenKind.FUNCTION, true, 2, TokenGroup.MATH),
	REMAIN1(55_190, "Remain1", TokenKind.FUNCTION, true, 2, true, 0, TokenGroup.MATH),
	REMAIN2(55_290, "Remain2", TokenKind.FUNCTION, true, 2, true, 0, TokenGroup.LIST),
	REMAIN3(55_390, "Remain3", TokenKind.FUNCTION, true, 2, true, 0, TokenGroup.MATRIX),
	ROUND(55_191, "Round", TokenKind.FUNCTION, true, 2, TokenGroup.MATH),
	PROP_FRAC(55_192, "PropFrac", TokenKind.FUNCTION, true, 1, TokenGroup.MATH),
	LCM(55_193, "Lcm", TokenKind.FUNCTION, true, 2, TokenGroup.MATH),
	PIECEWISE(55_194, "Piecewise", TokenKind.FUNCTION, true, 2, TokenGroup.CALCULUS),
	MATRIX(55_195, "ListOfLists", TokenKind.FUNCTION, false),
	/**
	 * Uses the same byte-selected five-argument overload as EQUATION, so it also gets exactly two
	 * arguments, flags 2 and group NONE, but isFunction false.
	 */
	RULE(55_196, "Rule", TokenKind.FUNCTION, false, (byte) 0),
	BINOMINALDISTRIBUTION(55_197,"BinomialDistribution",TokenKind.FUNCTION,true,3,TokenGroup.STATISTICS),
	BINOMINALDISTRIBUTIONACCUMULATED(55_198,"BinomialDistributionAccumulated",TokenKind.FUNCTION,true,3,TokenGroup.STATISTICS),	
	NORMALDISTRIBUTION(55_210,"NormalDistribution",TokenKind.FUNCTION,true,1,3,TokenGroup.STATISTICS),
	NORMALDISTRIBUTIONACCUMULATED(55_211,"NormalDistributionAccumulated",TokenKind.FUNCTION,true,2,4,TokenGroup.STATISTICS),
	NORMALDISTRIBUTIONINVERSE(55_212,"NormalDistributionInverse",TokenKind.FUNCTION,true,1,3,TokenGroup.STATISTICS),
	LINSOLVE(55_200, "LinSolve", TokenKind.FUNCTION, true, 2, TokenGroup.SOLVER),
	SECANTLINE(55_201,"SecantLine",TokenKind.FUNCTION,false,4,TokenGroup.CALCULUS),
	EQ_BRACKET_LEFT(55_202, "\\left{", TokenKind.KEY, true),
	EQ_BRACKET_RIGHT(55_203, "\\right}", TokenKind.KEY),
	COT(55_301, "Cot", TokenKind.FUNCTION, true, 1, true, 0, TokenGroup.TRIG),
	COT_DD(55_302, "CotDD", TokenKind.FUNCTION, true, 1, true, 0, TokenGroup.TRIG),
	ARC_COT(55_303, "Arccot", TokenKind.FUNCTION, true, 1, TokenGroup.TRIG),
	ARC_COT_DD(55_304, "ArccotDD", TokenKind.FUNCTION, false, 1, TokenGroup.TRIG),	
	D(56_000, "Derivative", TokenKind.FUNCTION, true, 2, 3, TokenGroup.CALCULUS),	
	EXACT(56_001, "ApproxRational2", TokenKind.FUNCTION, true, 1, TokenGroup.CALCULUS),	
	/**
	 * Two-argument form: the code is fixed at 56_002 inside that constructor, with 2 to 3
	 * arguments and group NONE. LIMIT2 has the same value "Limit", so value alone does not
	 * identify a token.
	 */
	LIMIT1("Limit", TokenKind.FUNCTION),
	NORMALLINE(56_003, "NormalLine", TokenKind.FUNCTION, true, 2, TokenGroup.CALCULUS),
	POLYGCD(56_004, "PolyGCD", TokenKind.FUNCTION, true, 2, TokenGroup.CALCULUS),
	POLYDEGREE(56_005, "PolyDegree", TokenKind.FUNCTION, true, 1, 2, TokenGroup.CALCULUS),
	TAYLOR(56_006, "Taylorpolynom", TokenKind.FUNCTION, true, 3, 4, TokenGroup.CALCULUS),
	EXPANDEXTERN(56_007, "ExpandExtern", TokenKind.FUNCTION, true, 1, TokenGroup.CALCULUS),
	ZEROS(55_306, "Zeros", TokenKind.FUNCTION, true, 2, TokenGroup.CALCULUS),
	FACTORCOMPLEX(56_009, "FactorComplex", TokenKind.FUNCTION, true, 1, 2, TokenGroup.CALCULUS),
	CSOLVE(56_010, "CSolve", TokenKind.FUNCTION, true, 2, TokenGroup.SOLVER),
	CZEROS(56_011, "CZeros", TokenKind.FUNCTION, true, 2, TokenGroup.CALCULUS),
	SOLVE(56_012, "SolveExtern", TokenKind.FUNCTION, true, 2, TokenGroup.SOLVER),
	DOMAIN(56_013, "Domain", TokenKind.FUNCTION, true, 2, TokenGroup.CALCULUS),
	COMDENOM(56_014, "ComDenom", TokenKind.FUNCTION, true, 1, TokenGroup.CALCULUS),
	/**
	 * Same argument range as LIMIT1, but with its own code and the CALCULUS group instead of NONE.
	 */
	LIMIT2(56_015, "Limit", TokenKind.FUNCTION, true, 2, 3, TokenGroup.CALCULUS),
	/**
	 * Letter tokens use the three-argument form, so they are non-functions with one argument and
	 * group NONE.
	 */
	A_UML(60_000, "ä", TokenKind.LETTER),
	O_UML(60_001, "ö", TokenKind.LETTER),
	U_UML(60_002, "ü", TokenKind.LETTER),
	;

	/**
	 * Every field except flags is public and non-final. Each enum constant is a single shared
	 * instance, so assigning to one of these fields changes that token for every reader.
	 */
	public int code;
	public String value;
	/**
	 * Holds one of the TokenKind ints. It is a plain int, so nothing limits it to the declared
	 * kinds.
	 */
	public int kind;
	public boolean isFunction;
	/**
	 * minArgs and maxArgs bound the argument count. No constructor checks that minArgs is not
	 * larger than maxArgs.
	 */
	public int minArgs;
	public int maxArgs;
	public boolean argsOptional;
	/**
	 * Bit 1 is read by hasFlag1 and bit 2 by hasFlag2. The field is set only through the
	 * constructors.
	 */
	private int flags;
	/**
	 * Holds one of the TokenGroup ints, unchecked in the same way as kind.
	 */
	public int group;

	CalcToken(int code, String value, int kind)
	{
		// The (byte) 0 routes to the seven-argument byte overload, which is what assigns
		// TokenGroup.NONE; the byte itself is discarded there.
		this(code, value, kind, false, 1, 1, (byte) 0);
	}

	CalcToken(int code, String value, int kind, int group)
	{
		// Always marks the token as a function with exactly one required argument, whatever the
		// kind.
		this(code, value, kind, true, 1, 1, false, 0, group);
	}

	CalcToken(int code, String value, int kind, boolean isFunction)
	{
		// Same defaults as the three-argument form, except that the caller decides isFunction.
		this(code, value, kind, isFunction, 1, 1, (byte) 0);
	}

	CalcToken(int code, String value, int kind, boolean isFunction, int minArgs, int group)
	{
		// Reuses minArgs as maxArgs, so the argument count is exact.
		this(code, value, kind, isFunction, minArgs, minArgs, false, 0, group);
	}

	CalcToken(String value, int kind)
	{
		// Only LIMIT1 uses this form.
		this(56_002, value, kind, true, 2, 3, (byte) 0);
	}

	CalcToken(int code, String value, int kind, boolean isFunction, int minArgs, int maxArgs, int group)
	{
		this(code, value, kind, isFunction, minArgs, maxArgs, false, 0, group);
	}

	/**
	 * The byte value is never read. Its type only distinguishes this overload, which hard-codes
	 * two arguments, flags 2 and group NONE.
	 */
	CalcToken(int code, String value, int kind, boolean isFunction, byte firstUnused)
	{
		this(code, value, kind, isFunction, 2, 2, false, 2, TokenGroup.NONE);
	}

	CalcToken(int code, String value, int kind, boolean isFunction, int minArgs, int maxArgs, byte firstUnused)
	{
		// The byte value is ignored here too. Its type keeps this overload apart from the
		// int-group one of the same length and forces group NONE, no flags and argsOptional false.
		this(code, value, kind, isFunction, minArgs, maxArgs, false, 0, TokenGroup.NONE);
	}

	CalcToken(int code, String value, int kind, boolean isFunction, int minArgs, boolean argsOptional, int flags, int group)
	{
		// Reuses minArgs as maxArgs while keeping the caller's argsOptional and flags.
		this(code, value, kind, isFunction, minArgs, minArgs, argsOptional, flags, group);
	}

	/**
	 * Every other constructor ends here. Values are stored as given, with no range or consistency
	 * checks.
	 */
	CalcToken(int code, String value, int kind, boolean isFunction, int minArgs, int maxArgs, boolean argsOptional, int flags, int group)
	{
		this.code = code;
		this.value = value;
		this.kind = kind;
		this.isFunction = isFunction;
		this.minArgs = minArgs;
		this.maxArgs = maxArgs;
		this.argsOptional = argsOptional;
		this.flags = flags;
		this.group = group;
	}

	public final boolean hasFlag1()
	{
		// Tests the lowest bit: flags 1 gives 1 & 1 = 1, so true; flags 2 gives 0, so false.
		return (flags & 1) != 0;
	}

	public final boolean hasFlag2()
	{
		// Tests the second bit: flags 2 gives 2, so true; flags 1 or 0 give 0, so false.
		return (flags & 2) != 0;
	}
}
