/*
 * Builds arrays indexed by enum ordinal: TANGENT, POINTLIST, GRAPH and TRACE map to 1–4,
 * DERIVATIVE maps to 1, and every other slot stays 0.
 */
package unnamed;

import de.quariria.gtr.math.function.Function;

// Ordinal lookup tables used by switch statements over FunctionType and Function.Type
final class SwitchMapHolder2 {
	static final int[] $SwitchMap$unnamed$FunctionType = new int[FunctionType.values().length];
	static final int[] $SwitchMap$de$quariria$gtr$math$function$Function$Type;

	static {
		// If a constant is absent at run time, the NoSuchFieldError is swallowed and that slot
		// stays 0, so class initialization still succeeds.
		try {
			$SwitchMap$unnamed$FunctionType[FunctionType.TANGENT.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$unnamed$FunctionType[FunctionType.POINTLIST.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$unnamed$FunctionType[FunctionType.GRAPH.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$unnamed$FunctionType[FunctionType.TRACE.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		// Sized by the value count, so every ordinal is in range.
		$SwitchMap$de$quariria$gtr$math$function$Function$Type = new int[Function.Type.values().length];
		try {
			$SwitchMap$de$quariria$gtr$math$function$Function$Type[Function.Type.DERIVATIVE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
	}
}
