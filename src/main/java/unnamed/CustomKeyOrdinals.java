package unnamed;

// Maps CustomKey constants to the case labels of a switch over CustomKey.
final class CustomKeyOrdinals {
	/**
	 * Indexed by CustomKey ordinal; slots left at 0 match no case label. Each store is guarded, so
	 * a constant missing from CustomKey at runtime leaves its slot 0 instead of failing class
	 * initialization.
	 */
	static final int[] $SwitchMap$de$quariria$gtr$view$CustomKey = new int[CustomKey.values().length];

	static {
		try {
			$SwitchMap$de$quariria$gtr$view$CustomKey[CustomKey.ENTER_LONG.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$de$quariria$gtr$view$CustomKey[CustomKey.ENTER.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$de$quariria$gtr$view$CustomKey[CustomKey.CURSOR_RIGHT.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$de$quariria$gtr$view$CustomKey[CustomKey.CURSOR_DOWN.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$de$quariria$gtr$view$CustomKey[CustomKey.CURSOR_LEFT.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$de$quariria$gtr$view$CustomKey[CustomKey.CURSOR_UP.ordinal()] = 6;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$de$quariria$gtr$view$CustomKey[CustomKey.HIDE.ordinal()] = 7;
		} catch (NoSuchFieldError e) {
		}
	}
}
