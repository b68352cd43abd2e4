package unnamed;

// Switch table over the CalcToken values, including HIDE
public final class CustomKeyHideSwitchMap {
	/**
	 * Maps each CalcToken ordinal to a case number: ENTER_LONG 1, ENTER 2, HIDE 3. Unlisted keys
	 * stay 0.
	 */
	public static final int[] $SwitchMap$de$quariria$gtr$view$CustomKey = new int[CalcToken.values().length];

	static {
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
		try {
			$SwitchMap$de$quariria$gtr$view$CustomKey[CalcToken.HIDE.ordinal()] = 3;
		}
		catch (final NoSuchFieldError e) {
		}
	}
}
