package unnamed;

// Switch table over the CalcToken values
public final class CustomKeyDispatchMap {
	/**
	 * Maps each CalcToken ordinal to a case number: ENTER_LONG 1, ENTER 2. Unlisted keys stay 0.
	 */
	public static final int[] $SwitchMap$de$quariria$gtr$view$CustomKey = new int[CalcToken.values().length];

	static {
		// A constant missing at run time raises NoSuchFieldError, which is ignored so the other
		// entries still load.
		try {
			$SwitchMap$de$quariria$gtr$view$CustomKey[CalcToken.ENTER_LONG.ordinal()] = 1;
		}
		catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$de$quariria$gtr$view$CustomKey[CalcToken.ENTER.ordinal()] = 2;
		}
		catch (final NoSuchFieldError e) {
		}
	}
}
