package unnamed;

// Maps CalcToken constants to the case labels of a switch over CalcToken.
final class CustomKeyOrdinals {
	/**
	 * Indexed by CalcToken ordinal; slots left at 0 match no case label. Each store is guarded, so
	 * a constant missing from CalcToken at runtime leaves its slot 0 instead of failing class
	 * initialization.
	 */
	static final int[] $SwitchMap$de$quariria$gtr$view$CustomKey = new int[CalcToken.values().length];

	static {
		try {
			$SwitchMap$de$quariria$gtr$view$CustomKey[CalcToken.ENTER_LONG.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$de$quariria$gtr$view$CustomKey[CalcToken.ENTER.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$de$quariria$gtr$view$CustomKey[CalcToken.CURSOR_RIGHT.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$de$quariria$gtr$view$CustomKey[CalcToken.CURSOR_DOWN.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$de$quariria$gtr$view$CustomKey[CalcToken.CURSOR_LEFT.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$de$quariria$gtr$view$CustomKey[CalcToken.CURSOR_UP.ordinal()] = 6;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$de$quariria$gtr$view$CustomKey[CalcToken.HIDE.ordinal()] = 7;
		} catch (NoSuchFieldError e) {
		}
	}
}
