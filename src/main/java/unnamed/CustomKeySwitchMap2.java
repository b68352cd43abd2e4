/*
 * Holds the int case numbers used when switching on CalcToken keys, filled once in the static
 * initializer.
 */
package unnamed;

/**
 * Maps CalcToken ordinals to case numbers 1 to 7; constants not listed keep 0.
 */
final class CustomKeySwitchMap2 {

    /**
     * One slot per CalcToken constant, indexed by ordinal; the field name refers to CustomKey but
     * the index is CalcToken.
     */
    static final int[] $SwitchMap$de$quariria$gtr$view$CustomKey = new int[CalcToken.values().length];

    /**
     * Initialize the switch map once.
     */
    static {
        // Numbering order is ENTER_LONG 1 and ENTER 2, then the cursor keys right, down, left and
        // up as 3 to 6, then HIDE 7.
        try {
            $SwitchMap$de$quariria$gtr$view$CustomKey[CalcToken.ENTER_LONG
                    .ordinal()] = 1;
        } catch (NoSuchFieldError localNoSuchFieldError1) {
        }
        try {
            $SwitchMap$de$quariria$gtr$view$CustomKey[CalcToken.ENTER
                    .ordinal()] = 2;
        } catch (NoSuchFieldError localNoSuchFieldError2) {
        }
        try {
            $SwitchMap$de$quariria$gtr$view$CustomKey[CalcToken.CURSOR_RIGHT
                    .ordinal()] = 3;
        } catch (NoSuchFieldError localNoSuchFieldError3) {
        }
        try {
            $SwitchMap$de$quariria$gtr$view$CustomKey[CalcToken.CURSOR_DOWN
                    .ordinal()] = 4;
        } catch (NoSuchFieldError localNoSuchFieldError4) {
        }
        try {
            $SwitchMap$de$quariria$gtr$view$CustomKey[CalcToken.CURSOR_LEFT
                    .ordinal()] = 5;
        } catch (NoSuchFieldError localNoSuchFieldError5) {
        }
        try {
            $SwitchMap$de$quariria$gtr$view$CustomKey[CalcToken.CURSOR_UP
                    .ordinal()] = 6;
        } catch (NoSuchFieldError localNoSuchFieldError6) {
        }
        try {
            // Each assignment has its own try, so a NoSuchFieldError for one constant leaves only
            // that slot at 0.
            $SwitchMap$de$quariria$gtr$view$CustomKey[CalcToken.HIDE
                    .ordinal()] = 7;
        } catch (NoSuchFieldError localNoSuchFieldError7) {
        }
    }
}
