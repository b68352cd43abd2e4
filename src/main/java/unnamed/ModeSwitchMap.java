/*
 * Mode A, B and C map to case 1, 2 and 3, and the ENTER and ENTER_LONG tokens map to 1 and 2. Any
 * other constant reads as 0, the default value of an int array slot.
 */
package unnamed;

import de.quariria.gtr.model.GeneratedTableProperties;

/**
 * Maps enum ordinals to switch case indices.
 */
public final class ModeSwitchMap {

	public static final int[] $SwitchMap$de$quariria$gtr$model$GeneratedTableProperties$Mode = new int[GeneratedTableProperties.Mode.values().length];
	public static final int[] $SwitchMap$de$quariria$gtr$view$CustomKey;

	static {
		// Each entry has its own try, so a constant missing at run time raises NoSuchFieldError,
		// leaves only its own slot at 0, and the other slots are still filled.
		try {
			$SwitchMap$de$quariria$gtr$model$GeneratedTableProperties$Mode[GeneratedTableProperties.Mode.A.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$de$quariria$gtr$model$GeneratedTableProperties$Mode[GeneratedTableProperties.Mode.B.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$de$quariria$gtr$model$GeneratedTableProperties$Mode[GeneratedTableProperties.Mode.C.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		// Sized from CalcToken.values(), so every token ordinal is a valid index, including tokens
		// that are never assigned.
		$SwitchMap$de$quariria$gtr$view$CustomKey = new int[CalcToken.values().length];
		try {
			$SwitchMap$de$quariria$gtr$view$CustomKey[CalcToken.ENTER.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$de$quariria$gtr$view$CustomKey[CalcToken.ENTER_LONG.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
	}

}
